/*
 * Forwards each hover query to an optional HoverStrategy. When built with null, every query gets a
 * fixed answer instead: offsets of 0.05 on both axes, a duration of 150, no next strategy and no
 * transition. Layout and parameter calls then do nothing.
 */
package app.hover;

import android.graphics.Rect;

import com.vivo.widget.hover.base.AbsHoverView;
import com.vivo.widget.hover.base.HoverStrategy;
import com.vivo.widget.hover.view.TargetView;

import java.util.Map;

public class HoverDelegate {
    private final HoverStrategy delegate;

    public HoverDelegate(HoverStrategy strategy) {
        delegate = strategy;
    }

    public float[] getOffsets(TargetView targetView) {
        return delegate != null ? delegate.getMoveCoefficients(targetView) : new float[]{0.05F, 0.05F};
    }

    public long getDuration(TargetView targetView) {
        return delegate != null ? delegate.getDurationFor(targetView) : 150;
    }

    public HoverStrategy getTargetStyle(TargetView targetView) {
        return delegate != null ? delegate.getNextStrategy(targetView) : null;
    }

    public boolean shouldHover(int currentState, int targetState, HoverStrategy strategy) {
        // Short-circuits, so without a delegate the answer is false.
        return delegate != null && delegate.canTransition(currentState, targetState, strategy);
    }

    public void onHoverChanged(int left, int top, int right, int bottom, Rect rect, TargetView targetView, AbsHoverView absHoverView) {
        if (delegate != null) {
            delegate.layoutTarget(left, top, right, bottom, rect, targetView, absHoverView);
        }
    }

    public void applyParams(Map map) {
        if (delegate != null) {
            delegate.initState(map);
        }
    }
}
