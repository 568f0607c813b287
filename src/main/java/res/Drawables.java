package res;

import com.dallevan.quiz.brainout2.R;

/** Drawables of the privacy-policy dialog. */
public final class Drawables {
    public static final int disagreeButtonBackground = R.drawable.ew_policy_disagree_bg;
}
