/*
 * Builds CompassActivity against a shadow magnetic sensor, shared preferences, permissions and
 * location state, and checks the tips it shows and what tapping them starts. setUp clears the
 * static true-north flags and sends a sticky connectivity broadcast. tearDown clears the two
 * DeviceUtils caches that setDeviceCache writes by reflection, so a model or device type forced in
 * one test does not carry into the next. The helpers deliver a sensor event, advance the main
 * looper, find a started screen, read the tip after 1 s, and tap the tip to get the dialog it
 * shows.
 */
package com.vivo.compass.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.torviria.widget.dialog.VDialog;
import com.vivo.compass.R;
import com.vivo.compass.truenorth.MagneticAnomalyActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.compass.support.DeviceConfig;
import app.compass.support.DeviceUtils;
import app.compass.support.SpUtils;

/**
 * The tips on the compass page: the magnetic-interference toast, the location-status tip and the
 * dialogs its tap opens, and the half-open fold tip.
 */
@RunWith(RobolectricTestRunner.class)
public class CompassTipsTest {
    private ShadowSensorManager sensors;
    private Sensor magnetic;

    @Before
    public void setUp() {
        // Static flags survive between tests, so both start cleared.
        DeviceConfig.needTrueNorthCalibration = false;
        DeviceConfig.trueNorthCalibrated = false;
        SensorManager manager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        sensors = shadowOf(manager);
        magnetic = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        sensors.addSensor(magnetic);
        // The platform keeps the last connectivity broadcast sticky: a new receiver gets it at once.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @After
    public void tearDown() throws Exception {
        // Null drops the cached value; the strong-field test sets the same null after overriding
        // the model property.
        setDeviceCache("productModel", null);
        setDeviceCache("deviceType", null);
    }

    /** DeviceUtils caches what the platform reports about the device in static fields. */
    private static void setDeviceCache(String name, String value) throws Exception {
        // Fields are found by name, so if a field in DeviceUtils is renamed, getDeclaredField
        // throws NoSuchFieldException.
        java.lang.reflect.Field field = DeviceUtils.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void send(Sensor sensor, int accuracy, float... values) {
        // Each event reaches every registered listener at once, timestamped with the looper-driven
        // SystemClock.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor)
                .setAccuracy(accuracy).setTimestamp(SystemClock.elapsedRealtimeNanos()).setValues(values).build());
    }

    private static Intent started(CompassActivity compass, Class<?> screen) {
        Intent intent;
        // Started intents that are not the wanted screen, or that have no component, are consumed
        // and lost; the result is null once the queue is empty.
        while ((intent = shadowOf(compass).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && screen.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    @Test
    public void strongFieldWithLowAccuracyShowsTheToastWhoseTapOpensTheAnomalyScreen() throws Exception {
        // The check runs on the special models and tablets only.
        ShadowSystemProperties.override("ro.vivo.product.model", "PD2243");
        // The model is cached in DeviceUtils, so it is cleared after the property override so that
        // it is read again.
        setDeviceCache("productModel", null);
        CompassActivity compass = Robolectric.buildActivity(CompassActivity.class).setup().get();
        int low = SensorManager.SENSOR_STATUS_ACCURACY_LOW;
        // Four LOW samples of 40 µT, 2 s apart, span 8 s without showing the toast.
        for (int i = 0; i < 4; i++) {
            send(magnetic, low, 0f, 40f, 0f);
            idle(2000);
        }
        assertNull(compass.findViewById(R.id.layout_unstable_toast));
        // 250 µT: the toast needs 5 s of it.
        send(magnetic, low, 150f, 200f, 0f);
        // |(150, 200, 0)| = √(22500 + 40000) = 250 µT; a second sample is sent after 5100 ms,
        // before the toast is looked for.
        idle(5100);
        send(magnetic, low, 150f, 200f, 0f);
        idle(1000);
        View toast = compass.findViewById(R.id.layout_unstable_toast);
        assertTrue(toast.isShown());
        // Taps within 300 ms of the toast showing count as rapid; the app reads the wall clock.
        Thread.sleep(350);
        toast.performClick();
        // The tap must have started the anomaly screen; any other starts in the queue are skipped.
        assertTrue(started(compass, MagneticAnomalyActivity.class) != null);
    }

    private static String tipAfterResume(CompassActivity compass) {
        // One second after setup the tip must be shown; the caller compares its text.
        idle(1000);
        TextView tip = compass.findViewById(R.id.text_unstable_tips);
        assertTrue(tip.isShown());
        return tip.getText().toString();
    }

    private static VDialog tapTip(CompassActivity compass) {
        compass.findViewById(R.id.layout_unstable_toast_tips).performClick();
        // The latest dialog counts only while it is showing, and the cast fails if the last dialog
        // was not a VDialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? (VDialog) dialog : null;
    }

    @Test
    public void locationTipShowsTheStatusAndItsTapOpensTheDialogForIt() {
        Context app = RuntimeEnvironment.getApplication();
        // No consent: the consent dialog.
        CompassActivity compass = Robolectric.buildActivity(CompassActivity.class).setup().get();
        // Fresh preferences and no permissions give the no-permission text, and the tap opens the
        // dialog holding dialog_access_message.
        assertEquals(app.getString(R.string.compass_toast_no_permission), tipAfterResume(compass));
        assertTrue(tapTip(compass).findViewById(R.id.dialog_access_message) != null);

        // Consent, no permission, and the system prompt turned off: the dialog that opens the app's settings.
        SpUtils.putBoolean(app, "access_tips", true);
        SpUtils.putBoolean(app, "location_permission_no_prompt", true);
        compass = Robolectric.buildActivity(CompassActivity.class).setup().get();
        assertEquals(app.getString(R.string.compass_toast_no_location), tipAfterResume(compass));
        tapTip(compass).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent settings = shadowOf(compass).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The data URI's scheme-specific part must be the package name, as in package:<name>.
        assertEquals(app.getPackageName(), settings.getData().getSchemeSpecificPart());

        // Permission given but location off: the location-settings dialog, whose button opens them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        // Location is switched off in the shadow manager before the third activity is built.
        shadowOf((android.location.LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(false);
        compass = Robolectric.buildActivity(CompassActivity.class).setup().get();
        assertEquals(app.getString(R.string.compass_toast_no_location), tipAfterResume(compass));
        tapTip(compass).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(compass).getNextStartedActivity().getAction());
    }

    @Test
    public void consentDialogExitStoresTheRefusalAndAgreeStoresConsentAndStartsLocation() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        android.location.LocationManager locations =
                (android.location.LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        CompassActivity compass = Robolectric.buildActivity(CompassActivity.class).setup().get();
        idle(1000);
        // With a default of true, false here can only come from a stored refusal; no location
        // listener may be registered.
        tapTip(compass).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertFalse(SpUtils.getBooleanWithDefault(app, "access_tips", true));
        assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());

        // The tip stays tappable after a refusal. The positive button of the reopened dialog
        // stores consent and registers a location listener.
        tapTip(compass).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(SpUtils.getBoolean2(app, "access_tips"));
        assertFalse(shadowOf(locations).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void halfOpenHingeShowsTheFoldTip() throws Exception {
        // The cached device type is forced to foldable, and the hinge sensor is added before the
        // activity is built.
        setDeviceCache("deviceType", "foldable");
        Sensor hinge = ShadowSensor.newInstance(Sensor.TYPE_HINGE_ANGLE);
        sensors.addSensor(hinge);
        Robolectric.buildActivity(CompassActivity.class).setup();
        // A hinge angle of 175 degrees shows no toast; 90 degrees shows the half-open tip.
        send(hinge, SensorManager.SENSOR_STATUS_ACCURACY_HIGH, 175f, 0f, 1f);
        assertNull(ShadowToast.getLatestToast());
        send(hinge, SensorManager.SENSOR_STATUS_ACCURACY_HIGH, 90f, 0f, 1f);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.half_open_state_tips),
                ShadowToast.getTextOfLatestToast());
    }
}
