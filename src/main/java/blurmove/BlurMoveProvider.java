package blurmove;

import android.view.View;

import java.util.List;

/**
 * A blurred bar that lists the views which move with its blur: each view, and its place in x and
 * y in dp, in three index-aligned lists.
 */
public interface BlurMoveProvider {
    void collectMoveViews(List enableList, List moveDistanceXList, List moveDistanceYList, View needTransformBlurView);

    class Defaults {
        /**
         * Adds the bar itself.
         */
        public static void collect(List enableList, List moveDistanceXList, List moveDistanceYList, View blurView) {
            if (blurView == null) {
                return;
            }
            int[] location = new int[2];
            blurView.getLocationOnScreen(location);
            float density = blurView.getResources().getDisplayMetrics().density;
            enableList.add(blurView);
            moveDistanceXList.add(Math.round(location[0] / density));
            moveDistanceYList.add(Math.round(location[1] / density));
        }
    }
}
