package app.photo.core.shared.util;

import android.content.res.Resources;

public class SizeUtils {

    /**
     * Converts density-independent pixels to pixels on this screen.
     */
    public static float dpToPx(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
