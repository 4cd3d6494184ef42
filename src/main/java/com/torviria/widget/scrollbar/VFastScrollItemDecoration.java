package com.torviria.widget.scrollbar;

import android.graphics.Canvas;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The library's scroll bar on a RecyclerView, built by {@link VFastScrollItemDecorationBuilder}: drawn over the list and
 * dragged through the list's touch events.
 */
public class VFastScrollItemDecoration extends RecyclerView.ItemDecoration implements RecyclerView.OnItemTouchListener {
    private final FastScroller fastScroller;

    VFastScrollItemDecoration(RecyclerView recyclerView, FastScroller fastScroller) {
        this.fastScroller = fastScroller;
        recyclerView.addItemDecoration(this);
        recyclerView.addOnItemTouchListener(this);
    }

    /** Shows or hides the bar. */
    public void setScrollBarShow(boolean show) {
        fastScroller.setShow(show);
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        fastScroller.draw(canvas);
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        return fastScroller.onTouchEvent(e);
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        fastScroller.onTouchEvent(e);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
