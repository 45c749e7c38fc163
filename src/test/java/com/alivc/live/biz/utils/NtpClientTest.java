/*
 * Checks NtpClient against a one-shot NTP responder on loopback port 123 that runs ahead of the
 * local clock by SERVER_AHEAD_MS. It also checks a loopback address where nothing answers. A
 * successful sync must report an offset near the shifted time. A failed sync returns false and
 * leaves the offset at 0.
 */
package com.alivc.live.biz.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

@RunWith(RobolectricTestRunner.class)
public class NtpClientTest {
    private static final long SERVER_AHEAD_MS = 5_000_000L;

    /**
     * Writes millis as a 64-bit big-endian NTP timestamp at b[at]: whole seconds counted from the
     * NTP epoch, then a 32-bit binary fraction of a second. For 500 ms the fraction is 500 * 2^32
     * / 1000 = 0x80000000.
     */
    private static void putNtpTime(byte[] b, int at, long millis) {
        long seconds = millis / 1000L + 2208988800L;
        long fraction = (millis % 1000L) * 0x100000000L / 1000L;
        for (int i = 0; i < 4; i++) {
            b[at + i] = (byte) (seconds >> (24 - 8 * i));
            b[at + 4 + i] = (byte) (fraction >> (24 - 8 * i));
        }
    }

    @Test
    public void syncWithServerReadsTheLoopbackResponder() throws Exception {
        try (DatagramSocket server = new DatagramSocket(123, InetAddress.getByName("127.0.0.1"))) {
            Thread responder = new Thread(() -> {
                try {
                    byte[] b = new byte[48];
                    DatagramPacket p = new DatagramPacket(b, b.length);
                    server.receive(p);
                    // Bytes 40 to 47 of the request hold the client's transmit time. The reply
                    // echoes them as the originate time at 24, as a server does, then puts its
                    // receive and transmit times at 32 and 40.
                    byte[] originate = new byte[8];
                    System.arraycopy(b, 40, originate, 0, 8);
                    long now = System.currentTimeMillis() + SERVER_AHEAD_MS;
                    b[0] = 0x1C;
                    System.arraycopy(originate, 0, b, 24, 8);
                    putNtpTime(b, 32, now);
                    putNtpTime(b, 40, now);
                    server.send(new DatagramPacket(b, b.length, p.getSocketAddress()));
                } catch (Exception ignored) {
                }
            });
            responder.start();
            NtpClient client = new NtpClient();
            long before = System.currentTimeMillis();
            assertTrue(client.syncWithServer("127.0.0.1", 3000));
            // Join so that the responder has sent its reply before the try block closes the
            // socket.
            responder.join();
            // the offset holds the local receive time moved by the server's lead
            assertEquals(before + SERVER_AHEAD_MS, client.getOffset(), 2000);
        }
    }

    @Test
    public void silentHostFails() {
        NtpClient client = new NtpClient();
        assertFalse(client.syncWithServer("127.0.0.2", 300));
        assertEquals(0, client.getOffset());
    }
}
