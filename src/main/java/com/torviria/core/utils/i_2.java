package com.torviria.core.utils;

import android.content.Context;

/** App-wide switches of the widget library: follow the system colour, its corner rounding and its blur. */
public abstract class i_2 {
    public static boolean followSystemColor;
    public static boolean followSystemFillet;
    public static boolean followSystemBlur;

    /** Whether the library's current style applies on this ROM. */
    public static boolean u(Context context) {
        return VersionUtils.isNewRom(context);
    }

    public static void F(boolean follow) {
        followSystemColor = follow;
    }

    public static void G(boolean follow) {
        followSystemFillet = follow;
    }

    public static void H(boolean follow) {
        followSystemBlur = follow;
    }

    /** Returns normally when the library is present. */
    public static void d() {
    }
}
