/*
 * Packs and unpacks big-endian 16- and 32-bit integers at a given offset of a byte array; the
 * packet codec writes headers with the write methods and reads them back with the read methods.
 */
package com.allalix.fudao.tcp.util;

/**
 * Big-endian (network order) numbers in a packet header: 16-bit type at offset 2, 32-bit body
 * length at offset 4.
 */
public class NumberUtils {

    public static int readShort(byte[] buf, int offset) {
        // The short cast sign-extends, so bytes FF FE read back as -2, not 65534.
        return (short) (((buf[offset] & 0xFF) << 8) | (buf[offset + 1] & 0xFF));
    }

    public static int readInt(byte[] buf, int offset) {
        return ((buf[offset] & 0xFF) << 24) | ((buf[offset + 1] & 0xFF) << 16)
                | ((buf[offset + 2] & 0xFF) << 8) | (buf[offset + 3] & 0xFF);
    }

    public static void writeShort(byte[] buf, int offset, int value) {
        buf[offset] = (byte) (value >> 8);
        buf[offset + 1] = (byte) value;
    }

    public static void writeInt(byte[] buf, int offset, int value) {
        buf[offset] = (byte) (value >> 24);
        buf[offset + 1] = (byte) (value >> 16);
        buf[offset + 2] = (byte) (value >> 8);
        buf[offset + 3] = (byte) value;
    }
}
