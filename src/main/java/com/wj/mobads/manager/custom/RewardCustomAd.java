/*
 * Abstract base for reward custom ads that keeps the RewardSetting as a typed field, builds one
 * set of five extra values either as a JSON string or as a map, and reports a cached ad to the
 * setting. Both builders read the inherited sdkSupplier and AdInitConfig, so sdkSupplier must be
 * set before either is called.
 */
package com.wj.mobads.manager.custom;

import android.app.Activity;

import com.wj.mobads.AdInitConfig;
import com.wj.mobads.manager.center.AdRequest;
import com.wj.mobads.manager.center.reward.RewardSetting;
import com.wj.mobads.util.HashUtil;

import java.lang.ref.SoftReference;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class RewardCustomAd extends AdRequest {

    public RewardSetting rewardSetting;

    public RewardCustomAd(SoftReference<Activity> activity,
                          RewardSetting mFullSetting) {
        super(activity, mFullSetting);
        this.rewardSetting = mFullSetting;
    }

    /**
     * rewardId is the hash of the uuid joined with the supplier's rewardTime, so the same uuid
     * with a new rewardTime gives a new id; a JSONException is only printed, and whatever was put
     * before it is still serialized.
     */
    public String extraInfo(String mediaData) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("rewardId", HashUtil.hash((AdInitConfig.getUuid() + sdkSupplier.rewardTime)));
            jsonObject.put("polAppId", AdInitConfig.getAppId());
            jsonObject.put("platAdsId", sdkSupplier.adspotId);
            jsonObject.put("uuId", AdInitConfig.getUuid());
            jsonObject.put("media_data", mediaData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Same keys and values as extraInfo, but returned as a map with nothing caught, so a failure
     * in the hash or config calls reaches the caller.
     */
    public HashMap<String, Object> extraInfoSig(String mediaData) {
        HashMap hashMap = new HashMap();
        hashMap.put("rewardId", HashUtil.hash((AdInitConfig.getUuid() + sdkSupplier.rewardTime)));
        hashMap.put("polAppId", AdInitConfig.getAppId());
        hashMap.put("platAdsId", sdkSupplier.adspotId);
        hashMap.put("uuId", AdInitConfig.getUuid());
        hashMap.put("media_data", mediaData);
        return hashMap;
    }

    /**
     * Passes sdkSupplier to the setting's reward cached callback; a null setting does nothing, and
     * any thrown error is printed rather than rethrown.
     */
    public void handleCached() {
        try {
            if (null != rewardSetting) {
                rewardSetting.onRewardCached(sdkSupplier);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

}
