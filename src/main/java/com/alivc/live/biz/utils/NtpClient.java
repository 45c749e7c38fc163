/*
 * Queries an NTP server over UDP port 123 with one 48-byte client packet and estimates the
 * server's clock. syncWithServer stamps the request with the local wall time through writeNtpTime
 * and reuses the same buffer for the reply. It then decodes the server's three timestamps with
 * readNtpTimestamp, which builds on readNtpWord. The result goes into the offset field, which
 * getOffset returns; it stays 0 until a sync succeeds, and a failed sync leaves it unchanged.
 */
package com.alivc.live.biz.utils;

import android.os.SystemClock;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class NtpClient {
    /**
     * Holds the local receive time plus the computed clock difference, so it estimates the
     * server's wall time in milliseconds when the reply arrived rather than a bare difference.
     */
    private long offset;

    // Reads four bytes as an unsigned big-endian 32-bit value.
    private long readNtpWord(byte[] bytes, int offset) {
        byte b0 = bytes[offset];
        byte b1 = bytes[offset + 1];
        byte b2 = bytes[offset + 2];
        byte b3 = bytes[offset + 3];
        // Maps a negative byte to its unsigned value: 0xFF (-1) gives 0x7F + 0x80 = 255.
        int i0 = ((b0 & 0x80) == 0x80) ? (b0 & 0x7F) + 0x80 : b0;
        int i1 = ((b1 & 0x80) == 0x80) ? (b1 & 0x7F) + 0x80 : b1;
        int i2 = ((b2 & 0x80) == 0x80) ? (b2 & 0x7F) + 0x80 : b2;
        int i3 = ((b3 & 0x80) == 0x80) ? (b3 & 0x7F) + 0x80 : b3;
        return ((long) i0 << 24) + ((long) i1 << 16) + ((long) i2 << 8) + (long) i3;
    }

    // Writes a millisecond Unix time as an NTP timestamp (seconds since 1900 plus fraction).
    private void writeNtpTime(byte[] bytes, int offset, long timeMillis) {
        long seconds = timeMillis / 1000L;
        long ntpSeconds = seconds + 2208988800L;
        bytes[offset++] = (byte) (ntpSeconds >> 24);
        bytes[offset++] = (byte) (ntpSeconds >> 16);
        bytes[offset++] = (byte) (ntpSeconds >> 8);
        bytes[offset++] = (byte) (ntpSeconds >> 0);

        long millisFraction = timeMillis - seconds * 1000L;
        // Scales milliseconds to a 32-bit binary fraction: 500 ms gives 500 * 2^32 / 1000 =
        // 0x80000000, written as 0x80, 0x00, 0x00.
        long fraction = millisFraction * 0x100000000L / 1000L;
        bytes[offset++] = (byte) (fraction >> 24);
        bytes[offset++] = (byte) (fraction >> 16);
        bytes[offset++] = (byte) (fraction >> 8);

        // The lowest fraction byte is filled with random noise.
        int rand = (int) (Math.random() * 255.0D);
        bytes[offset] = (byte) rand;
    }

    private long readNtpTimestamp(byte[] bytes, int offset) {
        long seconds = readNtpWord(bytes, offset);
        long fraction = readNtpWord(bytes, offset + 4);
        return (seconds - 2208988800L) * 1000L + (fraction * 1000L) / 0x100000000L;
    }

    public long getOffset() {
        return this.offset;
    }

    public boolean syncWithServer(String ntpServerHost, int timeout) {
        DatagramSocket socket = null;
        try {
            socket = new DatagramSocket();
            socket.setSoTimeout(timeout);

            InetAddress address = InetAddress.getByName(ntpServerHost);

            byte[] buffer = new byte[48];
            DatagramPacket request = new DatagramPacket(buffer, buffer.length, address, 123);

            // LI = 0, version 3, mode 3 (client)
            buffer[0] = 0x1B;

            long localSendTimeSystemClock = System.currentTimeMillis();
            long localSendTimeMonotonic = SystemClock.elapsedRealtime();

            // Offset 40 is the transmit timestamp; the server echoes it into the originate field
            // at 24, which is read back below.
            writeNtpTime(buffer, 40, localSendTimeSystemClock);
            socket.send(request);

            DatagramPacket response = new DatagramPacket(buffer, buffer.length);
            socket.receive(response);

            long responseDelayMonotonic = SystemClock.elapsedRealtime() - localSendTimeMonotonic;
            // Derived from the monotonic clock, so a wall-clock change during the round trip does
            // not skew the receive time.
            long localReceiveTimeSystemClock = localSendTimeSystemClock + responseDelayMonotonic;

            long remoteSendTime = readNtpTimestamp(buffer, 24);
            long remoteReceiveTime = readNtpTimestamp(buffer, 32);
            long remoteRespondTime = readNtpTimestamp(buffer, 40);

            long receiveOffset = remoteReceiveTime - remoteSendTime;
            long transmitOffset = remoteRespondTime - localReceiveTimeSystemClock;
            // The NTP difference ((T2 - T1) + (T3 - T4)) / 2: T1 = 1000, T2 = 1100, T3 = 1101, T4
            // = 1020 gives 181 / 2 = 90, stored as 1020 + 90 = 1110.
            this.offset = localReceiveTimeSystemClock + (receiveOffset + transmitOffset) / 2L;

            return true;
        } catch (Exception e) {
            return false;
        } finally {
            if (socket != null) {
                socket.close();
            }
        }
    }
}
