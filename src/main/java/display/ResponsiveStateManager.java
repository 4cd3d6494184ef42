package display;

import android.app.Activity;
import android.content.res.Configuration;

/**
 * Hands an IResponsiveView the display state of its activity: when registered, and again on each
 * configuration change, telling whether the window width changed.
 */
public class ResponsiveStateManager {
    private IResponsiveView view;
    private DisplayCutoutInfo state;

    public void register(IResponsiveView view) {
        this.view = view;
        Activity activity = view.getResponsiveSubject();
        if (activity != null) {
            state = DisplayCutoutUtils.getCutoutInfo(activity);
            view.onResponsiveStateChanged(state);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        Activity activity = view == null ? null : view.getResponsiveSubject();
        if (activity == null) {
            return;
        }
        int lastWidth = state == null ? -1 : state.getGridInfo().getWidth();
        state = DisplayCutoutUtils.getCutoutInfo(activity);
        view.onResponsiveConfigChanged(newConfig, state, state.getGridInfo().getWidth() != lastWidth);
    }
}
