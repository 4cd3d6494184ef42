package androidx.appcompat.widget.view.menu;

import android.view.View;

import com.torviria.widget.toolbar.VToolbar;

/** Wraps a toolbar child's click listener so that clicks pass only while the toolbar is enabled. */
public abstract class VToolbarChildViewWrapClickListener {

    public static View.OnClickListener getWrapListener(VToolbar toolbar, View.OnClickListener listener) {
        if (listener == null || toolbar == null) {
            return listener;
        }
        return v -> {
            if (toolbar.isEnabled()) {
                listener.onClick(v);
            }
        };
    }
}
