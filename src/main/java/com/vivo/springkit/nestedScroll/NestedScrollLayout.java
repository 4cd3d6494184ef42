package com.vivo.springkit.nestedScroll;

import android.content.Context;
import android.util.AttributeSet;

import scroll.NestedScrollListener;

/**
 * The vertical stretching container of a scrolling page, telling a listener how it scrolls.
 */
public class NestedScrollLayout extends NestedScrollLayout3 {
    public NestedScrollLayout(Context context) {
        this(context, null);
    }

    public NestedScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNestedListener(NestedScrollListener listener) {
        this.listener = listener;
    }
}
