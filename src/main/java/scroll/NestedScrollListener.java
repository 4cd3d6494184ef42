package scroll;

import android.view.View;

/**
 * Told how a stretching scroll container scrolls: start, each nested scroll, how far it is pulled
 * past its end (as a part of its size), when it springs back and when the scroll stops.
 */
public interface NestedScrollListener {
    void onScrollStarted();

    void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed);

    void onOverScrollPercent(float dyUnConsumePercent);

    void onScrollReset();

    void onScrollStopped();
}
