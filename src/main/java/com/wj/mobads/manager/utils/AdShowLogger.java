/*
 * Dumps the ad data behind a shown ad to the error log so it can be inspected. logShowAdInfo
 * reaches the ad's AdTemplate list through two private fields, which it reads with getFieldValue.
 * It parses the first template's raw JSON string and takes the click-through, deep link, download
 * and first material URLs from the first adInfo entry. getFieldValue climbs the class hierarchy so
 * that inherited private fields are found, and it returns null instead of throwing, so a missing
 * link in the field chain is passed along as null.
 */
package com.wj.mobads.manager.utils;

import android.text.TextUtils;
import android.util.Log;

import com.kwad.sdk.core.response.model.AdTemplate;
import com.wj.mobads.util.CollectionUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AdShowLogger {

    public static void logShowAdInfo(final Object o) {
        try {
            // The cast assumes mAdTemplateList holds AdTemplate objects and is not checked. If
            // mAdResultData is absent, the inner call returns null, and the outer call then
            // returns null as well, because getFieldValue ignores a null target.
            final ArrayList<AdTemplate> list = (ArrayList<AdTemplate>) getFieldValue(getFieldValue(o, "mAdResultData"), "mAdTemplateList");
            if (!CollectionUtils.isEmpty(list)) {
                // Only the first template is read, and its mOriginJString must be valid JSON.
                // Otherwise the JSONObject constructor throws, and the catch below logs the
                // message instead of the URLs.
                final String mOriginJString = list.get(0).mOriginJString;
                final JSONArray adInfoArray = new JSONObject(mOriginJString).optJSONArray("adInfo");
                // These stay null when their JSON section is missing, so the log prints "null".
                // optString gives an empty string for a missing key inside a present section, so
                // the two cases look different in the output.
                String downloadUrl = null;
                String h5Url = null;
                String deeplinkUrl = null;
                String imageUrl = null;
                if (adInfoArray != null && adInfoArray.length() > 0) {
                    final JSONObject adInfo = adInfoArray.optJSONObject(0);
                    if (adInfo != null) {
                        final JSONObject conversionInfo = adInfo.optJSONObject("adConversionInfo");
                        if (conversionInfo != null) {
                            h5Url = conversionInfo.optString("h5Url");
                            deeplinkUrl = conversionInfo.optString("deeplinkUrl");
                            downloadUrl = conversionInfo.optString("appDownloadUrl");
                        }
                        final JSONObject materialInfo = adInfo.optJSONObject("adMaterialInfo");
                        if (materialInfo != null) {
                            final JSONArray materialFeatures = materialInfo.optJSONArray("materialFeature");
                            if (materialFeatures != null && materialFeatures.length() > 0) {
                                final JSONObject materialFeature = materialFeatures.optJSONObject(0);
                                if (materialFeature != null) {
                                    imageUrl = materialFeature.optString("materialUrl");
                                }
                            }
                        }
                    }
                }
                Log.e("aaaak", "doShowAD: " + mOriginJString);
                Log.e("aaaak", "doShowAD:imageUrl " + imageUrl);
                // Video and end-card URLs are never extracted, so these two lines always print
                // fixed text.
                Log.e("aaaak", "doShowAD:videoUrl null");
                Log.e("aaaak", "doShowAD:endUrl null");
                Log.e("aaaak", "doShowAD:dpUrl " + deeplinkUrl);
                Log.e("aaaak", "doShowAD:h5Url " + h5Url);
                Log.e("aaaak", "doShowAD:downloadUrl " + downloadUrl);
            }
        } catch (Exception ex) {
            // Any failure lands here, including a ClassCastException from the cast or a
            // JSONException from parsing; getMessage may itself be null.
            Log.e("aaaak", "doShowAD: " + ex.getMessage());
        }
    }

    // Reads a field by name, searching superclasses too
    public static Object getFieldValue(final Object target, final String fieldName) {
        Object value = null;
        if (target != null) {
            if (!TextUtils.isEmpty(fieldName)) {
                try {
                    Class<?> clazz = target.getClass();
                    Field declaredField = null;
                    // getDeclaredField only sees fields declared by that exact class, private ones
                    // included, so the loop moves to the superclass on each miss. It stops at the
                    // first match, or when getSuperclass returns null after Object.
                    while (true) {
                        if (clazz == null) {
                            break;
                        }
                        try {
                            declaredField = clazz.getDeclaredField(fieldName);
                        } catch (NoSuchFieldException ex) {
                            clazz = clazz.getSuperclass();
                            continue;
                        }
                        break;
                    }
                    // declaredField is null only when no class in the chain declares that name.
                    if (declaredField == null) {
                        Log.e("aaaac", "getFieldValue: 未找到属性：" + fieldName);
                    } else {
                        // setAccessible allows private fields to be read. If it or get throws, the
                        // catch below leaves value as null.
                        declaredField.setAccessible(true);
                        value = declaredField.get(target);
                    }
                } catch (Exception ex) {
                    Log.e("aaaac", "getFieldValue: 11");
                }
            }
        }
        return value;
    }
}
