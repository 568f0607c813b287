package ads;

import com.dallevan.quiz.brainout2.R;

/**
 * Integer ids for styles, one public static field per name, taken from R.
 */
public final class StyleIds {

    public static final int dialogTheme = R.style.dialog_theme;
}
