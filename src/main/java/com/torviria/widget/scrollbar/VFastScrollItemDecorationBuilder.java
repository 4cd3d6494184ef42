/*
 * Creates a FastScroller tied to the RecyclerView's scroll metrics and lets settings be applied
 * before it is attached. Show is never set here, so the bar stays hidden until
 * setScrollBarShow(true) is called on the built decoration. The bar also stays off unless
 * enableScrollBar is called.
 */
package com.torviria.widget.scrollbar;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Builder of the library's RecyclerView scroll bar {@link VFastScrollItemDecoration}.
 */
public class VFastScrollItemDecorationBuilder {
    private final RecyclerView recyclerView;
    private final FastScroller fastScroller;

    public VFastScrollItemDecorationBuilder(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        fastScroller = new FastScroller(recyclerView, new FastScroller.ScrollMetrics() {
            @Override public int range() { return recyclerView.computeVerticalScrollRange(); }
            @Override public int offset() { return recyclerView.computeVerticalScrollOffset(); }
            @Override public int extent() { return recyclerView.computeVerticalScrollExtent(); }
        });
    }

    /** Padding of the bar's track. */
    public VFastScrollItemDecorationBuilder setScrollBarPadding(int left, int top, int right, int bottom) {
        fastScroller.setScrollBarPadding(left, top, right, bottom);
        return this;
    }

    /** Turns the bar on. */
    public VFastScrollItemDecorationBuilder enableScrollBar() {
        fastScroller.setEnabled(true);
        return this;
    }

    /** Attaches the bar to the list. */
    public VFastScrollItemDecoration build() {
        // The decoration's constructor registers it with the list both as an item decoration and
        // as a touch listener, sharing this builder's scroller.
        return new VFastScrollItemDecoration(recyclerView, fastScroller);
    }
}
