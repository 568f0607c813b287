package provider

import android.content.Context
import stateproxy.FunctionStateProxy

/** A state-pool value computed from the application on every read. */
class LiveValue(function: (Context?) -> Any?) : FunctionStateProxy<String, Any>(function)
