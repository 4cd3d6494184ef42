/*
 * Hover strategy that treats all its visible targets as one area. onTargetsChanged stores the
 * bounding box of their hot spots, canTransition tests a point against that box, and layoutTarget
 * moves the hover view by the source delta times a coefficient.
 */
package hover.scene;

import android.graphics.Rect;

import com.vivo.widget.hover.base.AbsHoverView;
import com.vivo.widget.hover.base.HoverStrategy;
import com.vivo.widget.hover.view.TargetView;

import java.util.ArrayList;
import java.util.List;

public class SingleHoverScene extends HoverStrategy {
    private final Rect bounds = new Rect();

    @Override // com.vivo.widget.hover.base.HoverStrategy
    public boolean canTransition(int x, int y, HoverStrategy strategy) {
        return this.bounds.contains(x, y);
    }

    @Override // com.vivo.widget.hover.base.HoverStrategy
    public void layoutTarget(int deltaSrcX, int deltaSrcY, int motionX, int motionY, Rect originTargetRect, TargetView lastTargetView, AbsHoverView hoverView) {
        float moveCoefficientX = this.scaleStart;
        float moveCoefficientY = this.scaleEnd;
        if (!hoverView.isDecorStyle()) {
            moveCoefficientX = hoverView.getMoveCoefficientX();
            moveCoefficientY = hoverView.getMoveCoefficientY();
        }
        float translationX = hoverView.getTranslationX() + (deltaSrcX * moveCoefficientX);
        float translationY = hoverView.getTranslationY() + (deltaSrcY * moveCoefficientY);
        hoverView.setTranslationX(translationX);
        hoverView.setTranslationY(translationY);
    }

    @Override // com.vivo.widget.hover.base.HoverStrategy
    public List getTargets() {
        // A new list on each call, holding the bounds object itself rather than a copy.
        List arrayList = new ArrayList();
        arrayList.add(this.bounds);
        return arrayList;
    }

    @Override // com.vivo.widget.hover.base.HoverStrategy
    public void onTargetsChanged(List targets) {
        int left = Integer.MAX_VALUE;
        // With no qualifying target, the bounds become (MAX_VALUE, MAX_VALUE, 0, 0), which Rect
        // treats as empty, so canTransition returns false for every point.
        int right = 0;
        int bottom = 0;
        int top = Integer.MAX_VALUE;
        // 只统计可见且热区、外框均非空的目标
        for (int i = 0; i < targets.size(); i++) {
            // Visibility 0 is View.VISIBLE; a target counts only if its hot spot and outer rect
            // are also non-empty.
            if (((TargetView) targets.get(i)).getTargetView().getVisibility() == 0 && !((TargetView) targets.get(i)).getHotSpot().isEmpty() && !((TargetView) targets.get(i)).getOuterRect().isEmpty()) {
                Rect hotSpot = ((TargetView) targets.get(i)).getHotSpot();
                left = Math.min(left, hotSpot.left);
                top = Math.min(top, hotSpot.top);
                right = Math.max(right, hotSpot.right);
                bottom = Math.max(bottom, hotSpot.bottom);
            }
        }
        this.bounds.set(left, top, right, bottom);
    }
}
