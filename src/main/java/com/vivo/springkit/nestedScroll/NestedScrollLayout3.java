/*
 * Translates its scrolling child by half of the scroll the child could not use, so pulling past an
 * end stretches it, and springs it back over 250 ms when the nested scroll stops. The displacement
 * field holds the current offset, applied on the horizontal axis for a pager and on the vertical
 * axis otherwise. While the child is stretched, scroll toward the rest position first shrinks the
 * offset before the child scrolls again. The listener, if set, hears start, scroll, over-scroll
 * fraction, reset and stop.
 */
package com.vivo.springkit.nestedScroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.VivoPagerSnapHelper;

import scroll.NestedScrollListener;

/**
 * A container over a scrolling child (a pager, or a vertical list) that stretches the child when
 * it is pulled past its end, if displacement is on, and springs it back on release. A pager's
 * child keeps the given snap helper, which settles it on a page.
 */
public class NestedScrollLayout3 extends FrameLayout {
    private static final float DRAG_RATE = 0.5f;
    private boolean isViewPager;
    private boolean isDisplacement = true;
    private VivoPagerSnapHelper snapHelper;
    private View target;
    private float displacement;
    protected NestedScrollListener listener;

    public NestedScrollLayout3(Context context) {
        this(context, null);
    }

    public NestedScrollLayout3(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIsViewPager(boolean isViewPager) {
        this.isViewPager = isViewPager;
    }

    public void setIsDisplacement(boolean isDisplacement) {
        this.isDisplacement = isDisplacement;
    }

    public void setVivoPagerSnapHelper(VivoPagerSnapHelper snapHelper) {
        this.snapHelper = snapHelper;
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        int axis = isViewPager ? SCROLL_AXIS_HORIZONTAL : SCROLL_AXIS_VERTICAL;
        // Only the axis that matches the mode is accepted, so a pager ignores vertical scroll and
        // a list ignores horizontal scroll.
        return (nestedScrollAxes & axis) != 0;
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes) {
        super.onNestedScrollAccepted(child, target, axes);
        // The direct child is stored and translated as a whole, not the view that scrolls;
        // cancelling its animation stops a running spring-back from fighting the new drag.
        this.target = child;
        child.animate().cancel();
        if (listener != null) {
            listener.onScrollStarted();
        }
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        // A stretched child first goes back before the content scrolls again.
        int delta = isViewPager ? dx : dy;
        if (displacement != 0 && delta != 0 && Math.signum(delta) == Math.signum(displacement)) {
            // Gives back half the scroll but never more than the offset: offset 10 and dy 6 take
            // it to 7, while dy 40 would give back 20 and is capped to 10, ending at 0. The whole
            // delta is consumed either way.
            float back = Math.abs(delta * DRAG_RATE) > Math.abs(displacement) ? displacement : delta * DRAG_RATE;
            displace(-back);
            if (isViewPager) {
                consumed[0] = delta;
            } else {
                consumed[1] = delta;
            }
        }
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        int unconsumed = isViewPager ? dxUnconsumed : dyUnconsumed;
        // With displacement off, unconsumed scroll is ignored; otherwise dyUnconsumed of -20 at
        // the top adds +10 to the offset.
        if (isDisplacement && unconsumed != 0) {
            displace(-unconsumed * DRAG_RATE);
        }
        if (listener != null) {
            listener.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        }
    }

    @Override
    public void onStopNestedScroll(View child) {
        super.onStopNestedScroll(child);
        if (displacement != 0 && this.target != null) {
            displacement = 0;
            this.target.animate().translationX(0).translationY(0).setDuration(250).start();
            if (listener != null) {
                listener.onScrollReset();
            }
        }
        if (listener != null) {
            listener.onScrollStopped();
        }
    }

    private void displace(float delta) {
        displacement += delta;
        if (target == null) {
            return;
        }
        if (isViewPager) {
            target.setTranslationX(displacement);
        } else {
            target.setTranslationY(displacement);
        }
        int size = isViewPager ? getWidth() : getHeight();
        if (listener != null && size > 0) {
            // Reports the offset as a fraction of this layout's size, so 60 px in a 1200 px layout
            // is 0.05; nothing is reported while the size is still 0.
            listener.onOverScrollPercent(displacement / size);
        }
    }
}
