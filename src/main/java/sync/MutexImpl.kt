package sync

// A Mutex, unlocked unless asked otherwise, backed by kotlinx.coroutines' mutex.
fun Mutex(locked: Boolean = false): Mutex = object : Mutex {
    private val mutex = kotlinx.coroutines.sync.Mutex(locked)
    override suspend fun lock(owner: Any?) = mutex.lock(owner)
    override fun unlock(owner: Any?) = mutex.unlock(owner)
    override fun isLocked(): Boolean = mutex.isLocked
}
