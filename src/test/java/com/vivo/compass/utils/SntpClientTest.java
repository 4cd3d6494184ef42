package com.vivo.compass.utils;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ntpserver.NtpServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SntpClientTest {

    @Test
    public void timeFromLocalServerAndNoneWithoutOne() throws Exception {
        NtpServer server = new NtpServer("127.0.0.1", 0);
        server.start();
        System.setProperty("compass.ntp.server", "127.0.0.1:" + server.getPort());
        SntpClient client = new SntpClient();
        assertTrue(client.requestTime("pool.ntp.org", 3000));
        assertEquals(System.currentTimeMillis(), client.getNtpTime(), 1000);
        server.stop();
        assertFalse(client.requestTime("pool.ntp.org", 200));
    }
}
