/*
 * Chained setters store region, account, type and colours, each returning the builder, and build
 * turns whatever was last set into one HTML page. build decides the region and whether the text is
 * Chinese, picks the title and body strings from type and that choice, and fills the body with the
 * custom account or the region's display name. It HTML-escapes the title, each body line and the
 * email, and adds a contact paragraph only when an email is set. The setters may be called in any
 * order before build, and build may be called more than once.
 */
package content

import android.content.Context
import android.text.TextUtils
import com.dallevan.quiz.brainout2.R
import com.ixtafen.policy.EwPolicySDK

/**
 * Builds the privacy policy (type 1) or the terms of service (type 2) as an HTML page for a region
 * (its publisher name, Chinese text for the mainland) or a custom account with its contact email,
 * in the given text and background colours.
 */
class PolicyContentBuilder(private val context: Context) {

    /**
     * RGB only; cssColor drops the top byte before writing the CSS value.
     */
    private var textColor = 0x3D3D3D
    /**
     * -1 is opaque white as an ARGB int; only its RGB part reaches the page.
     */
    private var backgroundColor = -1
    /**
     * build treats only 2 as terms, so 1 or any other value gives the privacy policy.
     */
    private var type = 1
    /**
     * Null leaves the choice to EwPolicySDK.publishArea at build time.
     */
    private var region: EwPolicySDK.PolicyRegion? = null
    /**
     * When set, it replaces the region's display name in the body, and customIsCN replaces the
     * region's CN check.
     */
    private var customAccount: String? = null
    private var email: String? = null
    private var customIsCN = false

    fun setTextColor(color: Int): PolicyContentBuilder {
        textColor = color
        return this
    }

    fun setBackgroundColor(color: Int): PolicyContentBuilder {
        backgroundColor = color
        return this
    }

    fun setType(type: Int): PolicyContentBuilder {
        this.type = type
        return this
    }

    fun setAccount(region: EwPolicySDK.PolicyRegion): PolicyContentBuilder {
        this.region = region
        return this
    }

    fun setCustomAccount(account: String, email: String, isCNAccount: Boolean): PolicyContentBuilder {
        customAccount = account
        this.email = email
        customIsCN = isCNAccount
        return this
    }

    fun build(): String {
        // Without a region the SDK's publish area decides; a custom account names its own area.
        val region = region ?: if (EwPolicySDK.publishArea == EwPolicySDK.CN_CHINA) {
            EwPolicySDK.PolicyRegion.MAINLAND_CHINA
        } else {
            EwPolicySDK.PolicyRegion.GP_IXTAFEN
        }
        val account = customAccount
        // Example: a custom account with isCNAccount true gets the Chinese strings even when the
        // region is GP_IXTAFEN; without one, only a region whose id equals CN_CHINA does.
        val isCN = if (account != null) customIsCN else region.id == EwPolicySDK.CN_CHINA
        val terms = type == 2
        val res = context.resources
        val title = res.getString(
            when {
                terms && isCN -> R.string.ew_policy_terms_title_cn
                terms -> R.string.ew_policy_terms_title
                isCN -> R.string.ew_policy_privacy_title_cn
                else -> R.string.ew_policy_privacy_title
            }
        )
        // The body resource is formatted with one argument: the custom account when set, else the
        // region's displayName.
        val body = res.getString(
            when {
                terms && isCN -> R.string.ew_policy_terms_body_cn
                terms -> R.string.ew_policy_terms_body
                isCN -> R.string.ew_policy_privacy_body_cn
                else -> R.string.ew_policy_privacy_body
            },
            account ?: region.displayName
        )
        val html = StringBuilder()
        html.append("<html><head><meta charset=\"utf-8\"/>")
            .append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"/>")
            .append("<style>body{color:").append(cssColor(textColor))
            .append(";background-color:").append(cssColor(backgroundColor))
            .append(";font-size:14px;line-height:1.5;padding:8px;}</style></head><body>")
            .append("<h2>").append(TextUtils.htmlEncode(title)).append("</h2>")
        // Each newline starts a new paragraph, so "a\n\nb" gives three paragraphs, the middle one
        // empty.
        for (paragraph in body.split('\n')) {
            html.append("<p>").append(TextUtils.htmlEncode(paragraph)).append("</p>")
        }
        val email = email
        // Null or empty email leaves the contact paragraph out.
        if (!email.isNullOrEmpty()) {
            // The address is escaped in both the href and the visible text; the contact string
            // that wraps the link is not escaped, so the link markup stays intact.
            val link = "<a href=\"mailto:" + TextUtils.htmlEncode(email) + "\">" + TextUtils.htmlEncode(email) + "</a>"
            html.append("<p>")
                .append(res.getString(if (isCN) R.string.ew_policy_contact_cn else R.string.ew_policy_contact, link))
                .append("</p>")
        }
        return html.append("</body></html>").toString()
    }

    /**
     * Masks off alpha and prints six hex digits: 0x3D3D3D gives #3D3D3D, -1 gives #FFFFFF.
     */
    private fun cssColor(color: Int) = String.format("#%06X", color and 0xFFFFFF)
}
