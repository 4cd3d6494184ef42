/*
 * Keeps a tab bar and a ViewPager2 in step through three links set up by attach: a page callback
 * that moves the indicator while scrolling and selects the tab of the settled page, a tab listener
 * that pages the pager, and an adapter observer that rebuilds all tabs on any data change. attach
 * needs the pager's adapter and may not run twice before detach, which removes all three links.
 * Each selection path checks the current state first, so one selection does not bounce back
 * through the other.
 */
package com.torviria.widget.tabs.internal;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.torviria.widget.tabs.VTabLayout;

/**
 * Binds a tab bar to a ViewPager2: one tab a page, set up by the given configurator; selecting a
 * tab pages the pager, and paging moves the indicator and selects the tab.
 */
public class VTabLayoutMediator {
    private final VTabLayout tabLayout;
    private final ViewPager2 viewPager;
    private final TabConfigurator configurator;
    /**
     * Kept so detach can unregister the observer from the same adapter.
     */
    private RecyclerView.Adapter adapter;
    private boolean attached;
    private ViewPager2.OnPageChangeCallback pageChangeCallback;
    private VTabLayoutInternal.OnTabChangeListener tabChangeListener;
    private RecyclerView.AdapterDataObserver dataObserver;

    public interface TabConfigurator {
        void onConfigureTab(VTabLayoutInternal.Tab tab, int position);
    }

    public VTabLayoutMediator(VTabLayout tabLayout, ViewPager2 viewPager, TabConfigurator configurator) {
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
        this.configurator = configurator;
    }

    /**
     * Attaches: the pager must have its adapter.
     */
    public void attach() {
        if (attached) {
            throw new IllegalStateException("already attached");
        }
        adapter = viewPager.getAdapter();
        if (adapter == null) {
            throw new IllegalStateException("ViewPager2 has no adapter");
        }
        attached = true;
        pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Selected text is left alone while scrolling; it changes only when a page is
                // selected.
                tabLayout.setScrollPosition(position, positionOffset, false, true);
            }

            @Override
            public void onPageSelected(int position) {
                VTabLayoutInternal.Tab tab = tabLayout.getTabAt(position);
                // The check stops a selection made from the tab side from being selected a second
                // time.
                if (tab != null && tabLayout.getSelectedTabPosition() != position) {
                    tabLayout.selectTabItem(tab);
                }
            }
        };
        viewPager.registerOnPageChangeCallback(pageChangeCallback);
        tabChangeListener = new VTabLayoutInternal.OnTabChangeListener() {
            @Override
            public void onTabSelected(VTabLayoutInternal.Tab tab) {
                if (viewPager.getCurrentItem() != tab.getPosition()) {
                    // The check stops a page change that came from the pager from paging it again.
                    viewPager.setCurrentItem(tab.getPosition(), true);
                }
            }

            @Override
            public void onTabUnselected(VTabLayoutInternal.Tab tab) {
            }

            @Override
            public void onTabReselected(VTabLayoutInternal.Tab tab) {
            }
        };
        tabLayout.addTabSelectionListener(tabChangeListener);
        dataObserver = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                populateTabs();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                populateTabs();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                populateTabs();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                populateTabs();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                populateTabs();
            }
        };
        adapter.registerAdapterDataObserver(dataObserver);
        // Builds the tabs once here; after that the observer rebuilds them.
        populateTabs();
        // Puts the indicator and selected text on the pager's current page without animation.
        tabLayout.setScrollPosition(viewPager.getCurrentItem(), 0f, true, true);
    }

    /**
     * Detaches: the tabs stay, but no longer follow or drive the pager.
     */
    public void detach() {
        // Skipped when never attached, since the adapter is only set in attach.
        if (adapter != null) {
            adapter.unregisterAdapterDataObserver(dataObserver);
        }
        tabLayout.removeTabSelectionListener(tabChangeListener);
        viewPager.unregisterOnPageChangeCallback(pageChangeCallback);
        adapter = null;
        attached = false;
    }

    private void populateTabs() {
        // Every change rebuilds all tabs; the old selection is dropped here, so the new one is
        // reported to listeners again.
        tabLayout.removeAllTabs();
        int count = adapter.getItemCount();
        // A current item past the end is clamped to the last page; an empty adapter gives -1,
        // getTabAt returns null and nothing is selected.
        int current = Math.min(viewPager.getCurrentItem(), count - 1);
        for (int i = 0; i < count; i++) {
            VTabLayoutInternal.Tab tab = tabLayout.newTab();
            // The configurator runs before the tab is added, so the tab's position is still -1
            // during the call.
            configurator.onConfigureTab(tab, i);
            // No tab is selected while building; one selection happens after the loop.
            tabLayout.addTabAt(tab, false);
        }
        VTabLayoutInternal.Tab selected = tabLayout.getTabAt(current);
        if (selected != null) {
            tabLayout.selectTabItem(selected);
        }
    }
}
