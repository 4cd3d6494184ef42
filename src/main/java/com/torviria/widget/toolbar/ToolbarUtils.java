package com.torviria.widget.toolbar;

import k0.CollapsingItem;

/** Sizes and collapse settings that the toolbar gives its child buttons. */
public abstract class ToolbarUtils {

    /** Minimum width and height of a toolbar button in portrait: 48 dp square. */
    public static int[] getDefaultMinWidthHeight(VToolbar toolbar) {
        int size = dp(toolbar, 48);
        return new int[]{size, size};
    }

    /** In landscape the bar is lower: 48 dp wide, 40 dp high. */
    public static int[] getDefaultMinWidthHeightLandstyle(VToolbar toolbar) {
        return new int[]{dp(toolbar, 48), dp(toolbar, 40)};
    }

    /** Only an expandable toolbar scales its children while collapsing. */
    public static void applyCollapsingScale(VToolbar toolbar, CollapsingItem item) {
        item.setScaleEnable(toolbar.isExpandable());
    }

    /** A child of a fixed-height toolbar moves from the toolbar's start padding. */
    public static void applyCollapsingOffset(VToolbar toolbar, CollapsingItem item) {
        item.setInitialOffset(toolbar.getPaddingStart());
    }

    private static int dp(VToolbar toolbar, int dp) {
        return Math.round(dp * toolbar.getResources().getDisplayMetrics().density);
    }
}
