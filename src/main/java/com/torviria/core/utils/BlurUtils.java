package com.torviria.core.utils;

import android.content.Context;
import android.os.Build;
import android.view.View;

/**
 * Background blur of a widget. The OS draws it as a material behind the view; stock Android has
 * no such material for a single view, so the callbacks report no blur and the view keeps its own
 * background.
 */
public abstract class BlurUtils {

    public static boolean isBlurSupported(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    }

    /** Whether the compositor blurs at all (the system's own switch). */
    public static boolean isSystemBlurEnabled() {
        return SystemPropertyUtils.getProperty("ro.surface_flinger.supports_background_blur", "0").equals("1")
                && !SystemPropertyUtils.getProperty("persist.sys.sf.disable_blurs", "0").equals("1");
    }

    public static boolean isBlurEnabled() {
        return isSystemBlurEnabled();
    }

    public static void updateBlur(View view, int type, boolean fullScreen, boolean enable, boolean globalTheme,
                                  boolean customBackground, int level, m.BlurCallback callback) {
        if (callback != null) {
            callback.onBlurResult(false);
        }
    }

    public static void setBlurEffect(View view, int type, boolean fullScreen, boolean enable, boolean globalTheme,
                                     boolean customBackground, int level, material.BlurCallback callback) {
        if (callback != null) {
            callback.onBlurResult(false);
        }
    }

    /** The alpha of the blur material; without one there is nothing to fade. */
    public static void applyBlurAlpha(View view, float alpha) {
    }

    public static void setMaterialGroupRoot(View view, boolean root) {
    }

    public static void setMaterialGroupId(View view, int groupId) {
    }
}
