/*
 * Names the policy dialogs' styles; policyDialogTheme and policyDialog both point to the same
 * EwPolicyDialog style.
 */
package res;

import com.dallevan.quiz.brainout2.R;

/** Themes of the policy dialogs. */
public final class Styles {
    public static final int policyDialogTheme = R.style.EwPolicyDialog;
    public static final int policyDialog = R.style.EwPolicyDialog;
    public static final int policyContentDialog = R.style.EwPolicyContentDialog;
}
