package com.torviria.widget.tabs;

/**
 * Resources the tab bar picks by version.
 */
public class TabResources {
    public static int getIndicatorOffsetRes() {
        return R.dimen.torviria_vtablayout_item_indicator_offset;
    }
}
