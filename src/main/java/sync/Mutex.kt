/*
 * Interface for an owner-aware lock: suspending lock, non-suspending unlock, state query.
 */
package sync

interface Mutex {
    suspend fun lock(owner: Any?)
    fun unlock(owner: Any? = null)
    fun isLocked(): Boolean
}
