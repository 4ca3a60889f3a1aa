package com.allalix.hfs.utils;

/**
 * Small helpers of the H5 bridge.
 */
public final class Utils {

    private Utils() {
    }

    /**
     * "data:image/png;base64,AAAA" gives "AAAA"; a string without such a prefix is returned as it is.
     */
    public static String removeBase64Prefix(String data) {
        if (data == null) {
            return null;
        }
        int comma = data.indexOf(',');
        if (data.startsWith("data:") && comma > 0 && data.substring(0, comma).endsWith(";base64")) {
            return data.substring(comma + 1);
        }
        return data;
    }

    /**
     * A page's base64 image made ready for decoding: its data-URL prefix, if any, is dropped.
     */
    public static String formatBase64Image(String base64Image) {
        return removeBase64Prefix(base64Image);
    }
}
