package com.ixtafen.policy.util

import android.content.ActivityNotFoundException
import android.text.style.URLSpan
import android.view.View
import com.ixtafen.policy.EwPolicySDK

/**
 * A link of the policy dialog. The in-app "ew://" links open the privacy policy (a URL holding
 * "priva") or the terms in the policy content dialog, for the overseas or the CN region; other
 * links open in a browser, and a missing browser is ignored.
 */
class SafeURLSpan(url: String, private val overseas: Boolean) : URLSpan(url) {

    override fun onClick(widget: View) {
        if (url.startsWith("ew://")) {
            EwPolicySDK.showPrivatePolicyContentDialog(widget.context, url.contains("priva"), overseas, null, null, null)
            return
        }
        try {
            super.onClick(widget)
        } catch (e: ActivityNotFoundException) {
        }
    }
}
