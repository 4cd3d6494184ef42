/*
 * Draws a thin separator by filling its whole canvas with one fixed translucent black. Its
 * thickness and length come entirely from the layout params it is given.
 */
package com.torviria.widget.components.divider;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/** A thin separator line: fills its bounds with the divider colour. */
public class VDivider extends View {
    private static final int DIVIDER_COLOR = 0x1F000000;

    public VDivider(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public VDivider(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // drawColor ignores padding and fills the full view bounds.
        canvas.drawColor(DIVIDER_COLOR);
    }
}
