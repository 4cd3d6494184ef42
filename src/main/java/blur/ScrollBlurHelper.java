package blur;

import android.view.View;

/**
 * Turns a scroll position into the title bar's blur alpha: 0 while the content is at rest at its
 * top, rising to 1 once it has scrolled by the start offset (plus the extra offset) under the bar.
 */
public class ScrollBlurHelper {

    public void updateBlur(View scrollView, int startOffset, int extraOffset, View titleView, View bottomView,
            BlurAlphaCallback callback) {
        report(alphaFor(scrollView.getScrollY(), startOffset + extraOffset), callback);
    }

    /** Pulled down past the top (a positive percent) the content sits lower than at rest: no blur. */
    public void updateBlurOnOverScroll(View scrollView, int startOffset, int extraOffset, View titleView,
            View bottomView, float overScrollPercent, BlurAlphaCallback callback) {
        report(overScrollPercent > 0 ? 0f : alphaFor(scrollView.getScrollY(), startOffset + extraOffset), callback);
    }

    private static float alphaFor(int scrollY, int distance) {
        if (distance <= 0) {
            return scrollY > 0 ? 1f : 0f;
        }
        return Math.max(0f, Math.min(1f, scrollY / (float) distance));
    }

    private static void report(float alpha, BlurAlphaCallback callback) {
        if (callback != null) {
            callback.onAlphaChanged(alpha);
            callback.onProgressChanged(alpha);
        }
    }
}
