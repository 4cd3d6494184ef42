/*
 * Reads system settings to decide whether dark-mode darkening applies. One setting says whether
 * night mode is on and another whether icons are dimmed in dark mode, and isDarkenEnabled requires
 * both to equal 1.
 */
package com.torviria.core.utils;

import android.content.Context;
import android.provider.Settings;

public abstract class VDarkenUtils {

    public static boolean isWindowBgDrawableGray(Context context) {
        int i;
        if (context == null) {
            return false;
        }
        boolean result = false;
        try {
            // The setting key and its default depend on ReflectionUtils.isVos(). With either
            // default, a missing setting gives false, because only the value 1 counts.
            if (ReflectionUtils.isVos()) {
                i = Settings.System.getInt(context.getContentResolver(), "vos_nightmode_state", 0);
            } else {
                i = Settings.System.getInt(context.getContentResolver(), "vivo_nightmode_used", -2);
            }
            if (i == 1) {
                result = true;
            }
            return result;
        } catch (Exception e) {
            if (TorviRiaLog.debug) {
                TorviRiaLog.error("VDarkenUtil", "getWindowBgDrawableGray" + e.getMessage());
            }
            return false;
        }
    }

    public static boolean isDarkenEnabled(Context context) {
        boolean isWindowBgDrawableGray = isWindowBgDrawableGray(context);
        boolean isDimmingIconInDarkMode = isDimmingIconInDarkMode(context);
        return isWindowBgDrawableGray && isDimmingIconInDarkMode;
    }

    public static boolean isDimmingIconInDarkMode(Context context) {
        // Requires a non-null context. A missing setting takes the default 0, which reads as
        // false.
        return Settings.Secure.getInt(context.getContentResolver(), "dimming_icon_at_darkui_mode", getDefaultDimmingMode()) == 1;
    }

    private static int getDefaultDimmingMode() {
        return 0;
    }
}
