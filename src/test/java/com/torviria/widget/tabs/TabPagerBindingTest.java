/*
 * Binds a tab bar to a two-page ViewPager2 through the mediator and checks both directions:
 * tapping a tab turns the pager, and turning the pager selects the tab. It also checks that each
 * title, scaled as drawn, fits its text view and that the text view sits inside its tab. The main
 * looper is idled after each step so posted work and page scrolling finish before the checks.
 */
package com.torviria.widget.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.torviria.widget.tabs.internal.VTabLayoutInternal;
import com.torviria.widget.tabs.internal.VTabLayoutMediator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TabPagerBindingTest {
    @Test
    public void tappingATabPagesAndPagingSelectsTheTab() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VTabLayoutWithIcon bar = new VTabLayoutWithIcon(activity, null);
        bar.initView(R.style.Vigour_Widget_VTabLayout_Title);
        ViewPager2 pager = new ViewPager2(activity);
        pager.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View page = new View(parent.getContext());
                // ViewPager2 requires pages that fill it (-1 is MATCH_PARENT) and throws
                // otherwise.
                page.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
                return new RecyclerView.ViewHolder(page) { };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 2;
            }
        });
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(bar);
        // Full width and 600 px high, so the pager has room to lay out its pages.
        root.addView(pager, new LinearLayout.LayoutParams(-1, 600));
        activity.setContentView(root);
        VTabLayout tabs = bar.getVTabLayout();
        // attach makes one tab per adapter item, titled Page 0 and Page 1, and links selection
        // both ways.
        new VTabLayoutMediator(tabs, pager, (tab, position) -> tabs.addTabWithText(tab, "Page " + position)).attach();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, tabs.getTabCount());

        tabs.getTabAt(1).view.performClick();
        // One second lets the smooth scroll started by the tap finish before the current item is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, pager.getCurrentItem());
        assertTitleFits(tabs.getTabAt(0));
        assertTitleFits(tabs.getTabAt(1));

        // false jumps without animation, so one idle is enough for the tab selection to follow.
        pager.setCurrentItem(0, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, tabs.getSelectedTabPosition());
    }

    /** The title, as drawn at its scale, lies whole within its text view, and the tab leaves room on both sides of it. */
    private static void assertTitleFits(VTabLayoutInternal.Tab tab) {
        TextView text = tab.view.getTextView();
        // Line edges in text view coordinates: the layout's line left or right plus the total left
        // padding.
        float start = text.getTotalPaddingLeft() + text.getLayout().getLineLeft(0);
        float end = text.getTotalPaddingLeft() + text.getLayout().getLineRight(0);
        float pivot = text.getPivotX();
        // Scaling about pivotX maps x to pivot + (x - pivot) * scale; with pivot 50, scale 0.9 and
        // start 5 that is 9.5, which must not fall below 0.
        assertTrue(pivot + (start - pivot) * text.getScaleX() >= 0);
        // The width the title is given is cut to whole pixels.
        assertTrue(pivot + (end - pivot) * text.getScaleX() < text.getWidth() + 1);
        // In tab coordinates, the text view must start after the tab's left edge and end before
        // its right edge.
        assertTrue(text.getLeft() > 0 && text.getRight() < tab.view.getWidth());
    }
}
