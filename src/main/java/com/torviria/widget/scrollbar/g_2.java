package com.torviria.widget.scrollbar;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Builder of the library's RecyclerView scroll bar {@link f_2}.
 */
public class g_2 {
    private final RecyclerView recyclerView;
    private final FastScroller fastScroller;

    public g_2(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        fastScroller = new FastScroller(recyclerView, new FastScroller.ScrollMetrics() {
            @Override public int range() { return recyclerView.computeVerticalScrollRange(); }
            @Override public int offset() { return recyclerView.computeVerticalScrollOffset(); }
            @Override public int extent() { return recyclerView.computeVerticalScrollExtent(); }
        });
    }

    /** Padding of the bar's track. */
    public g_2 e(int left, int top, int right, int bottom) {
        fastScroller.setScrollBarPadding(left, top, right, bottom);
        return this;
    }

    /** Turns the bar on. */
    public g_2 h() {
        fastScroller.setEnabled(true);
        return this;
    }

    /** Attaches the bar to the list. */
    public f_2 a() {
        return new f_2(recyclerView, fastScroller);
    }
}
