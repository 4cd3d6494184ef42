package display;

import android.app.Activity;
import android.content.res.Configuration;

/**
 * Hands a ResponsiveListener the display state of its activity: once when bound and again on each
 * configuration change; a change of the device state (e.g. unfolding) is reported on its own too.
 */
public class ResponsiveHelper {
    private ResponsiveListener listener;
    private DisplayCutoutInfo info;

    public void bind(ResponsiveListener listener) {
        this.listener = listener;
        Activity activity = listener.getResponsiveSubject();
        if (activity != null) {
            update(activity.getResources().getConfiguration(), activity);
        }
    }

    public void onConfigurationChanged(Configuration config) {
        Activity activity = listener == null ? null : listener.getResponsiveSubject();
        if (activity != null) {
            update(config, activity);
        }
    }

    private void update(Configuration config, Activity activity) {
        DisplayCutoutInfo last = info;
        info = DisplayCutoutUtils.getCutoutInfo(activity);
        if (last != null && last.deviceState != info.deviceState) {
            listener.onDisplayStateChanged(info);
        }
        listener.onResponsiveLayout(config, info, config.orientation == Configuration.ORIENTATION_LANDSCAPE);
    }
}
