package ui;

import android.app.Activity;
import android.view.View;

import app.compass.support.DeviceUtils;

public abstract class NavigationBarUtils {

    /**
     * Keeps the view's content clear of the navigation bar by padding its bottom by the bar's
     * height, so the last lines can scroll above the bar.
     */
    public static void adaptToNavigationBar(Activity activity, View view, boolean adapt) {
        if (!adapt || view == null) {
            return;
        }
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(),
                view.getPaddingBottom() + DeviceUtils.getNavigationBarHeight());
        if (view instanceof android.view.ViewGroup) {
            ((android.view.ViewGroup) view).setClipToPadding(false);
        }
    }
}
