package stateproxy

import android.content.Context
import com.ixtafen.pool.AppStatePool

/**
 * A value computed from the application (null until the pool is bound) on every read; while the
 * function gives null, the value last put or read stays.
 */
open class FunctionStateProxy<K, V>(private val function: (Context?) -> V?) : StateProxy<K, V>() {

    override fun read(): V? = function(AppStatePool.getApplication())

    override fun get(): V {
        reload()
        return super.get()
    }
}
