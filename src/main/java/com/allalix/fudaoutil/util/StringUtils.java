/*
 * Offers a null-or-empty check and an MD5 digest of a string's UTF-8 bytes, which toHex renders as
 * uppercase hexadecimal. A null input gives an empty string instead of a digest, and checked
 * exceptions are wrapped in RuntimeException.
 */
package com.allalix.fudaoutil.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;

public class StringUtils {

    public static boolean isNullOrEmpty(String string) {
        return  null == string || string.isEmpty();
    }

    public static String md5(String s) {
        if (s == null) {
            return "";
        }
        try {
            // Create MD5 Hash
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(s.getBytes(Charset.forName("UTF-8")));
            // The 16-byte digest becomes 32 hex characters.
            byte messageDigest[] = digest.digest();
            return toHex(messageDigest);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        final char[] HEX_CHARS = "0123456789ABCDEF".toCharArray();
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking with 0x0F is needed because >> sign-extends negative bytes; for b = -1
            // (0xFF) both nibbles come out as 15, giving "FF".
            hex.append(HEX_CHARS[(b >> 4) & 0x0F]).append(HEX_CHARS[b & 0x0F]);
        }
        return hex.toString();
    }
}
