package provider

import android.content.Context
import com.ixtafen.pool.AppStatePool
import stateproxy.StateProxy

/** A state-pool value computed from the application once, on its first non-null read, then kept. */
class StaticValue(private val function: (Context?) -> Any?) : StateProxy<String, Any>() {

    override fun read(): Any? = function(AppStatePool.getApplication())
}
