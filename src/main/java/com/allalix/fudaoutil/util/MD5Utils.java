/*
 * Computes MD5 digests of strings or byte arrays as hexadecimal text. The string forms encode with
 * UTF-8 and pass the bytes to the byte-array form, which hashes and formats them through
 * toHexString without a separator, giving 32 characters in lower case unless toUpper is set.
 */
package com.allalix.fudaoutil.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utils {

    public static String md5(String in) {
        return md5(in, false);
    }

    public static String md5(String in, boolean toUpper) {
        try {
            return md5(in.getBytes("utf-8"), toUpper);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Reached only when UTF-8 encoding fails, after printing the stack trace.
        return null;
    }

    public static String md5(byte[] in, boolean toUpper) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.reset();
            md.update(in);
            byte[] md5 = md.digest();
            return toHexString(md5, "", toUpper);

        } catch (NoSuchAlgorithmException e) {
            // A missing MD5 provider is rethrown unchecked instead of returning null.
            throw new IllegalStateException(e);
        }
    }

    private static String toHexString(byte[] b, String separator, boolean toUpper) {
        StringBuilder sb = new StringBuilder();

        for (byte aB : b) {
            // Masking makes negative bytes positive; values below 16 give one digit, e.g. 0x0A
            // gives "a", which is padded to "0a".
            String hex = Integer.toHexString(aB & 0xFF);
            if (toUpper) {
                hex = hex.toUpperCase();
            }
            if (hex.length() == 1) {
                sb.append("0");
            }
            sb.append(hex).append(separator);
        }

        return sb.toString();
    }
}
