/*
 * Deprecated subclass that forwards both constructors to the parent divider, with the two-argument
 * form passing a default style attribute of 0.
 */
package com.vivo.common.widget.components.divider;

import android.content.Context;
import android.util.AttributeSet;

@Deprecated
public class VDivider extends com.torviria.widget.components.divider.VDivider {
    public VDivider(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public VDivider(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }
}
