/*
 * Gives the portrait and landscape width dimensions of the privacy-policy dialog shorter constant
 * names.
 */
package res;

import com.dallevan.quiz.brainout2.R;

/** Widths of the privacy-policy dialog. */
public final class Dimens {
    public static final int dialogWidthPortrait = R.dimen.ew_policy_dialog_width_portrait;
    public static final int dialogWidthLandscape = R.dimen.ew_policy_dialog_width_landscape;
}
