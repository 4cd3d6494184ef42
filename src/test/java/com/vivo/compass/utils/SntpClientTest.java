/*
 * Gets the network time from a local NTP server through NetworkUtils, then checks that SntpClient
 * reports failure when asked for a public host with a 200 ms timeout.
 */
package com.vivo.compass.utils;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.compass.support.NetworkUtils;
import ntpserver.NtpServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SntpClientTest {

    @Test
    public void timeFromLocalServerAndNoneWithoutOne() throws Exception {
        NtpServer server = new NtpServer("127.0.0.1", 0);
        server.start();
        System.setProperty("compass.ntp.server", "127.0.0.1:" + server.getPort());
        // The local server answers with the machine's own clock, so the result matches
        // currentTimeMillis within 1 s.
        assertEquals(System.currentTimeMillis(), NetworkUtils.getNetworkTime(), 1000);
        server.stop();
        // False is the failure result, with the local server already stopped.
        assertFalse(new SntpClient().requestTime("pool.ntp.org", 200));
        System.clearProperty("compass.ntp.server");
    }
}
