/*
 * Uses a FastScroller in place of ScrollView's platform scroll bar. Unlike the nested variant, it
 * starts disabled and hidden. A thumb appears only after both setScrollBarEnabled(true) and
 * setScrollBarShow(true).
 */
package com.torviria.widget.scrollbar;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * ScrollView with the library's draggable scroll bar in place of the platform one.
 */
public class VFastScrollView extends ScrollView {
    private final FastScroller fastScroller;

    public VFastScrollView(Context context, AttributeSet attrs) {
        // Passes scrollViewStyle as the default style so the view takes the same theme styling as
        // a plain ScrollView.
        this(context, attrs, android.R.attr.scrollViewStyle);
    }

    public VFastScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        fastScroller = new FastScroller(this, new FastScroller.ScrollMetrics() {
            @Override public int range() { return computeVerticalScrollRange(); }
            @Override public int offset() { return computeVerticalScrollOffset(); }
            @Override public int extent() { return computeVerticalScrollExtent(); }
        });
    }

    public void setScrollBarEnabled(boolean enabled) {
        // Platform bar and library bar are exclusive: enabling one disables the other.
        setVerticalScrollBarEnabled(!enabled);
        fastScroller.setEnabled(enabled);
    }

    public void setScrollBarShow(boolean show) {
        fastScroller.setShow(show);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        fastScroller.draw(canvas);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While the scroller is dragging, the ScrollView does not receive the event.
        return fastScroller.onTouchEvent(ev) || super.dispatchTouchEvent(ev);
    }
}
