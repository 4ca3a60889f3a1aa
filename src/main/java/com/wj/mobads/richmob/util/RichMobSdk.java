/*
 * Keeps process-wide SDK state in static fields. init stores the application context and marks the
 * SDK initialized, the listener overload first stores the listener in SdkConfig2, and debug
 * switches DebugConfig.enabled.
 */
package com.wj.mobads.richmob.util;

import android.content.Context;

import com.wj.mobads.richmob.helper.RichLogger;

/**
 * SDK 初始化API {@link RichMobSdk}
 */

public class RichMobSdk {

    public static boolean initialized = false;
    public static Context application = null;

    public static String getSdkVersion() {
        return "4.0.3";
    }

    public static boolean hasInit() {
        return initialized;
    }

    /**
     * 是否开启个性化推荐
     */
    public static void setPersonalRecommend(boolean enabled) {
    }

    /**
     * 初始化广告
     */
    public static void init(Context context, SdkInitListener listener) {
        // 修改初始化回调
        SdkConfig2.getInstance().initListener = listener;
        init(context);
    }

    /**
     * 初始化广告
     */
    public static void init(Context context) {
        // A null context returns early and leaves initialized unchanged.
        if (context == null) {
            RichLogger.info("RichMob init fail, Context is null");
            return;
        }
        try {
            // A failure to get the application context is ignored, and initialized is still set to
            // true.
            RichMobSdk.application = context.getApplicationContext();
        } catch (Exception ex) {
        }
        initialized = true;
    }

    public static void debug(boolean open) {
        DebugConfig.enabled = open;
    }

}
