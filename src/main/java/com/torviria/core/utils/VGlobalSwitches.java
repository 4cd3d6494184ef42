package com.torviria.core.utils;

import android.content.Context;

/** App-wide switches of the widget library: follow the system colour, its corner rounding and its blur. */
public abstract class VGlobalSwitches {
    public static boolean followSystemColor;
    public static boolean followSystemFillet;
    public static boolean followSystemBlur;

    /** Whether the library's current style applies on this ROM. */
    public static boolean isNewRom(Context context) {
        return VersionUtils.isNewRom(context);
    }

    public static void setFollowSystemColor(boolean follow) {
        followSystemColor = follow;
    }

    public static void setFollowSystemFillet(boolean follow) {
        followSystemFillet = follow;
    }

    public static void setFollowSystemBlur(boolean follow) {
        followSystemBlur = follow;
    }

    /** Returns normally when the library is present. */
    public static void checkAvailable() {
    }
}
