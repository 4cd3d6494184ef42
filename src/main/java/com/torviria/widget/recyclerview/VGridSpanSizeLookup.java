package com.torviria.widget.recyclerview;

import androidx.recyclerview.widget.GridLayoutManager;

import breakpoint.BreakPointState;

import com.torviria.core.utils.TorviRiaLog;

public class VGridSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    private VRecyclerView recyclerView;

    /**
     * Every position gets the span size of the current breakpoint grid, or 2 when none is set.
     * When recyclerView is not set, every position gets 2.
     */
    @Override
    public int getSpanSize(int position) {
        if (recyclerView == null) {
            return 2;
        }
        recyclerView.getAdapter();
        // 只要gridop不为null就返回span大小
        BreakPointState gridOp = recyclerView.getCurGridOp();
        TorviRiaLog.debug("VGridSpanSizeLookup", "gridOp = " + gridOp);
        if (gridOp != null) {
            TorviRiaLog.debug("VGridSpanSizeLookup", "nowGridOp = " + gridOp.getGrid().getSpanSize());
            return (int) gridOp.getGrid().getSpanSize();
        }
        return 2;
    }
}
