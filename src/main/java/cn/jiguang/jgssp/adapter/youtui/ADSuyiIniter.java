/*
 * Connects the youtui ad platform to the host ad framework: it reports the supported framework
 * versions, the third-party SDK version and a fixed bid type, hands out a loader per ad type, and
 * starts the third-party SDK. The init guard is a static flag, so every instance shares one
 * initialization, and inited() lets callers check whether it has happened.
 */
package cn.jiguang.jgssp.adapter.youtui;

import android.util.Log;

import cn.jiguang.jgssp.ADJgSdk;
import cn.jiguang.jgssp.ad.adapter.ADSuyiAdapterIniter;
import cn.jiguang.jgssp.ad.adapter.ADSuyiAdapterIniterExtParams;
import cn.jiguang.jgssp.ad.adapter.ADSuyiAdapterLoader;
import cn.jiguang.jgssp.ad.adapter.ADSuyiAdapterSetting;
import cn.jiguang.jgssp.ad.data.ADSuyiPlatform;
import cn.jiguang.jgssp.adapter.youtui.loader.SplashAdLoader;
import cn.jiguang.jgssp.bid.ADSuyiBidType;

import com.seldenix.ssp.ad.api.SAAllianceAdInitParams;
import com.seldenix.ssp.ad.api.SAAllianceAdSdk;

import java.util.Arrays;
import java.util.List;

/**
 * 广告平台初始化，以及广告位加载类的获取
 */
public class ADSuyiIniter implements ADSuyiAdapterIniter, ADSuyiAdapterSetting, ADSuyiBidType {

    /**
     * Static, so it is shared by all instances; it turns true only after the SDK init call
     * returns, so a missing or failing platform record leaves it false and a later init call tries
     * again.
     */
    private static boolean inited = false;   //初始化标志，默认未初始化

    /**
     * 平台标识
     */
    public static final String PLATFORM = "youtui";

    //当前平台适配的SDK版本信息
    private static final String[] SUPPORT_ADJG_SDK_VERSIONS = {"3.9.9.12256"};


    @Override
    public List<String> getSupportADSuyiSdkVersions() {
        return Arrays.asList(SUPPORT_ADJG_SDK_VERSIONS);
    }


    @Override
    public String getAdapterVersion() {//第三方SDK的版本信息
        return SAAllianceAdSdk.getYouTuiADNSDKVersion();
    }

    /**
     * 获取第三方平台SDK的竞价类型
     * @return 竞价类型
     */
    @Override
    public int getBidType() {
        return 1;
    }

    @Override
    public ADSuyiAdapterLoader getSuyiAdapterLoader(String adType) {
        // Only "splashad" is matched, case-sensitively; any other type, including null, gets null,
        // so callers must handle a missing loader.
        if ("splashad".equals(adType)) {//开屏广告
            return new SplashAdLoader();
        }
        return null;
    }

    /**
     * SDK的初始化逻辑，仅在平台信息有效时执行一次。
     *
     * @param sdkInfo 平台信息
     * @param extParams 扩展参数
     */
    @Override
    public void init(ADSuyiPlatform sdkInfo, ADSuyiAdapterIniterExtParams extParams) {
        if (!inited) {//确保初始化仅进行一次
            if (sdkInfo != null && sdkInfo.check()) {
                Log.e("AD_SDK", "init: 111");
                // Builds init params with debug mode on and the OAID taken from the host SDK, then
                // starts the platform SDK with the platform's app id and the host application
                // context.
                SAAllianceAdInitParams saAllianceAdInitParams = new SAAllianceAdInitParams.Builder()
                        .setDebug(true)
                        .setCustomOaid(ADJgSdk.getInstance().getOAID())//OAID
                        .build();
                //初始化平台SDK
                SAAllianceAdSdk.init(sdkInfo.getAppId(), ADJgSdk.getInstance().getContext(), saAllianceAdInitParams);
                inited = true;
            }
        }
    }

    @Override
    public boolean inited() {
        return inited;
    }

    @Override
    public void setPersonalizedAdEnabled(boolean enabled) {

    }
}
