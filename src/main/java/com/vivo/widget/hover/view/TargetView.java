package com.vivo.widget.hover.view;

import android.graphics.Rect;
import android.view.View;

import com.vivo.widget.hover.base.HoverStrategy;

/**
 * One hover target: the view, its hot spot (the hover size centred on the view) and its outer
 * rect (the view's bounds grown by the padding), both in the coordinates of the decor. Targets
 * sort by the left edge of their hot spots.
 */
public class TargetView implements Comparable<TargetView> {
    private final View targetView;
    private final int width;
    private final int height;
    private final int padding;
    private final HoverStrategy scene;
    private final View parent;
    private final Rect hotSpot = new Rect();
    private final Rect outerRect = new Rect();
    private boolean forbidAnim;

    public TargetView(View targetView, int width, int height, int padding, HoverStrategy scene, View parent) {
        this.targetView = targetView;
        this.width = width;
        this.height = height;
        this.padding = padding;
        this.scene = scene;
        this.parent = parent;
    }

    /**
     * Places the target with its top-left corner at (left, top).
     */
    public void layout(int left, int top) {
        outerRect.set(left - padding, top - padding,
                left + targetView.getWidth() + padding, top + targetView.getHeight() + padding);
        int centerX = left + targetView.getWidth() / 2;
        int centerY = top + targetView.getHeight() / 2;
        hotSpot.set(centerX - width / 2, centerY - height / 2, centerX + (width + 1) / 2, centerY + (height + 1) / 2);
    }

    public Rect getHotSpot() {
        return hotSpot;
    }

    public Rect getOuterRect() {
        return outerRect;
    }

    public View getTargetView() {
        return targetView;
    }

    public View getParent() {
        return parent;
    }

    public HoverStrategy getScene() {
        return scene;
    }

    public boolean isForbidAnim() {
        return forbidAnim;
    }

    public void setForbidAnim(boolean forbidAnim) {
        this.forbidAnim = forbidAnim;
    }

    @Override
    public int compareTo(TargetView other) {
        return Integer.compare(hotSpot.left, other.hotSpot.left);
    }
}
