/*
 * Feeds 200 alternating readings to ClimbFilter.BaroFilter and checks only the last output.
 */
package com.vivo;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ClimbFilterTest {

    /** Readings jumping 1000 +- 2 hPa at 10 Hz come out within 0.1 hPa of 1000. */
    @Test
    public void smoothsPressure() {
        double filtered = 0;
        for (int i = 0; i < 200; i++) {
            // Timestamps are nanoseconds: each step of 100000000 ns is the 0.1 s between readings.
            filtered = ClimbFilter.BaroFilter(i % 2 == 0 ? 1002 : 998, i * 100000000L, 5);
        }
        assertEquals(1000, filtered, 0.1);
    }
}
