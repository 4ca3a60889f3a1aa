/*
 * Loads an ad template, swaps in a bundled asset template when needed, fills its placeholders from
 * the ad data and hands the result to a wrapper for the ad format. Each public load method first
 * stores the asset name for its format in templateAssetPath and then calls loadTemplate, which
 * reads that field only when the supplied template is missing, empty or of an unsupported version.
 * loadTemplate reports through TemplateLoadCallback. Each load method turns onTemplateReady into
 * an interstitial, splash, express-view or reward object for its listener and passes onError
 * straight through.
 */
package com.raldador.templatesdk.ad.impl;

import android.app.Application;

import com.raldador.templatesdk.ad.api.InterstitialAd;
import com.raldador.templatesdk.ad.api.NativeAdData;
import com.raldador.templatesdk.ad.api.RenderSDK;
import com.raldador.templatesdk.ad.api.TemplateAdLoader;
import com.raldador.templatesdk.re.core.AdTemplateModel;
import com.raldador.templatesdk.re.core.EvolutionLog;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TemplateAdLoaderImpl implements TemplateAdLoader {
    /**
     * Asset file name of the built-in template for the format being loaded. Each load method sets
     * it just before calling loadTemplate, which reads it only in the fallback path, so a direct
     * call to loadTemplate sees whatever the last load call left, or null, which skips the
     * fallback.
     */
    public String templateAssetPath;
    //目前支持的模版版本号
    public static final List<String> SUPPORTED_VERSIONS = new ArrayList<String>() {
        {
            add("1.0.0");
            add("1.0.1");
        }
    };

    /**
     * Returns the asset's lines joined with the line breaks dropped, and returns null only when
     * app is null. If opening or reading fails, the error is printed and the method returns
     * whatever was read before it, possibly an empty string rather than null.
     */
    public static String readAsset(Application app, String path) {
        StringBuilder sb = new StringBuilder();
        try {
            if (app == null) {
                EvolutionLog.error("application is null");
                return null;
            }
            InputStream inputStream = app.getAssets().open(path);
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            try {
                String line = "";
                while ((line = bufferedReader.readLine()) != null) {
                    sb.append(line);
                }
            } finally {
                // Closing the reader also closes the wrapped asset stream.
                bufferedReader.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * 加载模版插屏广告
     */
    @Override
    public void loadInterstitial(NativeAdData nativeAdData, InterstitialAd.Template rate, final InterstitialAdListener listener) {
        // Without a listener nothing is loaded, since no result could be delivered.
        if (listener == null) {
            return;
        }
        // Only rate1_1 selects the square-ratio asset; every other Template value, null included,
        // uses the default interstitial asset.
        if (rate == InterstitialAd.Template.rate1_1) {
            templateAssetPath = "template_interstitial_1_1.json";
        } else {
            templateAssetPath = "template_interstitial.json";
        }
        loadTemplate(nativeAdData, new TemplateLoadCallback() {
            @Override
            public void onTemplateReady(NativeAdImpl nativeAd) {
                final InterstitialAdImpl interstitialAd = new InterstitialAdImpl(nativeAd);
                listener.onAdLoaded(interstitialAd);
            }

            @Override
            public void onError(int code, String message) {
                listener.onError(code, message);
            }
        });
    }

    /**
     * 加载模版开屏广告
     */
    @Override
    public void loadSplash(NativeAdData nativeAdData, final SplashAdListener listener) {
        if (listener == null) {
            return;
        }
        templateAssetPath = "template_splash.json";
        loadTemplate(nativeAdData, new TemplateLoadCallback() {
            @Override
            public void onTemplateReady(NativeAdImpl nativeAd) {
                final SplashAdImpl splashAd = new SplashAdImpl(nativeAd);
                listener.onAdLoaded(splashAd);
            }

            @Override
            public void onError(int code, String message) {
                listener.onError(code, message);
            }
        });
    }

    /**
     * 加载模版bannner广告
     */
    @Override
    public void loadExpressView(NativeAdData nativeAdData, final ExpressViewAdListener listener) {
        if (listener == null) {
            return;
        }
        templateAssetPath = "template_banner.json";
        loadTemplate(nativeAdData, new TemplateLoadCallback() {
            @Override
            public void onTemplateReady(NativeAdImpl nativeAd) {
                final ExpressViewAdImpl expressViewAd = new ExpressViewAdImpl(nativeAd);
                listener.onAdLoaded(expressViewAd);
            }

            @Override
            public void onError(int code, String message) {
                listener.onError(code, message);
            }
        });
    }

    /**
     * 加载模版激励广告
     */
    @Override
    public void loadReward(NativeAdData nativeAdData, final RewardAdListener listener) {
        if (listener == null) {
            return;
        }
        templateAssetPath = "template_reward.json";
        loadTemplate(nativeAdData, new TemplateLoadCallback() {
            @Override
            public void onTemplateReady(NativeAdImpl nativeAd) {
                final RewardAdImpl rewardAd = new RewardAdImpl(nativeAd);
                listener.onAdLoaded(rewardAd);
            }

            @Override
            public void onError(int code, String message) {
                listener.onError(code, message);
            }
        });
    }

    public interface TemplateLoadCallback {
        void onTemplateReady(NativeAdImpl nativeAd);

        void onError(int code, String message);
    }

    /**
     * 宏替换
     */
    public final String fillMacros(String template, NativeAdData nativeAdData) {
        // Starting from the defaults means every known placeholder is replaced even when the ad
        // lacks that field: a missing field becomes empty text and the close countdown becomes
        // "5000".
        Map<String, String> macros = defaultMacros();
        if (nativeAdData.getTitle() != null) {
            macros.put("__macro_title_text__", nativeAdData.getTitle());
        }
        if (nativeAdData.getDesc() != null) {
            macros.put("__macro_desc_text__", nativeAdData.getDesc());
        }
        if (nativeAdData.getAdvertiser() != null) {
            macros.put("__macro_cta_text__", nativeAdData.getAdvertiser());
        }
        if (nativeAdData.getImageUrl() != null) {
            macros.put("__macro_image_url__", nativeAdData.getImageUrl());
        }
        if (nativeAdData.getVideoUrl() != null) {
            macros.put("__macro_video_url__", nativeAdData.getVideoUrl());
        }
        if (nativeAdData.getLogoUrl() != null) {
            macros.put("__macro_logo_url__", nativeAdData.getLogoUrl());
        }
        if (nativeAdData.getAdType() != null) {
            // Whenever an ad type is present, its string form overrides the default "5000" for the
            // close countdown placeholder.
            macros.put("__marco_close_count_down__", nativeAdData.getAdType().toString());
        }

        // App fields come from AppInfo when it is present. Only when there is no AppInfo does the
        // top-level icon URL fill the app icon placeholder.
        if (nativeAdData.getAppInfo() != null) {
            NativeAdData.AppInfo appInfo = nativeAdData.getAppInfo();
            if (appInfo.getName() != null) {
                macros.put("__macro_app_name__", appInfo.getName());
            }
            if (appInfo.getDeveloper() != null) {
                macros.put("__macro_app_author__", appInfo.getDeveloper());
            }
            if (appInfo.getVersionName() != null) {
                macros.put("__macro_app_version__", appInfo.getVersionName());
            }
            if (appInfo.getPrivacyUrl() != null) {
                macros.put("__macro_app_privacy_url__", appInfo.getPrivacyUrl());
            }
            if (appInfo.getPackageName() != null) {
                macros.put("__macro_app_function_url__", appInfo.getPackageName());
            }
            if (appInfo.getPermissionUrl() != null) {
                macros.put("__macro_app_permission_url__", appInfo.getPermissionUrl());
            }
            if (appInfo.getAppIconUrl() != null) {
                macros.put("__macro_app_icon_image_url__", appInfo.getAppIconUrl());
            }
        } else {
            if (nativeAdData.getIconUrl() != null) {
                macros.put("__macro_app_icon_image_url__", nativeAdData.getIconUrl());
            }
        }
        // Each key is replaced at every occurrence by String.replace. HashMap iteration order is
        // unspecified, so a value that itself contains another placeholder may or may not be
        // replaced again. Example: "<h1>__macro_title_text__</h1>" with title "Sale" becomes
        // "<h1>Sale</h1>".
        for (Map.Entry<String, String> stringStringEntry : macros.entrySet()) {
            if (stringStringEntry.getKey() != null && stringStringEntry.getValue() != null) {
                template = template.replace(stringStringEntry.getKey(), stringStringEntry.getValue());
            }
        }
        return template;
    }

    /**
     * A fresh map is built on each call, so fillMacros can overwrite entries without affecting
     * later calls.
     */
    public final Map<String, String> defaultMacros() {
        return new HashMap<String, String>() {
            {
                put("__macro_image_url__", "");
                put("__macro_video_url__", "");
                put("__macro_app_name__", "");
                put("__macro_app_author__", "");
                put("__macro_app_version__", "");
                put("__macro_app_privacy_url__", "");
                put("__macro_app_permission_url__", "");
                put("__macro_app_function_url__", "");
                put("__macro_desc_text__", "");
                put("__macro_title_text__", "");
                put("__macro_cta_text__", "");
                put("__macro_app_icon_image_url__", "");
                put("__macro_logo_url__", "");
                put("__marco_close_count_down__", "5000");
            }
        };
    }

    public final void loadTemplate(NativeAdData nativeAdData, TemplateLoadCallback callback) {
        final AdTemplateModel adTemplateModel = new AdTemplateModel();
        String template = nativeAdData.getTemplate();
        String version;
        boolean templateVersionIncompatible = false;
        try {
            // A null template is parsed as empty text, so it lands in the JSONException branch
            // instead of failing with a NullPointerException. Any unparsable template leaves
            // templateVersionIncompatible false.
            JSONObject jsonObject = new JSONObject(template == null ? "" : template);
            version = jsonObject.getString("version");
            if (!SUPPORTED_VERSIONS.contains(version)) {
                templateVersionIncompatible = true;
                EvolutionLog.error("loadAdTemplate: template version incompatible :" + version);
            }
        } catch (JSONException e) {
            // unparsable template: only an empty one falls back to the built-in template
        }
        // Example: for a splash ad, a template whose version is "2.0.0", or a null template, is
        // replaced by the contents of template_splash.json. A non-empty template that can't be
        // parsed is kept as it is.
        if (templateVersionIncompatible || template == null || template.isEmpty()) {
            EvolutionLog.error("模版为空或版本不兼容，使用SDK内置默认模版" + templateAssetPath);
            try {
                // With no asset path set, the original template is kept, so a null template then
                // reaches the error below.
                if (templateAssetPath != null) {
                    template = readAsset(RenderSDK.getApplication(), templateAssetPath);
                }
            } catch (Exception e) {
                EvolutionLog.error("loadAdTemplate: e = " + e.getMessage());
            }
        }
        // Null gets here when the template was null and either no asset path was set or readAsset
        // had no Application. An empty string from a failed asset read passes this check and is
        // filled and delivered.
        if (template == null) {
            callback.onError(0, "template is null");
            EvolutionLog.error("loadAdTemplate: template is null");
            return;
        }
        // Macros are filled after the fallback, so bundled templates get the same placeholders
        // replaced as supplied ones.
        adTemplateModel.template = fillMacros(template, nativeAdData);
        callback.onTemplateReady(new NativeAdImpl(adTemplateModel, nativeAdData));
    }
}
