// Stand-in for the Umeng analytics SDK (com.umeng.analytics): members the app calls only; nothing is collected or sent.
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

/**
 * Every method here has an empty body, so events, page views and settings are dropped, unlike
 * Umeng's SDK, which records events and sends them.
 */
public class MobclickAgent {

    public enum PageMode {
        AUTO,
        MANUAL,
        LEGACY_AUTO,
        LEGACY_MANUAL
    }

    public static void enableEncrypt(boolean enable) {
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void setPageCollectionMode(PageMode mode) {
    }

    public static void onEvent(Context context, String eventId) {
    }

    public static void onEvent(Context context, String eventId, String label) {
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
    }

    public static void onEventValue(Context context, String eventId, Map<String, String> map, int value) {
    }

    public static void onEventObject(Context context, String eventId, Map<String, Object> map) {
    }

    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
