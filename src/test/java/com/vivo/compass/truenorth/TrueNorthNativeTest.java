/*
 * Calls the native sun-prerequisite check with fixed places and times. The result is 1 when the
 * sun is usable, 0 at night and 2 inside the polar circle.
 */
package com.vivo.compass.truenorth;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Locale;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TrueNorthNativeTest {

    /** At 39.9N 116.4E on 20 March 2024: noon (04:00 UTC) yes, midnight no; inside the polar circle never. */
    @Test
    public void sunPrerequisite() {
        // The time is passed as text in this pattern. SimpleDateFormat renders it in the JVM's
        // default time zone; the locale affects only the symbols.
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss.SSS", Locale.CHINA);
        String noon = format.format(1710907200000L);
        assertEquals(1, TrueNorthNative.CompassEstimatePrerequisite(39.9042, 116.4074, noon, 8));
        assertEquals(0, TrueNorthNative.CompassEstimatePrerequisite(39.9042, 116.4074,
                format.format(1710907200000L + 12 * 3600000L), 8));
        assertEquals(2, TrueNorthNative.CompassEstimatePrerequisite(78.2, 15.6, noon, 8));
    }
}
