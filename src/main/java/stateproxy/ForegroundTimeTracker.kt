package stateproxy

import com.ixtafen.pool.AppStatePool

/**
 * Time (ms) spent in the foreground: the time kept by [pause] plus, while the app is in the
 * foreground, the time since the pool's resumeTime.
 */
abstract class ForegroundTimeTracker : StateProxy<String, Any>() {

    protected abstract var kept: Long

    private fun running(): Long =
        if (AppStatePool.getBoolean("foreground")) System.currentTimeMillis() - AppStatePool.getLong("resumeTime") else 0L

    /** Keeps the time of the foreground stretch that ends now. */
    fun pause() {
        kept += running()
    }

    override fun get(): Any = kept + running()
}
