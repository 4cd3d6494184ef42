package com.torviria.core.utils;

import android.content.Context;
import android.content.res.Resources;

/** dp/px/sp conversions; the forms without a context use the system's display density. */
public abstract class DensityUtils {

    public static int dp2px(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int dp2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int dp2pxByContext(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int px2dp(Context context, float px) {
        return Math.round(px / context.getResources().getDisplayMetrics().density);
    }

    /** Text size in px to sp, under the system's font scale. */
    public static int pixelToSp(float px) {
        return Math.round(px / Resources.getSystem().getDisplayMetrics().scaledDensity);
    }

    /** A window width given in px, in dp. */
    public static int getWindowWidth(int widthPx) {
        return Math.round(widthPx / Resources.getSystem().getDisplayMetrics().density);
    }

    public static int getWindowWidth(Context context, int widthPx) {
        return px2dp(context, widthPx);
    }
}
