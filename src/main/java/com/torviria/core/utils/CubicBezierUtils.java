package com.torviria.core.utils;

import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

public abstract class CubicBezierUtils {

    /** The cubic Bézier easing curve through (0,0), (x1,y1), (x2,y2), (1,1). */
    public static Interpolator create(float x1, float y1, float x2, float y2) {
        return new PathInterpolator(x1, y1, x2, y2);
    }
}
