/*
 * String checks built on regular expressions (numeric text, usernames, 11-digit numbers starting
 * with 1) and an MD5 hex digest of the UTF-8 bytes. Each check compiles its pattern on every call
 * and must match the whole string. md5Default uses bit 1 of its mask to force lowercase output,
 * then delegates to md5.
 */
package com.allalix.utils.extensions;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

import kotlin.text.Charsets;
import kotlin.text.Regex;

import org.jetbrains.annotations.NotNull;

public final class StringExtKt {
    public static final boolean isNumeric(@NotNull String text) {
        // The sign, both digit runs and the dot are all optional, so "", "-" and "." also match.
        // "1.5" and "-3." match, while "1e5" does not.
        String regex = "-?[0-9]*+\\.?[0-9]*+";
        return (new Regex(regex)).matches(text);
    }

    public static final boolean isValidUsername(@NotNull String text) {
        // Letters, digits and underscore only, 6 to 20 characters in total.
        String regex = "^[a-zA-Z0-9_]{6,20}$";
        return (new Regex(regex)).matches(text);
    }

    public static final boolean isPhoneNumber(@NotNull String text) {
        String regex = "^1\\d{10}$";
        return (new Regex(regex)).matches(text);
    }

    public static String md5Default(String text, boolean upper, int mask, Object handler) throws NoSuchAlgorithmException {
        if ((mask & 1) != 0) {
            upper = false;
        }

        return md5(text, upper);
    }

    @NotNull
    public static final String md5(@NotNull String text, boolean upper) throws NoSuchAlgorithmException {
        // A NoSuchAlgorithmException from getInstance is passed on to the caller.
        MessageDigest messageDigest = MessageDigest.getInstance("MD5");
        byte[] srcBytes = text.getBytes(Charsets.UTF_8);
        messageDigest.reset();
        messageDigest.update(srcBytes);
        StringBuilder resultBuilder = new StringBuilder();
        byte[] digestBytes = messageDigest.digest();
        int length = digestBytes.length;

        for (int index = 0; index < length; ++index) {
            byte bytes = digestBytes[index];
            // Masking to 0..255 keeps a negative byte such as -1 as "ff" instead of "ffffffff".
            int param = bytes & 255;
            String hexString = Integer.toHexString(param);
            if (upper) {
                hexString = hexString.toUpperCase(Locale.ROOT);
            }

            // toHexString drops leading zeros, so byte 10 gives "a", which is padded to "0a". This
            // keeps the result at 32 hex characters for the 16-byte digest.
            if (hexString.length() == 1) {
                resultBuilder.append("0");
            }

            resultBuilder.append(hexString);
        }

        return resultBuilder.toString();
    }
}
