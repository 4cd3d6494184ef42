/*
 * Smooth-scrolls a RecyclerView to a target item at a slower pace, with a fixed pixel shift of the
 * resting point and its own snap edges. The base scroller's make-visible helpers call
 * calculateDtToFit, so the shift reaches onTargetFound, which merges dx and dy into one timed
 * action.
 */
package com.torviria.widget.recyclerview;

import android.content.Context;
import android.graphics.PointF;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Interpolator;

import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.torviria.core.utils.LocaleUtils;

public class LinearSmoothScrollerOffset extends LinearSmoothScroller {

    private int fitOffset;
    private Interpolator interpolator = mDecelerateInterpolator;
    private boolean verticalSnapFlag;

    protected LinearSmoothScrollerOffset(Context context) {
        super(context);
    }

    @Override
    public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
        int dt = super.calculateDtToFit(viewStart, viewEnd, boxStart, boxEnd, snapPreference);
        // With fitOffset 20, a view already in place (dt 0) still gets dt -20.
        return dt - fitOffset;
    }

    @Override
    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
        // This is 100 ms per inch; at 480 dpi that is about 0.208 ms per pixel.
        return 100f / displayMetrics.densityDpi;
    }

    @Override
    protected int getHorizontalSnapPreference() {
        PointF scrollVector = mTargetVector;
        // No vector or a zero y gives -1, the SNAP_TO_START value, or the end edge in RTL locales;
        // otherwise the sign of y picks the edge.
        if (scrollVector == null || scrollVector.y == 0) {
            if (!LocaleUtils.isRtlLocale()) {
                return -1;
            }
            return SNAP_TO_END;
        }
        return scrollVector.y > 0 ? SNAP_TO_END : SNAP_TO_START;
    }

    @Override
    public int getVerticalSnapPreference() {
        PointF scrollVector = mTargetVector;
        if (scrollVector == null || scrollVector.x == 0) {
            if (!verticalSnapFlag) {
                return -1;
            }
            return SNAP_TO_END;
        }
        return scrollVector.x > 0 ? SNAP_TO_END : SNAP_TO_START;
    }

    @Override
    protected void onTargetFound(View targetView, RecyclerView.State state, Action action) {
        final int dx = calculateDxToMakeVisible(targetView, getHorizontalSnapPreference());
        final int dy = calculateDyToMakeVisible(targetView, getVerticalSnapPreference());
        // With dx 300 and dy 400 the distance is 500, so the timing follows the diagonal rather
        // than either axis.
        final int distance = (int) Math.sqrt(dx * dx + dy * dy);
        final int time = calculateTimeForDeceleration(distance);
        // At zero time the action is left unchanged.
        if (time > 0 && interpolator != null) {
            action.update(-dx, -dy, time, interpolator);
        }
    }
}
