package com.torviria.widget.tabs;

/**
 * The tab bar as the views around it see it.
 */
public interface VTabLayoutInterface {
    int getTabLayoutType();
}
