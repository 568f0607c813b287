/*
 * Names the policy dialogs' string resources as constants. Most texts come as a Cn and a global
 * pair (first message, title, follow-up message, review, exit), and the caller picks one of each
 * pair. The checkbox text and the two toasts have one version only.
 */
package res;

import com.dallevan.quiz.brainout2.R;

/** Texts of the policy dialogs. */
public final class Strings {
    public static final int policyMessage = R.string.ew_policy_message;
    public static final int policyMessageCn = R.string.ew_policy_message_cn;
    public static final int policyCheckboxText = R.string.ew_policy_checkbox_text;
    public static final int checkboxRequiredToast = R.string.ew_policy_checkbox_required;
    public static final int disagreeToast = R.string.ew_policy_disagree_toast;
    public static final int titleCn = R.string.ew_policy_follow_title_cn;
    public static final int titleGlobal = R.string.ew_policy_follow_title;
    public static final int messageCn = R.string.ew_policy_follow_message_cn;
    public static final int messageGlobal = R.string.ew_policy_follow_message;
    public static final int reviewCn = R.string.ew_policy_review_cn;
    public static final int reviewGlobal = R.string.ew_policy_review;
    public static final int exitCn = R.string.ew_policy_exit_cn;
    public static final int exitGlobal = R.string.ew_policy_exit;
}
