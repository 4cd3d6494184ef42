package display;

import android.app.Activity;

public abstract class CutoutUtils {

    public static DisplayCutoutInfo fromActivity(Activity activity) {
        return DisplayCutoutUtils.getCutoutInfo(activity);
    }

    /**
     * 1 lets content run into the cutout's edge (no cutout, or a hole at the top); 2 keeps it
     * clear of a cutout at a side or the bottom.
     */
    public static int resolveCutoutMode(int cutoutState) {
        return (cutoutState & ~16) == 0 ? 1 : 2;
    }

    public static boolean isSplitScreenState(int windowStatus) {
        return (windowStatus & (4 | 8 | 64 | 128)) != 0;
    }
}
