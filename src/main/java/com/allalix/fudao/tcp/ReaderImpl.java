/*
 * Decodes frames from a blocking InputStream: an 8-byte header with service at byte 0, group at
 * byte 1, type at offset 2 and a 32-bit body length at offset 4, followed by that many body bytes,
 * which are returned as a byte array.
 */
package com.allalix.fudao.tcp;

import com.allalix.fudao.tcp.util.NumberUtils;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public class ReaderImpl implements Reader {
    private InputStream input;
    private byte[] headerBuf = new byte[8];

    public ReaderImpl(InputStream input) {
        this.input = input;
    }

    private byte[] readBody(int length) throws IOException {
        // Starts at no more than 8192 bytes and doubles only as data arrives; a length of 20000
        // grows 8192, 16384, then 20000.
        byte[] buf = new byte[Math.min(length, 8192)];
        int n = 0;
        while (n < length) {
            if (n == buf.length) {
                // The long multiply keeps the doubling from overflowing int before it is capped at
                // length.
                buf = Arrays.copyOf(buf, (int) Math.min(length, buf.length * 2L));
            }
            int read = input.read(buf, n, buf.length - n);
            if (read == -1) {
                // End of stream partway through a frame is reported as EOFException.
                throw new EOFException();
            }
            n += read;
        }
        return buf;
    }

    private void readFully(byte[] buf) throws IOException {
        for (int n = 0; n < buf.length; ) {
            int read = input.read(buf, n, buf.length - n);
            if (read == -1) {
                throw new EOFException();
            }
            n += read;
        }
    }

    @Override
    public Packet read() throws IOException {
        Packet packet = new Packet();
        readFully(headerBuf);
        int bodyLength = packet.bodyLength = NumberUtils.readInt(headerBuf, 4);
        // A negative length is rejected before any buffer is allocated.
        if (bodyLength < 0) {
            throw new IOException("invalid body length: " + bodyLength);
        }
        byte[] body = readBody(bodyLength);
        // The byte-to-int conversion sign-extends, so header bytes above 127 come out negative.
        packet.service = headerBuf[0];
        packet.group = headerBuf[1];
        packet.type = NumberUtils.readShort(headerBuf, 2);
        packet.body = body;
        return packet;
    }

}
