/*
 * Starts the SDK: it keeps the application context, stores the resolved app id for later sessions,
 * and on the first call installs the crash handler (when Ads allows it) and sends a report with
 * code 1. initialized is set after any call with a non-null context, even when the app id is
 * empty.
 */
package com.wj.mobads;

import android.content.Context;
import android.text.TextUtils;

import com.wj.mobads.manager.Ads;
import com.wj.mobads.manager.utils.DebugLog;
import com.wj.mobads.util.CrashHandler;
import com.wj.mobads.util.PrefUtils;

public final class AdSdk {
    public static boolean initialized;
    public static Context application;

    public static boolean hasInit() {
        return initialized;
    }

    public static void init(Context context, AdInitConfig config) {
        if (context == null) {
            DebugLog.logError("SDK初始化失败: 请检查 context 是否为null");
            return;
        }
        AdSdk.application = context.getApplicationContext();

        // 本地缓存初始化
        String appId = AdInitConfig.getAppId();
        if (TextUtils.isEmpty(appId)) {
            DebugLog.logError("SDK初始化失败: 请检查appId是否为空");
        } else {
            PrefUtils.putString("SDK_APPID", appId);
        }

        config.isDebug();

        // Repeated calls skip the handler install and the startup report, but still refresh the
        // context and the stored id.
        if (!hasInit()) {
            if (Ads.isShouldCatchException()) {
                // 接管未捕获异常，保留原有的处理器
                if (CrashHandler.instance == null) {
                    CrashHandler.instance = new CrashHandler();
                }
                CrashHandler crashHandler = CrashHandler.instance;
                crashHandler.context = context.getApplicationContext();
                // Read before replacement; reading it afterwards would return crashHandler itself.
                crashHandler.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
                Thread.setDefaultUncaughtExceptionHandler(crashHandler);
            }
            // Report code 1 is sent once per process, on the first initialization.
            AdReporter.report(AdInitConfig.getAppId(), null, null, 1, null, null, null);
        }
        initialized = true;
    }


    public static Context getApplication() {
        return AdSdk.application;
    }


    public static String getSdkVersion() {
        return "4.0.3";
    }
}
