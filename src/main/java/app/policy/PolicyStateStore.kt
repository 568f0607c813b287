package app.policy

import com.ixtafen.policy.EwPolicySDK
import prefs.MemoryFlagState

/**
 * In-memory policy state: the real-name auth state and a copy of the "policy_state" flags (bit 1:
 * privacy policy accepted, bit 4: sex known), refreshed with policyFlags.restoreState(prefFlags).
 */
object PolicyStateStore {

    var authState: EwPolicySDK.AuthState = EwPolicySDK.AuthState.UnAuth

    val policyFlags = MemoryFlagState()
}
