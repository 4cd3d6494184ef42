/*
 * Grid-oriented RecyclerView that rebuilds its spacing decoration from stored spacing values and
 * tracks a column count per breakpoint level. The setters only store values: setCustomSpacing and
 * setColumnSpacingType take effect the next time resetItemDecorations runs, which replaces every
 * decoration with a single VGridSpacingItemDecoration. onBreakPointChange picks the column count
 * from the array given to setHorizontalColumn.
 */
package com.torviria.widget.recyclerview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import breakpoint.BreakPointListener;
import breakpoint.BreakPointState;

import com.torviria.core.utils.DensityUtils;
import com.torviria.core.utils.TorviRiaLog;

import display.BreakPointAware;

public class VGridRecyclerView extends VRecyclerView implements BreakPointAware, BreakPointListener {
    public int horizontalSpacing = 0;
    public int verticalSpacing = 0;
    private int customSpacingStart = -1;
    private int customSpacingEnd = -1;
    private int[] columnCounts = new int[3];
    private int currentColumnCount = 1;

    public VGridRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VGridRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void resetItemDecorations(int spanCount, int insetSize) {
        // All existing decorations are removed first, so spacing is never applied twice.
        while (getItemDecorationCount() > 0) {
            removeItemDecorationAt(0);
        }
        // With no custom edges, insetSize is passed for both edges as given, without dp
        // conversion; otherwise the custom edges are treated as dp.
        if (customSpacingStart == -1 && customSpacingEnd == -1) {
            addItemDecoration(new VGridSpacingItemDecoration(spanCount, insetSize, insetSize, DensityUtils.dpToPx(horizontalSpacing), DensityUtils.dpToPx(verticalSpacing)));
        } else {
            addItemDecoration(new VGridSpacingItemDecoration(spanCount, DensityUtils.dpToPx(customSpacingStart), DensityUtils.dpToPx(customSpacingEnd), DensityUtils.dpToPx(horizontalSpacing), DensityUtils.dpToPx(verticalSpacing)));
        }
    }

    public void setCustomSpacing(int spacingStart, int spacingEnd) {
        customSpacingStart = spacingStart;
        customSpacingEnd = spacingEnd;
    }

    @Override
    public void onBreakPointChange(BreakPointState breakPointState) {
        super.onBreakPointChange(breakPointState);
        // Only a horizontal GridLayoutManager updates the column count. Levels 2, 4 and 8 read
        // entries 0, 1 and 2, so the array needs three entries, and any other level keeps the
        // current count.
        if (getLayoutManager() instanceof GridLayoutManager && ((GridLayoutManager) getLayoutManager()).getOrientation() == RecyclerView.HORIZONTAL) {
            TorviRiaLog.debug("VGridRecyclerView", "onBreakPointChange: level:" + breakPointState.getBreakPoint().getLevel());
            switch (breakPointState.getBreakPoint().getLevel()) {
                case 2:
                    currentColumnCount = columnCounts[0];
                    break;
                case 4:
                    currentColumnCount = columnCounts[1];
                    break;
                case 8:
                    currentColumnCount = columnCounts[2];
                    break;
                default:
                    break;
            }
        }
    }

    public void setColumnSpacingType(int type) {
        // Types 1 to 3 set 8, 12 or 16 dp on both edges; any other type leaves the current edges
        // unchanged.
        switch (type) {
            case 1:
                setCustomSpacing(8, 8);
                break;
            case 2:
                setCustomSpacing(12, 12);
                break;
            case 3:
                setCustomSpacing(16, 16);
                break;
            default:
                break;
        }
    }

    public void setHorizontalColumn(int[] columnCounts) {
        this.columnCounts = columnCounts;
    }

    public void setStaggeredGridPadding(int padding) {
        int paddingDp = DensityUtils.dpToPx(padding);
        // Negative half padding goes on each side: 16 px of converted padding gives -8 left and
        // right, and odd values round toward zero, so 15 gives -7.
        setPadding(-paddingDp / 2, 0, -paddingDp / 2, 0);
    }
}
