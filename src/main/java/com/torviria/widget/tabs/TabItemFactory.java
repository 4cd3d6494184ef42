package com.torviria.widget.tabs;

import android.content.Context;
import android.view.LayoutInflater;

import com.torviria.widget.tabs.internal.VTabLayoutInternal;

/**
 * The button-style tab items: each draws its own state, so the bar's own indicator is off.
 */
public class TabItemFactory {
    public static void setupButtonStyle(Context context, VTabLayout tabLayout) {
        tabLayout.setSelectedTabIndicatorHeight(0);
    }

    public static VTabLayoutInternal.TabIndicator createTabItem(Context context, VTabLayoutInternal.Tab tab) {
        VTabItemStartOverImpl item = (VTabItemStartOverImpl) LayoutInflater.from(context)
                .inflate(R.layout.torviria_vtablayout_start_over_tab_item, tab.view, false);
        item.setIndicatorHeight(0);
        return item;
    }

    /**
     * Shows each button item in its tab's selected state.
     */
    public static void updateButtonItems(VTabLayout tabLayout) {
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            VTabLayoutInternal.Tab tab = tabLayout.getTabAt(i);
            if (tab.getCustomView() != null) {
                tab.getCustomView().setSelected(i == tabLayout.getSelectedTabPosition());
            }
        }
    }
}
