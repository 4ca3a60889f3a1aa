/*
 * Wraps the Umeng analytics calls so that nothing is sent before init or while Keda shielding is
 * on. init raises the static hasInit flag and starts the SDK once. Each reporting method returns
 * early unless hasInit is true and the shield is off, then forwards its arguments to MobclickAgent
 * unchanged.
 */
package com.allalix.hfs.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.HashMap;

public class UmengEvent {

    public static final String TAG = "UmengEvent";
    /**
     * 标记是否调用过init，未调用时不上报统计
     */
    public static boolean hasInit;


    public static void init(Context ctx,String appKey,String channel) {
        // hasInit is set before the status check, so reporting is enabled even when the SDK was
        // already initialised elsewhere and the rest of init is skipped.
        hasInit = true;
        if (UMConfigure.getInitStatus()) return;
        UMConfigure.setLogEnabled(false);
        // ctx may be any Context; only its application context is handed to the SDK.
        UMConfigure.init(ctx.getApplicationContext(), appKey, channel, UMConfigure.DEVICE_TYPE_PHONE, "");
    }

    public static void onEvent(Context context, String eventId) {
        // The shield is read again on every call, so a change to it takes effect on the next event
        // without re-initialising.
        if (!hasInit||ShieldUtil.isKedaShield()) {
            return;
        }
        MobclickAgent.onEvent(context, eventId);

    }

    public static void onEventWithLabel(Context context, String event, String label) {
        if (!hasInit|| ShieldUtil.isKedaShield()) {
            return;
        }
        MobclickAgent.onEvent(context, event, label);
    }

    public static void onEventValue(Context context, String event,
                                    HashMap<String, String> map, int value) {
        if (!hasInit||ShieldUtil.isKedaShield()) {
            return;
        }
        MobclickAgent.onEventValue(context, event, map, value);
    }

    public static void onPageEnd(String pageName) {
        if (!hasInit || ShieldUtil.isKedaShield()) {
            return;
        }
        MobclickAgent.onPageEnd(pageName);
    }

    public static void onPageStart(String pageName) {
        if (!hasInit || ShieldUtil.isKedaShield()) {
            return;
        }
        MobclickAgent.onPageStart(pageName);
    }

    public static void onPause(Context context) {
        if (!hasInit||ShieldUtil.isKedaShield()) {
            return;
        }
        MobclickAgent.onPause(context);
    }

    public static void onResume(Context context) {
        if (!hasInit||ShieldUtil.isKedaShield()) {
            return;
        }
        MobclickAgent.onResume(context);
    }

    public static void onEventObject(Context context, String event, HashMap<String, Object> map) {
        // This is the only method that also drops calls with a null context.
        if (context == null || !hasInit||ShieldUtil.isKedaShield()) {
            return;
        }
        MobclickAgent.onEventObject(context, event, map);
    }
}
