/*
 * Checks the barometer readout on the compass page against a local weather server that answers
 * sea-level pressure for a fix. setUp starts that server on a free port, points the app at it
 * through a system property, and grants location. It then registers a fake barometer before the
 * activity is built. pressureAt feeds a location and a stream of 1000 hPa readings, pumping the
 * main looper between them. The tests read the two text views back as numbers.
 */
package com.vivo.compass.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import com.vivo.compass.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import weatherserver.WeatherServer;

/**
 * The barometer on the compass page: its smoothed reading shows as the pressure, and with the
 * server's sea-level pressure for the fix, as the altitude.
 */
@RunWith(RobolectricTestRunner.class)
public class PressureTest {
    /**
     * Started in setUp and stopped in tearDown, so each test gets its own server and port.
     */
    private WeatherServer server;
    /**
     * Shadow of the application's sensor manager; pressureAt sends barometer events through it to
     * whatever listeners the activity registered.
     */
    private ShadowSensorManager sensors;
    private Sensor barometer;
    private CompassActivity compass;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which getPort reports on the next lines.
        server = new WeatherServer("127.0.0.1", 0);
        server.start();
        System.setProperty("compass.server", "http://127.0.0.1:" + server.getPort());
        Application app = RuntimeEnvironment.getApplication();
        // Stored with commit before the activity is built, so the value is already on disk when
        // the page starts.
        app.getSharedPreferences("compass_file", Context.MODE_PRIVATE).edit().putBoolean("access_tips", true).commit();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // Permissions, the network provider and the barometer are all set up before buildActivity,
        // so they are in place when setup() starts the page.
        sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        barometer = ShadowSensor.newInstance(Sensor.TYPE_PRESSURE);
        sensors.addSensor(barometer);
        compass = Robolectric.buildActivity(CompassActivity.class).setup().get();
        // Runs whatever the activity posted while starting, so its views and listeners are ready
        // before a test feeds data.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        server.stop();
        // Cleared so a later test class does not send requests to this server after it has
        // stopped.
        System.clearProperty("compass.server");
    }

    /**
     * A fix, whose sea-level pressure the server answers, and barometer readings of 1000 hPa 100 ms
     * apart: at least 30 of them, and up to 300 while no altitude shows.
     */
    private void pressureAt(double lat, double lon) throws InterruptedException {
        // The provider matches the one enabled in setUp.
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        shadowOf((LocationManager) compass.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        // The geocoder and the server's answer come back on other threads.
        for (int i = 0; i < 300 && (i < 30 || "--".equals(text(R.id.altitude_value))); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            // Timestamps step 100 ms per reading (i × 100,000,000 ns), so 30 readings span 3 s of
            // sensor time whatever the wall-clock pace.
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(barometer)
                    .setTimestamp(i * 100_000_000L).setValues(new float[] {1000f}).build());
        }
    }

    private String text(int id) {
        // The view is looked up on every call, so it always reflects the latest text after the
        // looper was idled.
        return ((TextView) compass.findViewById(id)).getText().toString();
    }

    private float number(int id) {
        // Keeps only minus signs, digits and dots before parsing, so a unit beside the value is
        // dropped; e.g. "105.5 m" becomes "105.5". Text with no digits, such as "--", makes
        // parseFloat throw.
        return Float.parseFloat(text(id).replaceAll("[^-0-9.]", ""));
    }

    @Test
    public void pressureAndAltitudeFromTheSeaLevelPressure() throws Exception {
        pressureAt(39.9042, 116.4074);
        // Every reading is 1000 hPa, so any smoothing of the stream must settle at 1000 within
        // 0.1.
        assertEquals(1000f, number(R.id.gas_pressure_value), 0.1f);
        // Beijing's sea-level pressure on the server is 1012.6 hPa: 105.5 m by the barometric formula.
        assertEquals(105.5f, number(R.id.altitude_value), 1f);
    }

    @Test
    public void noAltitudeWhenTheServerKnowsNoSeaLevelPressure() throws Exception {
        // The server has no sea-level pressure for this point (PressureRequestTest gets retcode 1
        // for it). pressureAt therefore runs all 300 rounds and the altitude stays "--".
        pressureAt(0.5, -30.2);
        assertEquals(1000f, number(R.id.gas_pressure_value), 0.1f);
        assertEquals("--", text(R.id.altitude_value));
    }
}
