/*
 * Robolectric tests of UI-library views: a tips layout must report its measured content size and
 * keep its background colour apart from other tips and from the resource drawable, an animated
 * linear layout must draw its stroke, and an offset smooth scroller must take its scroll time from
 * screen density.
 */
package com.torviria.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galsanex.helptips.BbkTipsLayout;
import com.torviria.widget.button.VAnimLinearLayout;
import com.torviria.widget.recyclerview.LinearSmoothScrollerOffset;
import com.vivo.compass.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/**
 * UI-library views that no screen of the app uses yet.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryViewsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private BbkTipsLayout tip(String text) {
        // The content background attribute points every tip at the same drawable resource, which
        // is what makes the later colour checks meaningful.
        BbkTipsLayout tip = new BbkTipsLayout(context, Robolectric.buildAttributeSet()
                .addAttribute(com.vigour.funtouchui.R.attr.tipsContentBackground, "@drawable/day_theme_bj").build());
        TextView content = new TextView(context);
        content.setText(text);
        tip.addView(content);
        // At most 200 px wide, so the long text wraps onto several lines; at most 1000 px high.
        tip.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
        return tip;
    }

    private static int centre(Drawable drawable) {
        // Drawing into a 10 x 10 bitmap and reading pixel (5, 5) tests only the fill at the
        // middle, not edges or rounded corners.
        Bitmap bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, 10, 10);
        drawable.draw(new Canvas(bitmap));
        return bitmap.getPixel(5, 5);
    }

    @Test
    public void tipKeepsWrappedContentSizeAndItsOwnColour() {
        BbkTipsLayout first = tip("A help tip long enough to wrap over several lines of this narrow bubble");
        View content = first.getChildAt(0);
        int width = content.getMeasuredWidth();
        int height = content.getMeasuredHeight();
        // Sizes are compared as one WxH string so a failure shows both numbers at once.
        assertEquals(width + "x" + height, first.getContentSize().getWidth() + "x" + first.getContentSize().getHeight());

        BbkTipsLayout second = tip("Second");
        // Both tips exist before either is recoloured: if they shared one drawable state, the
        // later blue would also show in the first tip.
        first.setBackgroundColor(Color.RED);
        second.setBackgroundColor(Color.BLUE);
        assertEquals(Color.RED, centre(content.getBackground()));
        assertEquals(Color.BLUE, centre(second.getChildAt(0).getBackground()));
        // The resource drawable itself must still draw its own colour, unchanged by the
        // setBackgroundColor calls.
        assertEquals(0xFFF5F6F8, centre(context.getDrawable(R.drawable.day_theme_bj)));
    }

    @Test
    public void animLayoutDrawsItsStrokeWithoutBackground() {
        VAnimLinearLayout layout = new VAnimLinearLayout(context, null);
        // With the stroke on and no background set, the pixel one in from the left edge at
        // mid-height must be the stroke colour.
        layout.setStrokeEnable(true);
        FrameLayout parent = new FrameLayout(context);
        parent.addView(layout, new FrameLayout.LayoutParams(100, 100));
        parent.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 100, 100);
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        parent.draw(new Canvas(bitmap));
        assertEquals(0xff579cf8, bitmap.getPixel(1, 50));
    }

    @Test
    public void offsetScrollerTakesItsSpeedFromTheDensity() {
        // The anonymous subclass exists only to expose the protected calculateTimeForScrolling to
        // the test.
        var scroller = new LinearSmoothScrollerOffset(context) {
            int timeFor(int dx) {
                return calculateTimeForScrolling(dx);
            }
        };
        // 100 ms per inch: 1000 px at 160 dpi take 625 ms.
        assertEquals(625, scroller.timeFor(1000));
    }
}
