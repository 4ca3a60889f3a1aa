/*
 * Starts the Ptg SDK for the platform once both the app id and the app key are non-empty, and
 * reports the result through callInitSuccess or callInitFailed. The SDK config carries the package
 * name as the app name, the two ids, the debug flag and a custom controller. That controller maps
 * the platform's ADJgInitConfig privacy switches onto the SDK's permission queries. It reads the
 * config and the personalization flag each time the SDK asks, so a later setPersonalizedAdEnabled
 * call still takes effect. Client bidding and parallel loading are both turned on.
 */
package cn.jiguang.jgssp.adapter.fancysdk;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;

import cn.jiguang.jgssp.ADJgSdk;
import cn.jiguang.jgssp.ad.adapter.ADBaseIniter;
import cn.jiguang.jgssp.config.ADJgInitConfig;

import com.ptg.adsdk.lib.PtgAdSdk;
import com.ptg.adsdk.lib.PtgSDKConfig;
import com.ptg.adsdk.lib.interf.PtgCustomController;
import com.ptg.adsdk.lib.model.AdLocation;

import java.util.List;

public class ADSuyiIniter extends ADBaseIniter {

    /**
     * Starts as true, so personalized ads stay on until the platform turns them off.
     * getPersonalizedState reads this field.
     */
    private boolean personalizedAdEnabled = true;

    @Override
    public String getAdapterVersion() {
        return PTGSdkUtils.devMpVersion();
    }

    @Override
    public void init(final Context context, String appId, String appKey, final ADJgInitConfig config) {
        try {
            PTGLogUtils.d("jiGuang initializeADN: " + appId + " " +appKey);
            // TextUtils.isEmpty treats null as empty, so a null or empty id or key fails at once
            // and the SDK is never called.
            if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)){
                callInitFailed();
                return;
            }

            String packageName = context.getPackageName();
            PtgSDKConfig ptgSDKConfig = new PtgSDKConfig.Builder()
                    .setAppName(packageName)
                    // MediaID
                    .setMediaId(appId)
                    // MediaSecret
                    .setMediaSecret(appKey)
                    .setDebug(PTGLogUtils.isDebug)
                    .setPtgCustomController(buildCustomController(context, config))
                    .build();
            // The SDK reports the init result through this callback. An exception thrown while
            // building the config or starting init is also reported as a failure.
            PtgAdSdk.init(context, ptgSDKConfig, new PtgAdSdk.Callback() {
                @Override
                public void fail(int code, String msg) {
                    PTGLogUtils.d("jiGuang initializeADN fail: "+code+" "+msg );
                    callInitFailed();
                }

                @Override
                public void success() {
                    PTGLogUtils.d("jiGuang initializeADN success"  );
                    callInitSuccess();
                }
            });
        } catch (Exception e) {
            PTGLogUtils.d("jiGuang adapter init success");
            callInitFailed();
        }
    }

    @Override
    public boolean isClientBid() {
        return true;
    }

    @Override
    public boolean isParallelLoad() {
        return true;
    }

    /**
     * Every override except getPersonalizedState works the same way: with a null config it falls
     * back to the SDK default, and otherwise the matching ADJgInitConfig switch decides. For
     * location, Android ID and OAID, when the SDK may not collect the value itself, the platform
     * passes its own value instead.
     */
    private PtgCustomController buildCustomController(final Context context, final ADJgInitConfig config) {
        return new PtgCustomController() {
            @Override
            public AdLocation getMediaLocation() {
                if (config == null) {
                    return super.getMediaLocation();
                }
                AdLocation adLocation = new AdLocation();
                // With location use off, the SDK gets the platform's latitude and longitude, or an
                // empty AdLocation if the platform has none. With location use on, the SDK default
                // is used.
                if (!config.isCanUseLocation()) {
                    try {
                        Location jgLocation = ADJgSdk.getInstance().getLocation();
                        if (jgLocation != null) {
                            adLocation.setLatitude(jgLocation.getLatitude());
                            adLocation.setLongitude(jgLocation.getLongitude());
                        }
                    }catch (Exception e){
                        PTGLogUtils.d("jiGuang getMediaLocation: " + e.getMessage());
                    }
                } else {
                    adLocation = super.getMediaLocation();
                }
                return adLocation;
            }

            @Override
            public boolean isAllowSDKObtainAndroidId() {
                if (config == null) {
                    return super.isAllowSDKObtainAndroidId();
                }
                return config.isCanUsePhoneState();
            }

            @Override
            public String getMediaAndroidId() {
                if (config == null) {
                    return super.getMediaAndroidId();
                }
                // With phone-state use off, the platform's Android ID is returned in place of the
                // SDK default.
                if (!config.isCanUsePhoneState()) {
                    return ADJgSdk.getInstance().getAndroidId();
                }
                return super.getMediaAndroidId();
            }

            @Override
            public List<String> getMediaInstalledPackages() {
                List<String> list = null;
                try {
                    if (config == null) {
                        list = super.getMediaInstalledPackages();
                    } else if (!config.isCanReadInstallList()) {
                        list = null;
                    } else {
                        list = super.getMediaInstalledPackages();
                    }
                } catch (Exception e) {
                    list = null;
                }
                return list;
            }

            @Override
            public boolean isAllowSDKInstallList() {
                if (config == null) {
                    return super.isAllowSDKInstallList();
                }
                return config.isCanReadInstallList();
            }

            @Override
            public boolean isAllowSDKObtainLocation() {
                if (config == null) {
                    return super.isAllowSDKObtainLocation();
                }
                return config.isCanUseLocation();
            }

            @Override
            public boolean isAllowSDKObtainPhoneInfo() {
                if (config == null) {
                    return super.isAllowSDKObtainPhoneInfo();
                }
                return config.isCanUsePhoneState();
            }

            @Override
            public boolean isAllowSDKObtainOaId() {
                if (config == null) {
                    return super.isAllowSDKObtainOaId();
                }
                return config.isCanUseOaid();
            }

            @Override
            public String getMediaDeviceOaId() {
                if (config == null) {
                    return super.getMediaDeviceOaId();
                }
                if (!config.isCanUseOaid()) {
                    return ADJgSdk.getInstance().getOAID();
                }
                return super.getMediaDeviceOaId();
            }

            @Override
            public int getPersonalizedState() {
                // Enabled maps to 0 and disabled maps to 1.
                if (personalizedAdEnabled){
                    return 0;
                }else{
                    return 1;
                }
            }
        };
    }

    @Override
    public void setPersonalizedAdEnabled(boolean enabled) {
        personalizedAdEnabled = enabled;
    }
}
