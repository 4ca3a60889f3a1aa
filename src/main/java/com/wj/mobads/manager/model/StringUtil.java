package com.wj.mobads.manager.model;

public final class StringUtil {

    public static String concat(String str1, String str2) {
        StringBuilder sb = new StringBuilder();
        // A null argument is appended as the text "null", not skipped.
        sb.append(str1).append(str2);
        return sb.toString();
    }

}
