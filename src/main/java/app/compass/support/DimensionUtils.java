/*
 * Dp-to-pixel conversion and display height, both read from the context's display metrics.
 */
package app.compass.support;

import android.content.Context;

public abstract class DimensionUtils {

    public static int dp2px(Context context, float dp) {
        // The 0.5 makes the int cast round to nearest: density 1.5 × 3 dp = 4.5, giving 5.
        return (int) (context.getResources().getDisplayMetrics().density * dp + 0.5f);
    }

    public static int dpToPx(Context context, int dp) {
        return dp2px(context, dp);
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
