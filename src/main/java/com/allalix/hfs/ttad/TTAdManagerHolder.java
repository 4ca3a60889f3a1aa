/*
 * Starts the ad SDK once and hands out its manager to callers. init passes to initSdk, which
 * builds the config from the app's own id and fixed display, download and process settings, then
 * calls TTAdSdk.init. A static flag stops the SDK from being started again and lets getAdManager
 * throw until init has run, so init must come before any ad helper is built.
 */
package com.allalix.hfs.ttad;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.allalix.hfs.HfsApp;

/**
 * 穿山甲广告管理, 只初始化sdk,不提供expressViewAd相关方法
 */
public class TTAdManagerHolder {

    private final static String TAG         = TTAdManagerHolder.class.getSimpleName();
    /**
     * Set right after TTAdSdk.init is called, without waiting for its success or fail callback;
     * getAdManager checks only this flag.
     */
    private static boolean      initialized = false;

    @SuppressWarnings("deprecation")
    public static TTAdManager getAdManager() {
        // Fails with an unchecked exception when called before init, for example from a helper's
        // constructor.
        if (!initialized) {
            throw new RuntimeException("TTAdSdk is not init, please check.");
        }
        return TTAdSdk.getAdManager();
    }

    private static void initSdk(Context context) {
        if (!initialized) {
            // The callback bodies do nothing with the result; a failure code and message are only
            // put into a local string.
            TTAdSdk.init(context, buildConfig(context), new TTAdSdk.InitCallback() {
                @Override
                public void success() {

                }

                @Override
                public void fail(int code, String msg) {
                    String log = "fail:  code = " + code + " msg = " + msg;

                }
            });
            initialized = true;
        }
    }

    public static void init(Context context) {
        initSdk(context);
    }

    private static TTAdConfig buildConfig(Context context) {
        // The app id comes from the HfsApp instance, so that instance must already exist when init
        // is called.
        return new TTAdConfig.Builder()
                .appId(HfsApp.getInstance().getCsjAppId()).useTextureView(true) //使用TextureView控件播放视频,默认为SurfaceView,当有SurfaceView冲突的场景，可以使用TextureView
                .allowShowNotify(true) //是否允许sdk展示通知栏提示
                .allowShowPageWhenScreenLock(true) //是否在锁屏场景支持展示广告落地页
                .debug(false) //测试阶段打开，可以通过日志排查问题，上线时去除该调用
                .directDownloadNetworkType(4, 3) //允许直接下载的网络状态集合
                .supportMultiProcess(true) //是否支持多进程，true支持
                .needClearTaskReset()
                .build();
    }
}
