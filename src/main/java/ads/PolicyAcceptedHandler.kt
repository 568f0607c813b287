/*
 * Acts as the remote-config fetch success listener: marks the adapter ready, then runs and clears
 * any deferred callback.
 */
package ads

object PolicyAcceptedHandler : (Boolean) -> Unit {
    fun onPolicyAccepted(accepted: Boolean) {
        SdkXAdapter.setMainReady(true)
        SdkXAdapter.getDeferredCallback()?.invoke()
        SdkXAdapter.setDeferredCallback(null)
    }

    override fun invoke(p1: Boolean) {
        onPolicyAccepted(p1)
    }
}
