/*
 * Wraps NestedScrollView and hands its own computeVerticalScroll values to a FastScroller. The
 * scroller is enabled and shown at construction, so a thumb appears whenever the content is taller
 * than the view. The thumb is drawn after the view's own content so it sits on top.
 */
package com.torviria.widget.scrollbar;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.widget.NestedScrollView;

/**
 * NestedScrollView with the library's draggable scroll bar, shown from the start.
 */
public class VFastNestedScrollView extends NestedScrollView {
    private final FastScroller fastScroller;

    public VFastNestedScrollView(Context context) {
        this(context, null);
    }

    public VFastNestedScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VFastNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Turns off the platform bar so only the library's thumb is drawn.
        setVerticalScrollBarEnabled(false);
        fastScroller = new FastScroller(this, new FastScroller.ScrollMetrics() {
            @Override public int range() { return computeVerticalScrollRange(); }
            @Override public int offset() { return computeVerticalScrollOffset(); }
            @Override public int extent() { return computeVerticalScrollExtent(); }
        });
        fastScroller.setEnabled(true);
        fastScroller.setShow(true);
    }

    public FastScroller getFastScroll() {
        return fastScroller;
    }

    /** Keeps the bar's track clear of a bar of this height at the top and bottom. */
    public void updateScrollBarOffset(int top, int bottom) {
        fastScroller.setOffset(top, bottom);
    }

    public void updateOverScrollPercent(float percent) {
        fastScroller.setOverScrollPercent(percent);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // Draws after super so the thumb appears over the children.
        fastScroller.draw(canvas);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The scroller sees each event first. While it is dragging, neither this view nor its
        // children receive the event.
        return fastScroller.onTouchEvent(ev) || super.dispatchTouchEvent(ev);
    }
}
