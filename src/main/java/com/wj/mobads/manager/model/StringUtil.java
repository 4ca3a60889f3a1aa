/*
 * Joins two strings through a StringBuilder; a null argument becomes the text "null".
 */
package com.wj.mobads.manager.model;

public final class StringUtil {

    public static String concat(String first, String second) {
        StringBuilder sb = new StringBuilder();
        sb.append(first).append(second);
        return sb.toString();
    }

}
