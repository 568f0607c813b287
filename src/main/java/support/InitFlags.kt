/*
 * Holds one initialized flag that markInitialized sets to true, callable statically from Java.
 */
package support

import androidx.annotation.RestrictTo

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
object InitFlags {
    private val TAG = InitFlags::class.java.canonicalName
    private var initialized = false

    @JvmStatic
    fun markInitialized() {
        initialized = true
    }
}
