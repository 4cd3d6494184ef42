package com.torviria.core.utils;

import android.content.Context;

/**
 * Global themes: the OS's theme engine ships replacement resources in its own resource package,
 * looked up by name. Where that package is missing (stock Android) no global theme is active.
 */
public abstract class GlobalThemeUtils {

    public static int getIdentifier(Context context, String name, String type, String packageName) {
        return context.getResources().getIdentifier(name, type, packageName);
    }

    public static int getResourceId(Context context, String name, String type, String packageName) {
        return getIdentifier(context, name, type, packageName);
    }

    public static boolean isGlobalThemeActive(Context context) {
        return getIdentifier(context, "text_menu_color", "color", "vivo") != 0;
    }

    public static boolean isApplyGlobalTheme(Context context) {
        return isGlobalThemeActive(context);
    }

    /** The theme's resource when the theme applies and has it, else the widget's own. */
    public static int resolveResource(Context context, int defaultResId, boolean themeActive, String name, String type, String packageName) {
        int id = themeActive ? getIdentifier(context, name, type, packageName) : 0;
        return id != 0 ? id : defaultResId;
    }

    public static int getGlobalIdentifier(Context context, int defaultResId, boolean themeActive, String name, String type, String packageName) {
        return resolveResource(context, defaultResId, themeActive, name, type, packageName);
    }

    public static int getThemeColor(Context context, int defaultResId, boolean themeActive, String name, String type, String packageName) {
        return resolveResource(context, defaultResId, themeActive, name, type, packageName);
    }
}
