package m0;

import android.animation.TimeInterpolator;

/**
 * Ease-out: fast at first, slowing towards the end, (1 - (1 - t)^2).
 */
public class EaseOutInterpolator implements TimeInterpolator {
    @Override
    public float getInterpolation(float input) {
        float rest = 1f - input;
        return 1f - rest * rest;
    }
}
