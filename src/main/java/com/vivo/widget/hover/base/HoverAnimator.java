/*
 * Abstract animator that reacts to a TargetView being shown, hidden, cancelled or moved, with
 * onProgress receiving position, offsets, angle and scale. HoverManager.attachDecor sets an
 * AnimatorCallback whose onAnimationDone relays out the current target and refreshes.
 */
package com.vivo.widget.hover.base;

import com.vivo.widget.hover.view.TargetView;

public abstract class HoverAnimator {
    protected AnimatorCallback listener;

    public abstract void onShowStart(TargetView target);

    public abstract void onShowEnd(TargetView target);

    public abstract void onHideStart(TargetView target);

    public abstract void onHideEnd(TargetView target);

    public abstract void onCancel(TargetView target);

    public abstract void onProgress(TargetView target,
                                    int x, int y, int dx, int dy,
                                    float curAngle, float scale);

    public void setListener(AnimatorCallback listener) {
        this.listener = listener;
    }

    public interface AnimatorCallback {
        void onAnimationDone();
    }
}
