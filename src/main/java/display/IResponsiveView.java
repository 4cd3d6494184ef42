package display;

import android.app.Activity;
import android.content.res.Configuration;

/** A view that lays itself out for the display state of its activity (see ResponsiveStateManager). */
public interface IResponsiveView {
    Activity getResponsiveSubject();

    void onResponsiveConfigChanged(Configuration newConfig, DisplayCutoutInfo responsiveState, boolean subjectWidthChanged);

    void onResponsiveStateChanged(DisplayCutoutInfo responsiveState);
}
