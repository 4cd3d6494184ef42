/*
 * Hover strategy that merges its targets' hot spots into horizontal runs and allows a transition
 * only inside one of them. onTargetsChanged sorts the targets, then walks neighbouring hot spots.
 * A gap wider than the current hot spot starts a new run, and any narrower gap is unioned in.
 * getTargets exposes the resulting list.
 */
package hover.scene;

import android.graphics.Rect;

import com.vivo.widget.hover.base.AbsHoverView;
import com.vivo.widget.hover.base.HoverStrategy;
import com.vivo.widget.hover.view.TargetView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class LinearHoverScene extends HoverStrategy {
    private final List rects = new ArrayList();

    @Override // com.vivo.widget.hover.base.HoverStrategy
    public boolean canTransition(int x, int y, HoverStrategy strategy) {
        Iterator it = this.rects.iterator();
        while (it.hasNext()) {
            if (((Rect) it.next()).contains(x, y)) {
                return true;
            }
        }
        return false;
    }

    @Override // com.vivo.widget.hover.base.HoverStrategy
    public void layoutTarget(int deltaSrcX, int deltaSrcY, int motionX, int motionY, Rect originTargetRect, TargetView lastTargetView, AbsHoverView hoverView) {
        float moveCoefficientX = this.scaleStart;
        float moveCoefficientY = this.scaleEnd;
        // Decor-style views move by scaleStart and scaleEnd; other views use their own move
        // coefficients.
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
        // Returns the internal list itself, which the next onTargetsChanged clears and refills.
        return this.rects;
    }

    @Override // com.vivo.widget.hover.base.HoverStrategy
    public void onTargetsChanged(List list) {
        // 按 TargetView 的自然顺序排序
        Collections.sort(list);
        this.rects.clear();
        if (list.size() == 0) {
            return;
        }
        // 相邻热区间距大于当前热区宽度时另起一个区域，否则合并
        Rect targetRect = new Rect(((TargetView) list.get(0)).getHotSpot());
        for (int i = 0; i < list.size() - 1; i++) {
            Rect currRect = ((TargetView) list.get(i)).getHotSpot();
            Rect nextRect = ((TargetView) list.get(i + 1)).getHotSpot();
            // With a current hot spot (0,0,40,40), a next hot spot starting at x=100 leaves a gap
            // of 60, which is more than 40, so a new run starts; one starting at x=70 leaves a gap
            // of 30 and is merged.
            if (nextRect.left - currRect.right > currRect.width()) {
                this.rects.add(new Rect(targetRect));
                targetRect.set(nextRect);
            } else {
                targetRect.union(nextRect);
            }
        }
        this.rects.add(new Rect(targetRect));
    }
}
