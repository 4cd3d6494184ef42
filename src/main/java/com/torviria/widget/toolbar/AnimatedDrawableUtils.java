package com.torviria.widget.toolbar;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

/** Starts animated toolbar icons (animated vectors, frame animations). */
public abstract class AnimatedDrawableUtils {

    public static void startAnimation(Drawable drawable) {
        if (drawable instanceof Animatable) {
            ((Animatable) drawable).start();
        }
    }
}
