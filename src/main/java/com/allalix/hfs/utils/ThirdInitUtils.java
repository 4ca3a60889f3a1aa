/*
 * Runs the one-time start-up of third-party SDKs, guarded by a static volatile flag that init and
 * initThirdParty both check and set. The INSTANCE singleton's accessor methods read and write that
 * same static flag.
 */
package com.allalix.hfs.utils;

import com.allalix.hfs.HfsApp;

import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;

public final class ThirdInitUtils {
	private ThirdInitUtils() {
	}

	public static volatile boolean initialized = false;

	@NotNull
	public static final ThirdInitUtils INSTANCE = new ThirdInitUtils();

	@NotNull
	public static final String TAG = "ThirdInitUtils";

	/**
	 * 是否已初始化
	 */
	public final boolean isInitialized() {
		return initialized;
	}

	public final void setInitialized(boolean initialized) {
		ThirdInitUtils.initialized = initialized;
	}

	/**
	 * 未初始化时执行初始化
	 */
	@JvmStatic
	public static final void init() {
		if(initialized) {
			return;
		} else {
			initThirdParty();
			initialized = true;
		}
	}

	@NotNull
	public static final String getTag() {
		return TAG;
	}

	/**
	 * 初始化第三方SDK
	 */
	@JvmStatic
	public static final void initThirdParty() {
		if(initialized) {
			return;
		} else {
			// Under Keda shielding no SDK is started, yet the flag is still set, so later init
			// calls skip initialisation even if the shield is turned off afterwards.
			if(!ShieldUtil.isKedaShield()) {
				// UmengEvent.init runs first; it sets UmengEvent.hasInit, which gates every
				// analytics call.
				String channel = HfsApp.getInstance().getChannel(HfsApp.getInstance());
				UmengEvent.init(HfsApp.getInstance(), HfsApp.getInstance().getUmengAppKey(), channel);
				HfsApp.getInstance().initUmengShareKey();
				HfsApp.getInstance().initBugLy(channel);
				HfsApp.getInstance().initKeFu();
				HfsApp.getInstance().initJPush();
				HfsApp.getInstance().initAdSdk();
				HfsApp.getInstance().initialize();
			}
			initialized = true;
		}
	}

	@JvmStatic
	public static void reserved() {
	}
}
