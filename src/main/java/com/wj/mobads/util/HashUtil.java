/*
 * Turns any string, null included, into a fixed-length hex id by digesting it and formatting each
 * byte.
 */
package com.wj.mobads.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Ids derived from text: the MD5 of the text's UTF-8 bytes, in lower-case hex.
 */
public final class HashUtil {
    private HashUtil() {
    }

    public static String hash(String text) {
        try {
            // String.valueOf turns a null argument into the text "null", which is then digested
            // like any other string.
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(text).getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                // %02x pads each byte to two digits and prints a negative byte as unsigned, so -1
                // becomes "ff"; 16 bytes give 32 characters.
                builder.append(String.format("%02x", b));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            // Without MD5 the id becomes the decimal String.hashCode, which is neither hex nor of
            // fixed length.
            return String.valueOf(text.hashCode());
        }
    }
}
