package display;

import android.app.Activity;
import android.content.res.Configuration;

/** A view that lays itself out for the display state of its activity. */
public interface ResponsiveListener {
    Activity getResponsiveSubject();

    void onResponsiveLayout(Configuration config, DisplayCutoutInfo info, boolean isLandscape);

    void onDisplayStateChanged(DisplayCutoutInfo info);
}
