/*
 * Computes per-item insets for grid and staggered-grid layouts so that inner gaps share the
 * spacing evenly, while the first and last blocks of positions get their own edge spacing.
 * Positions are grouped in blocks of spanCount: the first block gets edgeSpacingStart and the
 * block from lastStartPointSize on gets edgeSpacingEnd along the scroll axis. Any other layout
 * manager leaves the insets untouched.
 */
package com.torviria.widget.recyclerview;

import android.graphics.Rect;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.torviria.core.utils.TorviRiaLog;

public class VGridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int spanCount;

    private final int spacing;
    private final int verticalSpacing;

    private int edgeSpacingStart;

    private int edgeSpacingEnd;

    /**
     * Edge spacing stays 0 and the vertical gap equals spacing.
     */
    public VGridSpacingItemDecoration(int spanCount, int spacing) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.verticalSpacing = spacing;
    }

    public VGridSpacingItemDecoration(int spanCount, int edgeSpacingStart, int edgeSpacingEnd, int spacing, int verticalSpacing) {
        this.spanCount = spanCount;
        this.edgeSpacingStart = edgeSpacingStart;
        this.edgeSpacingEnd = edgeSpacingEnd;
        this.spacing = spacing;
        this.verticalSpacing = verticalSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        final int itemCount = state.getItemCount();
        final RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        int layoutDirection = ViewCompat.getLayoutDirection(parent);
        boolean isRtl = layoutDirection == ViewCompat.LAYOUT_DIRECTION_RTL;

        int mItemCount = spanCount;
        // These are the size of the final block of positions and its first position: 10 items with
        // spanCount 3 give 1 and 9, while 9 items give 3 and 6. spanCount must not be 0.
        int lastPageCount = (itemCount % mItemCount == 0) ? mItemCount : itemCount % mItemCount;
        int lastStartPointSize = itemCount - lastPageCount;
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            int size = gridLayoutManager.getSpanSizeLookup().getSpanSize(position);
            int index = gridLayoutManager.getSpanSizeLookup().getSpanIndex(position, gridLayoutManager.getSpanCount());
            boolean isVertical = gridLayoutManager.getOrientation() == VRecyclerView.VERTICAL;
            // This is the cross-axis share for the trailing side. With spacing 30 and spanCount 3,
            // indexes 0, 1 and 2 get left 0, 10, 20 and right 20, 10, 0, so each inner gap totals
            // 30 and the outer edges get none.
            int space = spacing - (index + size) * spacing / spanCount;
            TorviRiaLog.debug("VGridSpacingItemDecoration", "isVertical:" + isVertical + ", position:" + position + ", space:" + space);
            if (isVertical) {
                // RTL swaps the sides so that index 0 sits at the right edge.
                if (isRtl) {
                    outRect.right = index * spacing / spanCount;
                    outRect.left = space;
                } else {
                    outRect.left = index * spacing / spanCount;
                    outRect.right = space;
                }
                if (position >= lastStartPointSize) {
                    outRect.bottom = edgeSpacingEnd;
                } else {
                    outRect.bottom = verticalSpacing;
                }

                if (position < spanCount) {
                    outRect.top = edgeSpacingStart;
                }
            } else {
                // Horizontal grids put the gap after each item along the scroll axis, mirrored in
                // RTL, with the edge values on the first and last blocks.
                if (isRtl) {
                    if (position >= lastStartPointSize) {
                        outRect.left = edgeSpacingEnd;
                    } else {
                        outRect.left = spacing;
                    }
                    if (position < spanCount) {
                        outRect.right = edgeSpacingStart;
                    }
                } else {
                    if (position >= lastStartPointSize) {
                        outRect.right = edgeSpacingEnd;
                    } else {
                        outRect.right = spacing;
                    }
                    if (position < spanCount) {
                        outRect.left = edgeSpacingStart;
                    }
                }

                // The bottom inset grows with the column: with verticalSpacing 30 and spanCount 3,
                // index 0 gets 10 and index 2 gets 30.
                outRect.bottom = (index + size) * verticalSpacing / spanCount;
            }
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();
            if (orientation == RecyclerView.VERTICAL) {
                if (position >= lastStartPointSize) {
                    outRect.bottom = edgeSpacingEnd;
                } else {
                    outRect.bottom = verticalSpacing;
                }
                int spanCount = this.spanCount;
                if (position < spanCount) {
                    outRect.top = edgeSpacingStart;
                }

                if (position < spanCount) {
                    outRect.top = edgeSpacingStart;
                }

                // Half the spacing on both sides keeps the gap between columns at spacing; odd
                // values lose a pixel, so 15 gives 7 on each side.
                outRect.left = spacing / 2;
                outRect.right = spacing / 2;
            } else {
                if (isRtl) {
                    if (position >= lastStartPointSize) {
                        outRect.left = edgeSpacingEnd;
                    } else {
                        outRect.left = spacing;
                    }
                    if (position < spanCount) {
                        outRect.right = edgeSpacingStart;
                    }
                } else {
                    if (position >= lastStartPointSize) {
                        outRect.right = edgeSpacingEnd;
                    } else {
                        outRect.right = spacing;
                    }
                    if (position < spanCount) {
                        outRect.left = edgeSpacingStart;
                    }
                }

                // The same scroll-axis rules as the horizontal grid apply, with half the vertical
                // spacing above and below each item.
                outRect.top = verticalSpacing / 2;
                outRect.bottom = verticalSpacing / 2;
            }
        }
    }
}
