/*
 * Computes MD5 digests as hex text: md5 encodes the string as UTF-8 and passes the bytes to
 * md5Digest, which hashes them and renders the 16-byte result with toHexString as 32 hex
 * characters with no separator.
 */
package com.allalix.scan.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utils {

    /**
     * Pads each byte to two digits and appends the separator after every byte, the last included:
     * {0x0A, 0xFF} with ":" gives "0a:ff:".
     */
    public static String toHexString(byte[] bytes, String separator, boolean uppercase) {
        StringBuilder hexString = new StringBuilder();
        for (byte b : bytes) {
            String hex = Integer.toHexString(b & 0xFF);
            if (uppercase) {
                hex = hex.toUpperCase();
            }
            if (hex.length() == 1) {
                hexString.append('0');
            }
            hexString.append(hex).append(separator);
        }
        return hexString.toString();
    }


    public static String md5(String string) {
        return md5(string, false);
    }

    public static String md5(String string, boolean uppercase) {

        try {
            return md5Digest(string.getBytes("utf-8"), uppercase);
        } catch (UnsupportedEncodingException e) {
            LogUtils.logDebug(MD5Utils.class.getSimpleName(), e);
        }
        // Reached only when UTF-8 encoding fails, so callers get null.
        return null;

    }

    public static String md5Digest(byte[] data, boolean uppercase) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.reset();
            md.update(data);
            return toHexString(md.digest(), "", uppercase);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

}
