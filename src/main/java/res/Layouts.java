/*
 * Names the four policy-dialog layout resources: the policy dialog and its Cn variant, the follow
 * dialog and the content dialog.
 */
package res;

import com.dallevan.quiz.brainout2.R;

/** Layouts of the policy dialogs. */
public final class Layouts {
    public static final int policyDialog = R.layout.ew_policy_dialog;
    public static final int policyDialogCn = R.layout.ew_policy_dialog_cn;
    public static final int dialogPolicy = R.layout.ew_policy_follow_dialog;
    public static final int dialogPolicyContent = R.layout.ew_policy_content_dialog;
}
