/*
 * Tests the magnetic-anomaly help screen and the description screen it opens. Each test starts a
 * local NTP server, and the screen is opened at a longitude where it is now noon or midnight, so
 * the sun check can go either way. The static helpers noonLongitude, idleUntil, navigation and
 * shows are shared with CalibrationBySunActivityTest: they compute that longitude, pump the main
 * looper until a condition holds, and find views in a tree.
 */
package com.vivo.compass.truenorth;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vivo.compass.R;
import com.vivo.compass.activity.CalibrationNewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import ntpserver.NtpServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MagneticAnomalyActivityTest {

    private NtpServer ntpServer;

    @Before
    public void setUp() throws Exception {
        ntpServer = new NtpServer("127.0.0.1", 0);
        ntpServer.start();
        System.setProperty("compass.ntp.server", "127.0.0.1:" + ntpServer.getPort());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() {
        ntpServer.stop();
    }

    /** The longitude where it is noon now (the sun at its highest, within a few degrees). */
    static double noonLongitude() {
        // Epoch milliseconds modulo one day give the time since UTC midnight, in hours from 0 up
        // to but not including 24.
        double hours = (System.currentTimeMillis() % 86400000L) / 3600000.0;
        // Each hour from noon is 15° of longitude: at 08:00 UTC, (12 − 8) × 15 = 60° east; at
        // 18:00 UTC, −90°. The result stays within (−180, 180].
        return (12 - hours) * 15;
    }

    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Up to 1000 rounds of idling the main looper and sleeping 10 ms, about 10 s, which gives
        // work on other threads time to post back.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Checks the condition once more, so a timeout fails the test rather than passing
        // silently.
        assertTrue(done.getAsBoolean());
    }

    static View navigation(View toolbar) {
        // VToolbar's first child is its row, which starts with the navigation button
        return ((ViewGroup) ((ViewGroup) toolbar).getChildAt(0)).getChildAt(0);
    }

    static boolean shows(View view, String text) {
        // isShown also requires every ancestor to be visible, and the text must match exactly.
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        // Depth-first; returns true as soon as any descendant matches.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private MagneticAnomalyActivity open(double longitude) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MagneticAnomalyActivity.class)
                .putExtra("longtitude", longitude).putExtra("latitude", 5.0);
        return Robolectric.buildActivity(MagneticAnomalyActivity.class, intent).setup().get();
    }

    @Test
    public void listsSourcesCalibratesByHandAndGoesBack() {
        // A latitude of 5.0 keeps the screen out of polar regions, where the sun check gives no
        // result.
        MagneticAnomalyActivity activity = open(noonLongitude());
        View root = activity.getWindow().getDecorView();
        assertTrue(shows(root, activity.getString(R.string.keep_away_source_pc)));
        assertTrue(shows(root, activity.getString(R.string.keep_away_source_phone_case)));
        assertTrue(shows(root, activity.getString(R.string.keep_away_source_microwave)));
        activity.findViewById(R.id.btn_calibration_by_hand).performClick();
        assertEquals(CalibrationNewActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        navigation(activity.findViewById(R.id.bbk_title_view)).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sunUpOpensTheSunScreen() throws Exception {
        MagneticAnomalyActivity activity = open(noonLongitude());
        activity.findViewById(R.id.btn_calibration_by_sun).performClick();
        // The next screen starts after an asynchronous check. peekNextStartedActivity leaves the
        // intent queued so that getNextStartedActivity can take it.
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CalibrationBySunActivity.class.getName(), next.getComponent().getClassName());
        // The latitude passed in is forwarded to the sun screen.
        assertEquals(5.0, next.getDoubleExtra("latitude", 0), 0);
    }

    @Test
    public void atNightTheTipLinksToTheTimeDescription() throws Exception {
        double noon = noonLongitude();
        // 180° from the noon longitude is midnight, and this choice keeps the result in range: a
        // noon of 60 gives −120.
        MagneticAnomalyActivity activity = open(noon > 0 ? noon - 180 : noon + 180);
        View tip = activity.findViewById(R.id.layout_calibration_not_by_sun);
        // The tip appears only after the sun check finishes, so the test waits for it.
        idleUntil(() -> tip.getVisibility() == View.VISIBLE);
        tip.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Case 0 of des_num is the time explanation; the test defaults to −1 so that a missing
        // extra fails.
        assertEquals(0, next.getIntExtra("des_num", -1));
        CalibrationDescriptionActivity description =
                Robolectric.buildActivity(CalibrationDescriptionActivity.class, next).setup().get();
        assertTrue(shows(description.getWindow().getDecorView(),
                description.getString(R.string.calibration_not_by_sun_time)));
        navigation(description.findViewById(R.id.bbk_title_view)).performClick();
        assertTrue(description.isFinishing());
    }

    @Test
    public void descriptionShowsTheCaseItIsGiven() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CalibrationDescriptionActivity.class);
        CalibrationDescriptionActivity area = Robolectric.buildActivity(CalibrationDescriptionActivity.class,
                intent.putExtra("des_num", 2)).setup().get();
        assertTrue(shows(area.getWindow().getDecorView(), area.getString(R.string.calibration_not_by_sun_area)));
        // The same intent is reused: putExtra replaces des_num 2 with 3 before the second screen
        // is built.
        CalibrationDescriptionActivity function = Robolectric.buildActivity(CalibrationDescriptionActivity.class,
                intent.putExtra("des_num", 3)).setup().get();
        assertTrue(shows(function.getWindow().getDecorView(), function.getString(R.string.calibrate_function_des)));
    }
}
