/*
 * Robolectric tests of support helpers and app rules: altitude from pressure, angle wrapping,
 * layout params, event reporting gated by consent and the experience plan, and sensor text
 * parsing, each checked against fixed numbers.
 */
package app.compass.support;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import com.vivo.compass.CompassApplication;
import com.vivo.vcode.Tracker;
import com.vivo.vcode.bean.SingleEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sensor.SensorData;

@RunWith(RobolectricTestRunner.class)
public class SupportRulesTest {

    @Test
    public void altitudeIsZeroAtSeaLevelAndRisesAsPressureFalls() {
        // Equal pressures give 0; 900 against 1013.25 must give about 990 m, and pressure above
        // the reference a negative altitude.
        assertEquals(0f, DisplayUtils.calculateAltitude(1013.25f, 1013.25f), 0.001f);
        float altitude = DisplayUtils.calculateAltitude(900f, 1013.25f);
        assertTrue("about 990 m, got " + altitude, altitude > 980f && altitude < 1000f);
        assertTrue(DisplayUtils.calculateAltitude(1030f, 1013.25f) < 0f);
    }

    @Test
    public void headingsAreNormalisedIntoOneTurn() {
        // -30 wraps to 330 and 370 to 10; fraction keeps what follows the whole number, so 31.5
        // gives 0.5.
        assertEquals(330f, DisplayUtils.normalizeDegree(-30f), 0.001f);
        assertEquals(10f, DisplayUtils.normalizeDegrees(370f), 0.001f);
        assertEquals(0.5, DisplayUtils.fraction(31.5), 1e-6);
    }

    @Test
    public void resizeKeepsADimensionGivenAsZero() {
        View view = new View(RuntimeEnvironment.getApplication());
        view.setLayoutParams(new ViewGroup.MarginLayoutParams(40, 50));
        // A width of 0 keeps the 40 px width while 70 replaces the height; the margin call sets
        // only top and bottom.
        ViewLayoutUtils.resizeView(view, 0, 70);
        ViewLayoutUtils.setMarginTopBottom(view, 3, 4);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        assertEquals(40, params.width);
        assertEquals(70, params.height);
        assertEquals(3, params.topMargin);
        assertEquals(4, params.bottomMargin);
    }

    @Test
    public void startAndSessionAreReportedOnlyWithConsentAndExperiencePlan() {
        CompassApplication app = (CompassApplication) RuntimeEnvironment.getApplication();
        // Consent is stored so that only the plan setting differs between rounds; the list is
        // cleared so earlier tests leave nothing in it.
        SpUtils.putBoolean(app, "access_tips", true);
        Tracker.REPORTED.clear();
        app.onCreate();
        Robolectric.buildActivity(Activity.class).setup().stop();
        assertTrue("plan 0 drops events", Tracker.REPORTED.isEmpty());

        // With the plan set to 1, the same start and stop must give exactly two events, start then
        // session, the session carrying a non-negative time.
        Settings.System.putInt(app.getContentResolver(), "user_experience_improve_plan", 1);
        app.onCreate();
        Robolectric.buildActivity(Activity.class).setup().stop();
        assertEquals(2, Tracker.REPORTED.size());
        assertEquals("A105|10001", ((SingleEvent) Tracker.REPORTED.get(0)).id);
        SingleEvent session = (SingleEvent) Tracker.REPORTED.get(1);
        assertEquals("A105|10003", session.id);
        assertTrue(Long.parseLong((String) session.params.get("time")) >= 0);
    }

    @Test
    public void sensorSampleTextParsesBackUpToTheFirstBadEntry() {
        SensorData data = new SensorData();
        // From the first entry that is not a number, here x, every later value becomes 0, while
        // the array keeps three entries.
        data.setValuesText("[1.0, 2.5, -3.0]");
        assertArrayEquals(new float[]{1f, 2.5f, -3f}, data.getData(), 0f);
        data.setValuesText("[4.0, x, 6.0]");
        assertArrayEquals(new float[]{4f, 0f, 0f}, data.getData(), 0f);
    }
}
