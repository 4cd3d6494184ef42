/*
 * Base class for the rules of a hover scene: it holds default duration, move and scale
 * coefficients and leaves target listing, transition checks, target layout and change handling to
 * subclasses. HoverManager passes the strategy into each TargetView it creates.
 */
package com.vivo.widget.hover.base;

import android.graphics.Rect;

import com.vivo.widget.hover.view.TargetView;

import java.util.List;
import java.util.Map;

public abstract class HoverStrategy {
    protected long duration = 150L;
    protected float moveCoefficientX = 0.05f;
    protected float moveCoefficientY = 0.05f;
    protected float scaleStart = 0.10f;
    protected float scaleEnd = 0.10f;

    /**
     * Get all tha TargetView in current scene
     */
    public abstract List getTargets();

    public void initState(Map targets) {
    }

    /**
     * The duration of the animation for the target
     */
    public long getDurationFor(TargetView type) {
        // Returns 150 for every target, ignoring both the argument and the duration field, unless
        // a subclass overrides it.
        return 150L;
    }

    /**
     * The move coefficients x and y for the target
     */
    public float[] getMoveCoefficients(TargetView type) {
        // A new two-element array on each call, holding the x then the y coefficient, so callers
        // may change it freely; the defaults give [0.05, 0.05].
        float[] res = new float[2];
        res[0] = this.moveCoefficientX;
        res[1] = this.moveCoefficientY;
        return res;
    }

    public abstract boolean canTransition(int from, int to, HoverStrategy strategy);

    public float getScaleStart() {
        return scaleStart;
    }

    public float getScaleEnd() {
        return scaleEnd;
    }

    public long getDuration() {
        return duration;
    }

    public float getMoveCoefficientX() {
        return moveCoefficientX;
    }

    public float getMoveCoefficientY() {
        return moveCoefficientY;
    }

    public HoverStrategy getNextStrategy(TargetView target) {
        // Null by default, meaning there is no follow-up strategy.
        return null;
    }

    public abstract void layoutTarget(int lbx, int lby, int rbx, int rby, Rect bounds,
            TargetView target, AbsHoverView hoverView);

    public abstract void onTargetsChanged(List targets);
}
