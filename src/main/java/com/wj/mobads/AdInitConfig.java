/*
 * Holds SDK-wide settings in static fields, so every part of the SDK can read them without a
 * config instance. Building a config through Builder copies appId, controller and
 * personalRecommendEnabled into those statics, and the last config built wins for the whole
 * process. getAppId falls back to the stored "SDK_APPID" preference that AdSdk.init writes.
 * getRuleSingleData turns a single ad item into a one-supplier rule JSON, and the banner loader
 * hands that JSON to each of its controllers. Device identifiers are set separately through the
 * static setters.
 */
package com.wj.mobads;

import android.text.TextUtils;

import com.wj.mobads.entity.AdEntity;
import com.wj.mobads.entity.AdEntityLists;
import com.wj.mobads.entity.AdGroup;
import com.wj.mobads.entity.AdItem;
import com.wj.mobads.util.PrefUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * sdk初始化参数
 */
public class AdInitConfig {
    /**
     * 广告请求 正式地址
     */
    public static final String URL_BASE = "https://sdkapi.adplatform.example";
    /**
     * Every endpoint is URL_BASE plus a path, so changing URL_BASE moves all of them at once.
     */
    public static final String URL_AD_CONFIG = URL_BASE + "/sylas/sdk/v2/ads/conf";
    public static final String URL_AD_ERROR = URL_BASE + "/sylas/sdk/app/log/add";
    public static final String URL_TRACK_ERROR = URL_BASE + "/sylas/sdk/app/log/addError2";
    /**
     * 广告点击等跟踪地址
     */
    public static final String URL_POINT = URL_BASE + "/sylas/sdk/track";
    public static final String URL_APP_ERROR = URL_BASE + "/sylas/sdk/app/log/addError";
    /**
     * Static, and written only by the constructor, so the value outlives the config object.
     */
    private static String appId;
    private boolean isDebug;
    private static RichCustomController controller;
    /**
     * Stays true until a config is built, and the Builder also defaults it to true.
     */
    private static boolean personalRecommendEnabled = true;//默认为开启
    private static String imei;
    private static String oaid;
    private static String mediaAdId;
    private static String uuid;
    /**
     * 当前的价格信息的地址
     */
    public static final String URL_PLATFORM_PRICE = URL_BASE + "/sylas/sdk/v2/platformRtbPrice";

    /**
     * @param mediaAdId: 广告位id
     * @param ruleData： 方案规则实例
     * @return java.lang.String 返回三方平台, appid, adspid, key形式的json
     */
    public static String getRuleSingleData(String mediaAdId, AdEntityLists ruleData, AdItem singleItem) {
        // Recorded before the null check, so getMediaAdId reflects the last call even when that
        // call returns "".
        AdInitConfig.mediaAdId = mediaAdId;
        if (ruleData == null) return "";
        try {
            ArrayList<AdEntity> entities = ruleData.entities;
            JSONObject rootJson = new JSONObject();
            // rules
            JSONArray rulesJson = new JSONArray();
            // A single rule whose sort list [0] points at the one supplier placed at index 0
            // below, with percent 100.
            JSONObject rulesItemJson = new JSONObject();
            rulesItemJson.put("tag", "");
            JSONArray sortJson = new JSONArray();
            sortJson.put(0);
            rulesItemJson.put("sort", sortJson);
            rulesItemJson.put("percent", 100);
            rulesJson.put(rulesItemJson);
            // suppliers
            JSONArray suppliersJson = new JSONArray();
            JSONObject suppliersItemJson = new JSONObject();
            suppliersItemJson.put("tag", singleItem.tag);
            suppliersItemJson.put("mediaAdId", mediaAdId);
            suppliersItemJson.put("adspotId", singleItem.adspotId);
            suppliersItemJson.put("bidding", singleItem.bidding);
            suppliersItemJson.put("priceFloor", singleItem.priceFloor);
            suppliersItemJson.put("timeout", singleItem.timeout);
            suppliersItemJson.put("platformNotify", singleItem.platformNotify);
            suppliersItemJson.put("id", singleItem.id);
            // 添加三方计价兑换比例
            suppliersItemJson.put("divideRatio", singleItem.divideRatio);
            // 添加注册的上下文
            suppliersItemJson.put("contextId", singleItem.contextId);

            // 添加广告类型
            ArrayList<AdGroup> items = ruleData.items;
            // adType and boxType come from the first group only; when items is null or empty, both
            // keys are left out.
            if (items != null && items.size() > 0) {
                AdGroup adGroup = ruleData.items.get(0);
                suppliersItemJson.put("adType", adGroup.adType);
                suppliersItemJson.put("boxType", adGroup.boxType);
            }

            suppliersItemJson.put("index", 0);
            // appId and appSecret come from the first entity whose tag equals the item's tag. For
            // example, item tag "x" with entity tags "y","x","x" takes the second entity. If
            // nothing matches, both keys are absent.
            if (entities != null) {
                for (int i = 0; i < entities.size(); i++) {
                    AdEntity entity = entities.get(i);
                    if (TextUtils.equals(singleItem.tag, entity.tag)) {
                        suppliersItemJson.put("appId", entity.appId);
                        suppliersItemJson.put("appSecret", entity.appSecret);
                        break;
                    }
                }
            }

            suppliersJson.put(suppliersItemJson);
            rootJson.put("rules", rulesJson);
            rootJson.put("suppliers", suppliersJson);

            // The result has the shape
            // {"rules":[{"tag":"","sort":[0],"percent":100}],"suppliers":[{...,"index":0}]}.
            return rootJson.toString();
        } catch (Exception e) {
            // Any exception, such as the NullPointerException from a null singleItem, yields "",
            // the same as a null ruleData, so callers cannot tell the two cases apart.
            return "";
        }
    }

