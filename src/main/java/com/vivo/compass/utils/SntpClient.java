/*
 * Sends one SNTP client packet, checks that the reply is a server's answer echoing this request,
 * and computes the clock offset from four timestamps. A result is stored as a pair: ntpTime is the
 * network time at the moment ntpTimeReference was read from elapsedRealtime, so a later time is
 * ntpTime plus the ticks elapsed since then. Every failure, from a timeout to a rejected reply,
 * logs and returns false and leaves the previous pair unchanged.
 */
package com.vivo.compass.utils;

import android.os.SystemClock;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Arrays;

import app.compass.support.Logger;

/**
 * Asks an NTP server for the time over UDP (SNTP). The system property "compass.ntp.server"
 * (host or host:port) points every lookup at that server instead, e.g. one on this machine.
 */
public class SntpClient {

    private static final int NTP_PORT = 123;
    private static final int PACKET_SIZE = 48;
    private static final int ORIGINATE_OFFSET = 24;
    private static final int RECEIVE_OFFSET = 32;
    private static final int TRANSMIT_OFFSET = 40;
    /** Seconds from 1900, the NTP epoch, to 1970. */
    private static final long OFFSET_1900_TO_1970 = 2208988800L;

    private long ntpTime;
    private long ntpTimeReference;

    public boolean requestTime(String host, int timeout) {
        int port = NTP_PORT;
        String server = System.getProperty("compass.ntp.server");
        if (server != null) {
            int colon = server.lastIndexOf(':');
            // The last colon splits host from port: "time.example:1123" gives host time.example
            // and port 1123; with no colon the whole value replaces the host and port 123 is used.
            host = colon > 0 ? server.substring(0, colon) : server;
            port = colon > 0 ? Integer.parseInt(server.substring(colon + 1)) : NTP_PORT;
        }
        try (DatagramSocket socket = new DatagramSocket()) {
            // Timeout in milliseconds for receive; when it expires, receive throws and the catch
            // returns false.
            socket.setSoTimeout(timeout);
            byte[] buffer = new byte[PACKET_SIZE];
            // leap indicator 0, version 3, mode 3 (client)
            buffer[0] = 0x1b;
            long requestTime = System.currentTimeMillis();
            long requestTicks = SystemClock.elapsedRealtime();
            writeTimestamp(buffer, TRANSMIT_OFFSET, requestTime);
            // Keeps the 8 transmit-timestamp bytes; a genuine reply copies them into its originate
            // field, which is checked below.
            byte[] sent = Arrays.copyOfRange(buffer, TRANSMIT_OFFSET, PACKET_SIZE);
            socket.send(new DatagramPacket(buffer, PACKET_SIZE, InetAddress.getByName(host), port));
            DatagramPacket response = new DatagramPacket(buffer, PACKET_SIZE);
            socket.receive(response);
            long responseTicks = SystemClock.elapsedRealtime();
            // The reply time is derived from the monotonic clock rather than read from the wall
            // clock again, so a wall-clock change during the round trip does not skew it.
            long responseTime = requestTime + (responseTicks - requestTicks);
            int mode = buffer[0] & 0x7;
            int stratum = buffer[1] & 0xff;
            long receive = readTimestamp(buffer, RECEIVE_OFFSET);
            long transmit = readTimestamp(buffer, TRANSMIT_OFFSET);
            // only a server's answer to this very request counts
            if (response.getLength() < PACKET_SIZE || (mode != 4 && mode != 5) || stratum == 0
                    || stratum > 15 || transmit == 0
                    || !Arrays.equals(sent, Arrays.copyOfRange(buffer, ORIGINATE_OFFSET, RECEIVE_OFFSET))) {
                Logger.warn("SntpClient", "requestTime " + host + ": bad answer");
                return false;
            }
            // The offset is the mean of the two one-way differences: request 1000, receive 1600,
            // transmit 1610 and response 1100 give (600 + 510) / 2 = 555, so ntpTime is 1655.
            long clockOffset = ((receive - requestTime) + (transmit - responseTime)) / 2;
            ntpTime = responseTime + clockOffset;
            ntpTimeReference = responseTicks;
            return true;
        } catch (Exception e) {
            Logger.warn("SntpClient", "requestTime " + host + " failed: " + e);
            return false;
        }
    }

    public long getNtpTime() {
        return ntpTime;
    }

    public long getNtpTimeReference() {
        return ntpTimeReference;
    }

    private static long readTimestamp(byte[] buffer, int offset) {
        long seconds = 0;
        long fraction = 0;
        for (int i = 0; i < 4; i++) {
            seconds = (seconds << 8) | (buffer[offset + i] & 0xff);
            fraction = (fraction << 8) | (buffer[offset + 4 + i] & 0xff);
        }
        if (seconds == 0 && fraction == 0) {
            return 0;
        }
        // Seconds are big-endian 32-bit NTP seconds moved to the 1970 epoch; the fraction counts
        // units of 1/2^32 s, so 0x80000000 becomes 500 ms. An all-zero timestamp returns 0, which
        // the transmit check treats as absent.
        return (seconds - OFFSET_1900_TO_1970) * 1000 + fraction * 1000 / 0x100000000L;
    }

    private static void writeTimestamp(byte[] buffer, int offset, long millis) {
        long seconds = millis / 1000 + OFFSET_1900_TO_1970;
        // Inverse of readTimestamp: 1500 ms gives one second past the offset and fraction 2^31;
        // the loop stores the lowest byte at index 3, so both fields are big-endian.
        long fraction = (millis % 1000) * 0x100000000L / 1000;
        for (int i = 3; i >= 0; i--) {
            buffer[offset + i] = (byte) seconds;
            buffer[offset + 4 + i] = (byte) fraction;
            seconds >>= 8;
            fraction >>= 8;
        }
    }
}
