/*
 * Computes a packed color's perceived brightness with the Rec. 601 luma weights, giving a value
 * from 0 to 255.
 */
package com.torviria.core.utils;

import android.graphics.Color;

public abstract class VColorUtils {
    public static float getLuminance(int i) {
        return (Color.red(i) * 0.299f) + (Color.green(i) * 0.587f) + (Color.blue(i) * 0.114f);
    }
}
