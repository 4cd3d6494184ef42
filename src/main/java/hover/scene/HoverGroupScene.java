/*
 * Hover strategy that groups several child scenes and hands each decision to the scene whose area
 * holds the pointer or the last target. initState must run first: it asks each group's scene to
 * rebuild its targets, then merges each scene's target rectangles into one bounding Rect kept in
 * boundsByScene. findSceneAt searches those bounds by point and getNextStrategy by hot spot.
 * Movement, transition checks, move coefficients and duration come from the scene found, and fall
 * back to this strategy's own values when none is found.
 */
package hover.scene;

import android.graphics.Rect;

import com.vivo.widget.hover.base.AbsHoverView;
import com.vivo.widget.hover.base.HoverStrategy;
import com.vivo.widget.hover.view.TargetView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HoverGroupScene extends HoverStrategy {
    /**
     * Scene to the target list returned by that scene's getTargets, which initState reads back as
     * Rects.
     */
    private final Map targetsByScene = new HashMap();
    /**
     * Scene to the bounding rectangle of all its targets; filled only for scenes with a non-empty
     * target list.
     */
    private final Map boundsByScene = new HashMap();

    /**
     * Returns the first scene whose bounds contain the point, in HashMap iteration order, or null
     * if none does.
     */
    private HoverStrategy findSceneAt(int motionX, int motionY) {
        for (Map.Entry entry : (Set<Map.Entry>) this.boundsByScene.entrySet()) {
            if (((Rect) entry.getValue()).contains(motionX, motionY)) {
                return (HoverStrategy) entry.getKey();
            }
        }
        return null;
    }

    @Override // com.vivo.widget.hover.base.HoverStrategy
    public List getTargets() {
        return null;
    }

    @Override // com.vivo.widget.hover.base.HoverStrategy
    public boolean canTransition(int x, int y, HoverStrategy strategy) {
        if (strategy != null) {
            // A given strategy is asked with itself as the third argument, so the answer depends
            // only on that strategy.
            return strategy.canTransition(x, y, strategy);
        }
        HoverStrategy findSceneAt = findSceneAt(x, y);
        return findSceneAt != null && findSceneAt.canTransition(x, y, findSceneAt);
    }

    @Override // com.vivo.widget.hover.base.HoverStrategy
    public void layoutTarget(int deltaSrcX, int deltaSrcY, int motionX, int motionY, Rect originTargetRect, TargetView lastTargetView, AbsHoverView hoverView) {
        HoverStrategy findSceneAt = findSceneAt(motionX, motionY);
        // Defaults to this strategy's own scales; with a scene found, a deltaSrcX of 10 and a
        // scaleStart of 0.5 shift the view by 5.
        float moveCoefficientX = this.scaleStart;
        float moveCoefficientY = this.scaleEnd;
        if (findSceneAt != null) {
            moveCoefficientX = findSceneAt.getScaleStart();
            moveCoefficientY = findSceneAt.getScaleEnd();
        }
        float deltaX = (float) deltaSrcX * moveCoefficientX;
        float deltaY = (float) deltaSrcY * moveCoefficientY;
        hoverView.setTranslationX(hoverView.getTranslationX() + deltaX);
        hoverView.setTranslationY(hoverView.getTranslationY() + deltaY);
    }

    @Override // com.vivo.widget.hover.base.HoverStrategy
    public HoverStrategy getNextStrategy(TargetView lastTargetView) {
        Rect hotSpot = lastTargetView.getHotSpot();
        HoverStrategy realScene = null;
        Iterator it = boundsByScene.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            realScene = (HoverStrategy) entry.getKey();
            // Rect.contains(Rect) requires the whole hot spot to lie inside the bounds. The method
            // returns null only when boundsByScene is empty.
            if (((Rect) entry.getValue()).contains(hotSpot)) {
                break;
            }
        }
        return realScene;
    }

    @Override // com.vivo.widget.hover.base.HoverStrategy
    public float[] getMoveCoefficients(TargetView lastTargetView) {
        HoverStrategy nxtScene = getNextStrategy(lastTargetView);
        if (nxtScene != null) {
            return new float[]{nxtScene.getMoveCoefficientX(), nxtScene.getMoveCoefficientY()};
        }
        return super.getMoveCoefficients(lastTargetView);
    }

    @Override // com.vivo.widget.hover.base.HoverStrategy
    public long getDurationFor(TargetView content) {
        HoverStrategy nxtScene = getNextStrategy(content);
        if (nxtScene != null) {
            return nxtScene.getDuration();
        }
        return super.getDurationFor(content);
    }

    /**
     * Left empty; initState calls onTargetsChanged on each child scene instead.
     */
    @Override // com.vivo.widget.hover.base.HoverStrategy
    public void onTargetsChanged(List targets) {
    }

    @Override // com.vivo.widget.hover.base.HoverStrategy
    public void initState(final Map targetMap) {
        if (targetMap == null) {
            return;
        }
        targetsByScene.clear();
        for (Map.Entry entry : (Set<Map.Entry>) targetMap.entrySet()) {
            if (entry.getValue() != null && !((List) entry.getValue()).isEmpty()) {
                // The scene is read from the first TargetView of each group; a second group with
                // the same scene replaces the earlier entry.
                HoverStrategy scene = ((TargetView) ((List) entry.getValue()).get(0)).getScene();
                List targetsInGroup = (List) entry.getValue();
                if (scene != null && targetsInGroup != null) {
                    scene.onTargetsChanged(targetsInGroup);
                    List targets = scene.getTargets();
                    targetsByScene.put(scene, targets);
                }
            }
        }
        // 每个场景的所有目标区域合并为一个外接矩形
        boundsByScene.clear();
        for (Map.Entry entry2 : (Set<Map.Entry>) targetsByScene.entrySet()) {
            HoverStrategy scene2 = (HoverStrategy) entry2.getKey();
            List<Rect> targets = (List) entry2.getValue();
            if (targets != null && !targets.isEmpty()) {
                int left = ((Rect) targets.get(0)).left;
                int top = ((Rect) targets.get(0)).top;
                int right = ((Rect) targets.get(0)).right;
                int bottom = ((Rect) targets.get(0)).bottom;
                // The loop starts from the first rectangle and includes it again, which changes
                // nothing. For example, (0,0,10,10) and (20,5,30,15) give (0,0,30,15).
                for (Rect rect : targets) {
                    int rectLeft = Math.min(left, rect.left);
                    top = Math.min(top, rect.top);
                    right = Math.max(right, rect.right);
                    int rectBottom = Math.max(bottom, rect.bottom);
                    left = rectLeft;
                    bottom = rectBottom;
                }
                Rect bounds = new Rect(left, top, right, bottom);
                boundsByScene.put(scene2, bounds);
            }
        }
    }
}
