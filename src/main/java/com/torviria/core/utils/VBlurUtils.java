/*
 * Forwards the widgets' blur-support check to BlurUtils unchanged.
 */
package com.torviria.core.utils;

import android.content.Context;

public abstract class VBlurUtils {

    public static boolean isBlurSupported(Context context) {
        return BlurUtils.isBlurSupported(context);
    }
}
