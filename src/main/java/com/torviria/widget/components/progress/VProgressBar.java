/*
 * Subclasses the platform ProgressBar without changes. Both constructors pass their arguments
 * straight through, so style, drawables and progress behave as in the platform.
 */
package com.torviria.widget.components.progress;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/** The widgets' progress bar: the platform ProgressBar. */
public class VProgressBar extends ProgressBar {
    public VProgressBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public VProgressBar(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }
}
