package com.torviria.widget.recyclerview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import breakpoint.BreakPointState;

/** The widgets' RecyclerView, which knows the breakpoint it is laid out in. */
public class VRecyclerView extends RecyclerView {
    private BreakPointState curGridOp;

    public VRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BreakPointState getCurGridOp() {
        return curGridOp;
    }
}
