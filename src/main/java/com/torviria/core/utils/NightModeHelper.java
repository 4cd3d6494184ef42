/*
 * Forwards to ReflectionUtils.setNightMode, which does nothing where the platform lacks it.
 */
package com.torviria.core.utils;

import android.view.View;

public abstract class NightModeHelper {

    public static void setNightMode(View view, int mode) {
        ReflectionUtils.setNightMode(view, mode);
    }
}
