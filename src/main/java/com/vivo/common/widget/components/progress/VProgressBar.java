/*
 * Deprecated subclass that only forwards its two constructors to the parent progress bar. Unlike
 * the divider, the two-argument form calls the parent's matching constructor directly.
 */
package com.vivo.common.widget.components.progress;

import android.content.Context;
import android.util.AttributeSet;

@Deprecated
public class VProgressBar extends com.torviria.widget.components.progress.VProgressBar {
    public VProgressBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public VProgressBar(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }
}