    public static void setUuid(String uuid1) {
        uuid = uuid1;
    }

    public static void setImei(String imei1) {
        imei = imei1;
    }

    public static void setOaid(String oaid1) {
        oaid = oaid1;
    }


    /**
     * Private, so only Builder.build creates instances, and each build overwrites the shared
     * static settings.
     */
    private AdInitConfig(Builder builder) {
        // builder.getAppId() already falls back to the stored preference, so the id may be one
        // saved in an earlier session.
        appId = builder.getAppId();
        controller = builder.controller;
        personalRecommendEnabled = builder.personalRecommendEnabled;
        isDebug = builder.isDebug;
    }

    /**
     * Prefers the in-memory id and otherwise reads the stored "SDK_APPID", so this still returns a
     * value when no config has been built in this process.
     */
    public static String getAppId() {
        if (!TextUtils.isEmpty(appId)) {
            return appId;
        }
        String tempAppId = PrefUtils.getString("SDK_APPID");
        return tempAppId;
    }

    /**
     * The only setting kept per instance rather than statically.
     */
    public boolean isDebug() {
        return isDebug;
    }


    public static RichCustomController getController() {
        return controller;
    }

    public static String getOaid() {
        return oaid;
    }

    public static String getImei() {
        return imei;
    }

    public static String getMediaAdId() {
        return mediaAdId;
    }

    public static String getUuid() {
        return uuid;
    }

    public static boolean isPersonalRecommendEnabled() {
        return personalRecommendEnabled;
    }

    public static class Builder {
        private String appId;
        private boolean isDebug = false;
        private RichCustomController controller;
        /**
         * 默认开启
         */
        private boolean personalRecommendEnabled = true;

        /**
         * 默认开启，app可以进行设置
         *
         * @param personalRecommendEnabled 设置为false表示非个性化推荐
         */
        public Builder setPersonalRecommendEnabled(boolean personalRecommendEnabled) {
            this.personalRecommendEnabled = personalRecommendEnabled;
            return this;
        }


        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }


        /**
         * Uses the same fallback as AdInitConfig.getAppId, so build() copies either the id given
         * here or the stored one.
         */
        public String getAppId() {
            if (!TextUtils.isEmpty(appId)) {
                return appId;
            }
            return PrefUtils.getString("SDK_APPID");
        }

        public boolean getDebug() {
            return isDebug;
        }


        /**
         * A null controller is ignored, keeping any controller set earlier on this builder.
         */
        public Builder customController(RichCustomController controller) {
            if (controller != null) {
                this.controller = controller;
            }
            return this;
        }


        /**
         * Returns the new config, but also replaces the process-wide static settings as a side
         * effect.
         */
        public AdInitConfig build() {
            return new AdInitConfig(this);
        }
    }
}
