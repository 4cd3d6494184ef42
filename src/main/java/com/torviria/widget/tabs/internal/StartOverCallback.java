package com.torviria.widget.tabs.internal;

import com.torviria.widget.tabs.VTabItemStartOverImpl;

/**
 * Told when a tab item that draws its own indicator starts its effect.
 */
public interface StartOverCallback {
    void onStartOverEffect(VTabItemStartOverImpl tab);
}
