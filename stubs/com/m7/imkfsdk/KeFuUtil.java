/*
 * Stand-in for the 7moor customer-service SDK's entry (com.m7.imkfsdk.KeFuUtil, not served by a registry): keeps
 * the host's settings and hooks; opening the online service starts no chat (there is no service to reach here) and
 * only records who asked. The overloads carry the SDK's own member names, as the callers use them.
 */
package com.m7.imkfsdk;

import android.content.Context;

public final class KeFuUtil {
    private static CreateLayout createLayout;
    private static ComplaintListener complaintListener;
    private static int themeColor;
    private static boolean complaintEnabled;
    private static String[] lastOpened;

    private KeFuUtil() {
    }

    public static void a(CreateLayout layout) {
        createLayout = layout;
    }

    public static void a(int color) {
        themeColor = color;
    }

    public static void a(boolean enabled) {
        complaintEnabled = enabled;
    }

    public static void a(ComplaintListener listener) {
        complaintListener = listener;
    }

    /** Opens the online service for the access id, user name and user id: no chat starts here. */
    public static void a(String accessId, String userName, String userId, Context context) {
        lastOpened = new String[]{accessId, userName, userId};
    }

    /** The number of the agent in the current chat: none, as no chat runs. */
    public static String getCurKeFuNumber() {
        return "";
    }

    /** The access id, user name and user id of the last opening, or null. */
    public static String[] getLastOpened() {
        return lastOpened;
    }

    public static void reset() {
        createLayout = null;
        complaintListener = null;
        complaintEnabled = false;
        lastOpened = null;
    }
}
