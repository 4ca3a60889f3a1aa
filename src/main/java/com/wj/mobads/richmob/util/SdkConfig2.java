package com.wj.mobads.richmob.util;

/**
 * RichMob SDK 配置 (one per process): holds the init listener the app gave to RichMobSdk.init.
 */
public final class SdkConfig2 {

    private static final SdkConfig2 INSTANCE = new SdkConfig2();

    public SdkInitListener initListener;

    public static SdkConfig2 getInstance() {
        return INSTANCE;
    }
}
