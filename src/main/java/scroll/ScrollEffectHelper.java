package scroll;

import android.content.Context;
import android.view.View;

/**
 * Scroll effect of a scrolling view: content fades out at the edges it can still scroll towards.
 */
public class ScrollEffectHelper {

    public static void applyEffect(Context context, View view, boolean enable) {
        view.setVerticalFadingEdgeEnabled(enable);
        if (enable) {
            view.setFadingEdgeLength((int) (24 * context.getResources().getDisplayMetrics().density));
        }
    }
}
