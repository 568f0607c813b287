/*
 * Checks the policy HTML that EwPolicySDK renders, both as loaded into a PolicyContentDialog's
 * WebView and as returned by the content getters and the createPolicyContent builder. The dialog
 * cases cover the close button, a utm pair in place of an account, and the path from a link in the
 * short privacy dialog to the content dialog. The builder case covers region, custom account, type
 * and colours.
 */
package com.ixtafen.policy

import android.app.Dialog
import android.content.Context
import android.os.Looper
import android.text.Spanned
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.dallevan.quiz.brainout2.MainActivity
import com.ixtafen.policy.dialog.PolicyContentDialog
import com.ixtafen.policy.util.SafeURLSpan
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import res.Ids

@RunWith(RobolectricTestRunner::class)
class PolicyContentTest {

    private val app: Context = RuntimeEnvironment.getApplication()

    private fun shown(): Dialog {
        shadowOf(Looper.getMainLooper()).idle()
        return ShadowDialog.getLatestDialog()
    }

    /**
     * Reads the data last given to loadDataWithBaseURL on the dialog's WebView, so it sees only
     * content loaded that way.
     */
    private fun html(dialog: Dialog) =
        shadowOf(dialog.findViewById<WebView>(Ids.webView)).lastLoadDataWithBaseURL.data

    @Test
    fun contentDialogShowsTheRegionsTextAndThePolicyLinksOpenIt() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        EwPolicySDK.showPrivatePolicyContentDialog(activity, false, true, "GP_COLOR_FIT")
        val dialog = shown()
        assertTrue(dialog is PolicyContentDialog)
        assertTrue(html(dialog).contains("Terms of Service") && html(dialog).contains("Pinegrove"))
        dialog.findViewById<View>(Ids.btnClose).performClick()
        assertFalse(dialog.isShowing)

        // a utm pair names the account and gives no contact email
        EwPolicySDK.showPrivatePolicyContentDialog(activity, true, true, "Store Source", "BrainOut2")
        val utm = html(shown())
        assertTrue(utm.contains("Store Source") && !utm.contains("mailto") && !utm.contains("BrainOut2"))

        EwPolicySDK.showPrivatePolicyDialog(activity)
        val message = shown().findViewById<TextView>(Ids.messageText)
        val text = message.text as Spanned
        // The message is a Spanned whose links are SafeURLSpans; clicking the one whose url
        // contains "priva" opens the content dialog with the default Chinese privacy text.
        text.getSpans(0, text.length, SafeURLSpan::class.java).first { it.url.contains("priva") }.onClick(message)
        val content = shown()
        assertTrue(content is PolicyContentDialog)
        assertTrue(html(content).contains("隐私政策") && html(content).contains("蓝桥示例工作室"))
    }

    @Test
    fun contentFollowsRegionCustomAccountTypeAndColours() {
        val privacy = EwPolicySDK.getPrivatePolicyContent(app)
        assertTrue(privacy.contains("隐私政策") && privacy.contains("蓝桥示例工作室"))
        // Without a builder, the content uses #3D3D3D text on a #FFFFFF background.
        assertTrue(privacy.contains("color:#3D3D3D") && privacy.contains("background-color:#FFFFFF"))
        assertTrue(EwPolicySDK.getTermsOfServiceContent(app).contains("用户协议"))

        val custom = EwPolicySDK.createPolicyContent(app).setAccount(EwPolicySDK.PolicyRegion.MAINLAND_CHINA)
            .setCustomAccount("Acme Games", "help@acme.test", false)
            .setTextColor(0x112233).setBackgroundColor(0).setType(1).build()
        assertTrue(custom.contains("Privacy Policy") && custom.contains("Acme Games"))
        // Colours are written as six hex digits, so 0x112233 shows as #112233 and 0 shows as
        // #000000. The custom account and its mailto link replace the default account even under
        // the mainland-China region, and type 1 gives the English privacy policy.
        assertTrue(custom.contains("mailto:help@acme.test") && custom.contains("#112233") && custom.contains("#000000"))
        assertFalse(custom.contains("蓝桥"))
    }
}
