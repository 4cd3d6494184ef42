/*
 * Builds CompassActivity with orientation and accelerometer shadow sensors and checks what it
 * shows. A heading becomes digit text and a direction letter, and accelerometer samples move the
 * bubble on the compass page and on the level page and set the tilt degrees. settle drives time by
 * hand: each step runs the other loopers, advances the main looper 20 ms and draws the dial.
 * sendTimes spaces repeated samples 100 ms apart and then settles 1.5 s, and bubble locates the
 * bubble from the pixels left after removing transparent and listed colours.
 */
package com.vivo.compass.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.torviria.widget.tabs.VTabLayoutWithIcon;
import com.vivo.compass.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;

/**
 * The main screen as the sensors drive it: heading dial and text, the small bubble, the level page.
 */
@RunWith(RobolectricTestRunner.class)
public class CompassActivityTest {
    private CompassActivity activity;
    private SensorManager sensorManager;

    @Before
    public void setUp() {
        // Frames come with the clock that settle() advances, not ahead of it.
        ShadowChoreographer.setPaused(true);
        ActivityController<CompassActivity> controller = Robolectric.buildActivity(CompassActivity.class);
        sensorManager = controller.get().getSystemService(SensorManager.class);
        // Sensors are added before setup() runs the activity's lifecycle, through the activity
        // instance the controller has made but not yet created.
        shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
        shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        activity = controller.setup().get();
        settle(200);
    }

    /** Lets the worker thread, the view timers and the dial's frames run for the given time. */
    private void settle(int millis) {
        View dial = activity.findViewById(R.id.compass_view);
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 480, Bitmap.Config.ARGB_8888));
        // Steps are 20 ms and round up: 1500 ms is 75 steps, and 30 ms is 2 steps (40 ms).
        for (int t = 0; t < millis; t += 20) {
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                if (looper != Looper.getMainLooper()) {
                    // Other loopers, such as a worker thread's, run only the tasks due at the
                    // current time; only the main looper is advanced here.
                    shadowOf(looper).idle();
                }
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // The dial is drawn only while shown, so it is skipped while the level page is up.
            if (dial != null && dial.isShown()) {
                dial.draw(canvas);
            }
        }
    }

    private void send(int type, float... values) {
        sendTimes(1, type, values);
    }

    /** A device held still: the sensor repeats the sample until the app's low-pass filter settles. */
    private void sendTimes(int times, int type, float... values) {
        for (int i = 0; i < times; i++) {
            shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(sensorManager.getDefaultSensor(type)).setValues(values).setTimestamp(1L).build());
            // The app takes at most one accelerometer sample per 100 ms.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        settle(1500);
    }

    private String text(int id) {
        TextView view = activity.findViewById(id);
        // A hidden view gives an empty string, so joining the digit views yields "95°" for a
        // heading of 95.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
    }

    /** Centre of the pixels that are drawn in none of the given colours, i.e. the bubble's. */
    private static PointF bubble(View view, int... others) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        int width = bitmap.getWidth();
        int[] pixels = new int[width * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, bitmap.getHeight());
        float x = 0;
        float y = 0;
        int count = 0;
        for (int i = 0; i < pixels.length; i++) {
            // A pixel counts as background when fully transparent (alpha 0) or exactly equal to
            // one of the given ARGB colours; all other pixels are averaged.
            boolean other = pixels[i] >>> 24 == 0;
            for (int color : others) {
                other |= pixels[i] == color;
            }
            if (!other) {
                // Row-major index to coordinates: with a width of 100, index 250 is (50, 2).
                x += i % width;
                y += i / width;
                count++;
            }
        }
        // Without a bubble pixel, count stays 0 and the division below would give NaN.
        assertTrue("bubble drawn", count > 0);
        return new PointF(x / count, y / count);
    }

    @Test
    public void headingTurnsDialAndShowsDegreesAndDirection() {
        // Each row pairs the heading sent with the degrees expected, and directions holds the
        // letter for the same row: a heading of 95 must read "95°" and "E".
        float[][] cases = {{0, 0}, {95, 95}, {270, 270}};
        String[] directions = {"N", "E", "W"};
        for (int i = 0; i < cases.length; i++) {
            send(Sensor.TYPE_ORIENTATION, cases[i][0], 0, 0);
            String degrees = text(R.id.compass_hundred) + text(R.id.compass_ten) + text(R.id.compass_unit)
                    + text(R.id.compass_symbol_text);
            assertEquals((int) cases[i][1] + "\u00b0", degrees);
            assertEquals(directions[i], text(R.id.direction_text));
        }
    }

    @Test
    public void accelerometerMovesTheSmallBubble() {
        View bubbleView = activity.findViewById(R.id.gradient_view_in_compass);
        sendTimes(100, Sensor.TYPE_ACCELEROMETER, 0, 0, 9.8f);
        // In every bubble() call of this class, 0xFF546E7A and 0xFF2E7D32 are excluded as
        // non-bubble colours.
        PointF flat = bubble(bubbleView, 0xFF546E7A, 0xFF2E7D32);
        // (3, 0, 9.3) tilts about atan(3/9.3) ≈ 18 degrees; the bubble must shift more than 10 px.
        sendTimes(100, Sensor.TYPE_ACCELEROMETER, 3f, 0, 9.3f);
        PointF tilted = bubble(bubbleView, 0xFF546E7A, 0xFF2E7D32);
        assertTrue("moved " + flat + " -> " + tilted, Math.hypot(tilted.x - flat.x, tilted.y - flat.y) > 10);
    }

    @Test
    public void levelTabShowsTiltAndMovesTheBubble() {
        VTabLayoutWithIcon tabs = activity.findViewById(R.id.compass_tablayout);
        // Clicking the second tab's view switches the pager, and the 1000 ms settle lets the page
        // change finish before its index is checked.
        tabs.getVTabLayout().getTabAt(1).view.performClick();
        settle(1000);
        assertEquals(1, ((ViewPager2) activity.findViewById(R.id.compassViewPager)).getCurrentItem());

        sendTimes(100, Sensor.TYPE_ACCELEROMETER, 0, 0, 9.8f);
        TextView degree = activity.findViewById(R.id.gradient_degree);
        assertEquals("0\u00b0", degree.getText().toString());
        View level = activity.findViewById(R.id.gradient_view);
        PointF flat = bubble(level, 0xFF546E7A, 0xFF2E7D32);

        // A single tilted sample is smoothed, not shown at once.
        send(Sensor.TYPE_ACCELEROMETER, 0, 4.9f, 8.48f);
        // atan(4.9/8.48) is about 30 degrees, yet one sample moves the reading only to 2 degrees;
        // 100 more samples reach 30.
        assertEquals("2\u00b0", degree.getText().toString());
        sendTimes(100, Sensor.TYPE_ACCELEROMETER, 0, 4.9f, 8.48f);
        assertEquals("30\u00b0", degree.getText().toString());
        PointF tilted = bubble(level, 0xFF546E7A, 0xFF2E7D32);
        assertTrue("moved " + flat + " -> " + tilted, Math.hypot(tilted.x - flat.x, tilted.y - flat.y) > 10);

        // Gravity wholly on y is 90 degrees. 400 samples, 40 s of them, let the smoothed value
        // climb from 30 to 90.
        sendTimes(400, Sensor.TYPE_ACCELEROMETER, 0, 9.8f, 0);
        assertEquals("90\u00b0", degree.getText().toString());
    }
}
