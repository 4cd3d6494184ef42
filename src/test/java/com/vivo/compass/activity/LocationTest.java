package com.vivo.compass.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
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
import org.robolectric.shadows.ShadowLocationManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.Locale;

import app.compass.support.DeviceUtils;

/**
 * The compass page with consent and location permission: a fix shows as degrees, minutes and
 * seconds with its hemisphere, and the geocoder's city beside it.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationTest {
    private Application app;
    private ShadowLocationManager locations;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("compass_file", Context.MODE_PRIVATE).edit().putBoolean("access_tips", true).commit();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Overseas builds show the city in any language.
        DeviceUtils.setOverseas(true);
    }

    @After
    public void tearDown() {
        DeviceUtils.setOverseas(false);
    }

    private String text(CompassActivity compass, int id) {
        return ((TextView) compass.findViewById(id)).getText().toString();
    }

    private void fix(CompassActivity compass, double lat, double lon, String city) throws Exception {
        Address address = new Address(Locale.US);
        address.setLocality(city);
        address.setAdminArea(city);
        // The host's geocoder answers per instance: the activity's own one gets the address.
        Field geocoder = CompassActivity.class.getDeclaredField("mGeocoder");
        geocoder.setAccessible(true);
        shadowOf((Geocoder) geocoder.get(compass)).setFromLocation(Collections.singletonList(address));
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        locations.simulateLocation(location);
        // The geocoder runs on a background thread and posts the city back to the main looper.
        for (int i = 0; i < 500 && !city.equals(text(compass, R.id.location_info)); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A fix shows its coordinates and city; the next network fix, 5 minutes on, replaces both. */
    @Test
    public void fixesShowCoordinatesAndCity() throws Exception {
        CompassActivity compass = Robolectric.buildActivity(CompassActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        fix(compass, 39.9042, 116.4074, "Beijing");
        assertTrue(text(compass, R.id.latitude_value).startsWith("39°54′"));
        assertEquals("N", text(compass, R.id.latitude_orientation));
        assertTrue(text(compass, R.id.longitude_value).startsWith("116°24′"));
        assertEquals("E", text(compass, R.id.longitude_orientation));
        assertEquals("Beijing", text(compass, R.id.location_info));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        fix(compass, -33.8688, 151.2093, "Sydney");
        assertTrue(text(compass, R.id.latitude_value).startsWith("33°52′"));
        assertEquals("S", text(compass, R.id.latitude_orientation));
        assertTrue(text(compass, R.id.longitude_value).startsWith("151°12′"));
        assertEquals("Sydney", text(compass, R.id.location_info));

        // 59.96 seconds round up into the next minute and degree.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        fix(compass, 30.99999, 121.4737, "Shanghai");
        assertEquals("31°0′0″", text(compass, R.id.latitude_value));
    }
}
