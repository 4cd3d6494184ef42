package com.vivo.compass.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torviria.widget.dialog.VDialog;
import com.vivo.compass.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

import java.lang.reflect.Field;
import java.time.Duration;

import gnss.SatelliteSignalManager;

/**
 * Without a barometer the altitude comes from GNSS: a strong signal gives the fix's altitude; a
 * weak one blanks it and warns, by a dialog the first time and afterwards by a hint on a tap.
 */
@RunWith(RobolectricTestRunner.class)
public class GnssAltitudeTest {

    private static GnssStatus satellites(float cn0) {
        GnssStatus.Builder status = new GnssStatus.Builder();
        for (int i = 1; i <= 5; i++) {
            status.addSatellite(GnssStatus.CONSTELLATION_GPS, i, cn0, 45f, 60f * i, true, true, true, false, 0f, false, 0f);
        }
        return status.build();
    }

    @Test
    public void gnssGivesTheAltitudeAndAWeakSignalTheHint() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("compass_file", Context.MODE_PRIVATE).edit().putBoolean("access_tips", true).commit();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LOCATION_GPS, true);
        // The manager is a process-wide singleton: start with no request of an earlier test, and
        // use the location service that it holds.
        SatelliteSignalManager.getInstance().stop();
        Field field = SatelliteSignalManager.class.getDeclaredField("mLocationManager");
        field.setAccessible(true);
        ShadowLocationManager gnss = shadowOf((LocationManager) field.get(SatelliteSignalManager.getInstance()));
        gnss.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        CompassActivity compass = Robolectric.buildActivity(CompassActivity.class).setup().get();
        TextView altitude = compass.findViewById(R.id.altitude_value);

        gnss.simulateGnssStatus(satellites(38f));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(29.6525);
        fix.setLongitude(91.1721);
        fix.setAltitude(3656.4);
        gnss.simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("3656.4 m", altitude.getText().toString());

        for (int i = 0; i < 10; i++) {
            gnss.simulateGnssStatus(satellites(12f));
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("--", altitude.getText().toString());
        VDialog dialog = (VDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Once the dialog has been confirmed, a tap on the altitude row shows the hint instead.
        for (int i = 0; i < 10; i++) {
            gnss.simulateGnssStatus(satellites(12f));
        }
        shadowOf(Looper.getMainLooper()).idle();
        compass.findViewById(R.id.altitude_field).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        PopupWindow hint = shadowOf(app).getLatestPopupWindow();
        assertNotNull(hint);
        assertTrue(hint.isShowing());
        assertEquals(compass.getString(R.string.compass_gps_weak_signal_hint),
                ((TextView) hint.getContentView()).getText().toString());

        // A strong update that is lost again within 5 s doesn't report the signal back later.
        gnss.simulateGnssStatus(satellites(38f));
        for (int i = 0; i < 10; i++) {
            gnss.simulateGnssStatus(satellites(12f));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        gnss.simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("--", altitude.getText().toString());
    }
}
