package com.allalix.lame;

/**
 * The LAME MP3 encoder, reached through JNI (library "mp3lame"). encode and flush return the
 * number of bytes written into the mp3 buffer, or a negative LAME error code.
 */
public class IRecorder {
    static {
        System.loadLibrary("mp3lame");
    }

    public static native int encode(short[] bufferLeft, short[] bufferRight, int samples, byte[] mp3buf);

    public static native int flush(byte[] mp3buf);

    public static native void close();
}
