package com.torviria.core.utils;

import android.content.Context;
import android.content.res.Resources;

public abstract class NavigationBarUtils {

    /** Height of the three-button navigation bar, from the system's dimension. */
    public static int getNavigationBarHeight(Context context) {
        return getSystemDimen(context.getResources(), "navigation_bar_height");
    }

    /** Height of the gesture bar at the bottom of a portrait screen. */
    public static int getBottomBarPortraitSize() {
        return getSystemDimen(Resources.getSystem(), "navigation_bar_gesture_height");
    }

    private static int getSystemDimen(Resources resources, String name) {
        int id = resources.getIdentifier(name, "dimen", "android");
        return id == 0 ? 0 : resources.getDimensionPixelSize(id);
    }
}
