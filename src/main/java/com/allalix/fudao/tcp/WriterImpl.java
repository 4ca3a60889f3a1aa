/*
 * Encodes a Packet as the same 8-byte header that ReaderImpl reads, followed by the protobuf body,
 * and flushes after each packet.
 */
package com.allalix.fudao.tcp;

import com.google.protobuf.MessageLite;
import com.allalix.fudao.tcp.util.NumberUtils;

import java.io.IOException;
import java.io.OutputStream;

public class WriterImpl implements Writer {
    private OutputStream output;
    private byte[] headerBuf = new byte[8];

    public WriterImpl(OutputStream output) throws IOException {
        this.output = output;
    }

    @Override
    public void write(Packet packet) throws IOException {
        headerBuf[0] = (byte) packet.service;
        headerBuf[1] = (byte) packet.group;
        NumberUtils.writeShort(headerBuf, 2, packet.type);
        // body must be a MessageLite here, or the cast throws ClassCastException.
        MessageLite message = (MessageLite) packet.body;
        // The serialized size fills the length field, so it always matches the bytes writeTo
        // emits.
        NumberUtils.writeInt(headerBuf, 4, message.getSerializedSize());
        output.write(headerBuf);
        message.writeTo(output);
        output.flush();
    }
}
