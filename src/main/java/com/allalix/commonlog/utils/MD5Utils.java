/*
 * Computes MD5 digests and renders them as hex strings in lower or upper case, with md5Hex
 * defaulting to lower case.
 */
package com.allalix.commonlog.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * md5工具类
 */
@SuppressWarnings({"SameParameterValue", "unused"})
class MD5Utils {

    public static String md5Hex(String data) {
        return md5HexWithCase(data, false);
    }

    public static String md5HexWithCase(String data, boolean isUpper) {
        try {
            return md5Digest(data.getBytes("utf-8"), isUpper);
        } catch (UnsupportedEncodingException e) {
            e.getMessage();
        }
        return null;
    }


    public static String md5Digest(byte[] data, boolean isUpper) {
        try {
            // The Java platform requires MD5, so the exception path is not expected. getInstance
            // returns a fresh digest, so reset only clears an already empty state.
            MessageDigest algorithm = MessageDigest.getInstance("MD5");
            algorithm.reset();
            algorithm.update(data);
            return toHexString(algorithm.digest(), "", isUpper);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }


    private static String toHexString(byte[] bytes, String separator, boolean isUpper) {
        StringBuilder hexString = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xFF maps negative bytes to 0..255, so -1 becomes "ff" and not
            // "ffffffff". Values below 16 get a leading zero, which keeps two characters per byte
            // and 32 for a full MD5 digest.
            String hex = Integer.toHexString(0xFF & b);
            if (isUpper) {
                hex = hex.toUpperCase();
            }
            if (hex.length() == 1) {
                hexString.append("0");
            }
            hexString.append(hex);
            hexString.append(separator);
        }
        return hexString.toString();
    }

}
