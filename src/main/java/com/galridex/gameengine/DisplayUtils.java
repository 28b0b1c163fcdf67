package com.galridex.gameengine;

import android.content.Context;

public class DisplayUtils {

    /**
     * Pixels for a size in dp at the display's density.
     */
    public static float dpToPx(Context context, int dp) {
        // No rounding: 50 dp at density 2.0 gives 100.0 px.
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
