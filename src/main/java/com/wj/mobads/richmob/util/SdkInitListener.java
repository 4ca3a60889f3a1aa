package com.wj.mobads.richmob.util;

/**
 * RichMob 初始化回调, handed to {@link RichMobSdk#init(android.content.Context, SdkInitListener)} and kept in
 * {@link SdkConfig2}.
 */
public interface SdkInitListener {
}
