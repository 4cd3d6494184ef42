package ui;

import android.app.Activity;
import android.view.View;

public abstract class ScrollBarUtils {

    /**
     * Shows the vertical scroll bar when enabled; it fades while the view is still.
     */
    public static void setupScrollView(Activity activity, View scrollView, boolean enabled) {
        if (scrollView == null) {
            return;
        }
        scrollView.setVerticalScrollBarEnabled(enabled);
        scrollView.setScrollbarFadingEnabled(true);
    }
}
