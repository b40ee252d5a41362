package brinomex.videotomp3.mp3converter;

import android.content.res.Resources;

/**
 * Screen size and density, for sizing the rate dialog.
 */
public class DisplayUtils {
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /**
     * Uses the system-wide density and rounds: 12 dp at density 2.0 is 24 px, and 5 dp at 1.5 is
     * 8.
     */
    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
