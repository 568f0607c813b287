/*
 * Re-exports the view ids of the policy dialogs' layouts as int constants, so other code refers to
 * them by these names instead of the R fields.
 */
package res;

import com.dallevan.quiz.brainout2.R;

/** View ids of the policy dialogs' layouts. */
public final class Ids {
    public static final int confirmButton = R.id.ew_policy_confirm;
    public static final int disagreeButton = R.id.ew_policy_disagree;
    public static final int messageText = R.id.ew_policy_message;
    public static final int contentScroll = R.id.ew_policy_scroll;
    public static final int bottomAnchor = R.id.ew_policy_buttons;
    /**
     * The checkbox has three ids: the box itself, its label text and its hint.
     */
    public static final int checkBox = R.id.ew_policy_checkbox;
    public static final int checkBoxText = R.id.ew_policy_checkbox_text;
    public static final int checkBoxHint = R.id.ew_policy_checkbox_hint;
    public static final int title = R.id.ew_policy_title;
    public static final int message = R.id.ew_policy_follow_message;
    public static final int btnReview = R.id.ew_policy_review;
    public static final int btnExit = R.id.ew_policy_exit;
    public static final int btnClose = R.id.ew_policy_close;
    /**
     * The web view id sits with the dialog ids above; it is the only one not tied to a button,
     * text or checkbox.
     */
    public static final int webView = R.id.ew_policy_web;
}
