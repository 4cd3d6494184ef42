/*
 * Turns a tap on the segmented bar into a tab selection. shouldIntercept claims every down.
 * handleTouch stores the down point and, on up, treats the gesture as a tap only if the finger
 * stayed within touch slop on both axes. It then selects the first tab whose horizontal span
 * contains the up position. Move events are ignored, so a down must come before each up.
 */
package com.torviria.widget.tabs;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.torviria.widget.tabs.internal.VTabLayoutInternal;

/**
 * Touch of the segmented tab bar: a tap selects the segment under the finger.
 */
public class SegmentTouchHelper {
    private final VTabLayout tabLayout;
    private final int touchSlop;
    private float downX;
    private float downY;

    public SegmentTouchHelper(VTabLayout tabLayout, Context context) {
        this.tabLayout = tabLayout;
        this.touchSlop = android.view.ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public boolean shouldIntercept(MotionEvent event) {
        return event.getActionMasked() == MotionEvent.ACTION_DOWN;
    }

    public void handleTouch(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                // Each axis is checked on its own. With a slop of 16, a move of 10 across and 20
                // down is not a tap.
                if (Math.abs(event.getX() - downX) > touchSlop || Math.abs(event.getY() - downY) > touchSlop) {
                    break;
                }
                // Both this x and each tab's left below add the bar's scroll, so the comparison
                // happens in the same coordinates.
                float x = event.getX() + tabLayout.getScrollX();
                for (int i = 0; i < tabLayout.getTabCount(); i++) {
                    VTabLayoutInternal.Tab tab = tabLayout.getTabAt(i);
                    View view = tab.view;
                    int[] location = new int[2];
                    view.getLocationInWindow(location);
                    int[] origin = new int[2];
                    tabLayout.getLocationInWindow(origin);
                    // The difference in window positions gives the tab's on-screen offset inside
                    // the bar, whatever views lie between them.
                    float left = location[0] - origin[0] + tabLayout.getScrollX();
                    if (x >= left && x < left + view.getWidth()) {
                        tabLayout.selectTabItem(tab);
                        // Only the first tab that matches is selected. An up that lands in a gap
                        // between tabs selects nothing.
                        break;
                    }
                }
                break;
            default:
                break;
        }
    }
}
