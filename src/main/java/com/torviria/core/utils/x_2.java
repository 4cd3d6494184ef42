package com.torviria.core.utils;

import android.view.View;

public abstract class x_2 {

    public static void y(View view, int mode) {
        ReflectionUtils.setNightMode(view, mode);
    }
}
