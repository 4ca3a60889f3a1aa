/*
 * Builds a flat material map (title, describe, images, landingPageUrl, video, promotedApp,
 * promotedDeveloperInfo, deeplink, bidPrice) from com.bytedance.sdk.openadsdk ad objects, reading
 * their non-public fields and methods through reflection. Each public parse method calls
 * parseSceneAd. That method uses extractMaterialItems to follow a scene-specific field path into
 * AdPayload objects, runs buildMaterial on each payload and merges the results first-value-wins.
 * withBidPrice then sets bidPrice from the public getMediaExtraInfo map. Inside buildMaterial,
 * most fill steps only set keys that are still absent, so the order of calls decides which source
 * wins. Lookups that find nothing give null, failures are caught and logged, and an empty result
 * is returned as null.
 */
package cn.jiguang.jgssp.adapter.toutiao.material;

import android.text.TextUtils;

import cn.jiguang.jgssp.util.ADJgLogUtil;

import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MaterialParser {

    // Field names probed on the SDK objects for a raw JSON material string
    private static final String[] materialKeys = new String[]{
            "M", "G0", "F0", "H0", "I0", "J0", "K0", "h", "g", "a", "t"
    };

    public static Map<String, Object> parseBannerAd(TTNativeExpressAd source) {
        // The bid price from the public getMediaExtraInfo map is applied after parsing and
        // replaces any bidPrice found by reflection. A null source skips both steps and returns
        // null.
        return withBidPrice(parseSceneAd("banner", source), getBidPriceFromMap(source == null ? null : source.getMediaExtraInfo()));
    }

    public static Map<String, Object> parseNativeExpressAd(TTNativeExpressAd source) {
        return withBidPrice(parseSceneAd("native_express", source), getBidPriceFromMap(source == null ? null : source.getMediaExtraInfo()));
    }

    public static Map<String, Object> parseInterstitialAd(TTFullScreenVideoAd source) {
        return withBidPrice(parseSceneAd("interstitial", source), getBidPriceFromMap(source == null ? null : source.getMediaExtraInfo()));
    }

    public static Map<String, Object> parseRewardAd(TTRewardVideoAd source) {
        return withBidPrice(parseSceneAd("reward", source), getBidPriceFromMap(source == null ? null : source.getMediaExtraInfo()));
    }

    public static Map<String, Object> parseSplashAd(CSJSplashAd source) {
        return withBidPrice(parseSceneAd("splash", source), getBidPriceFromMap(source == null ? null : source.getMediaExtraInfo()));
    }

    /**
     * Catches Throwable, so a changed SDK layout or a failed cast gives null with an error log
     * instead of a crash.
     */
    private static Map<String, Object> parseSceneAd(String scene, Object ad) {
        if (ad == null) {
            return null;
        }
        try {
            Map<String, Object> material = new HashMap<>();
            List<AdPayload> adPayloads = extractMaterialItems(scene, ad);
            if (adPayloads != null) {
                // When several payloads exist, earlier ones win per key through mergeMaterial.
                for (int i = 0; i < adPayloads.size(); i++) {
                    mergeMaterial(material, buildMaterial(adPayloads.get(i)));
                }
            }
            // An empty map is turned into null, so callers see null both for "no ad" and for
            // "nothing found".
            if (material.isEmpty()) {
                ADJgLogUtil.d("toutiao rm empty material, scene=" + scene);
                return null;
            }
            ADJgLogUtil.d("toutiao rm material parsed, scene=" + scene + ", material=" + material);
            return material;
        } catch (Throwable e) {
            ADJgLogUtil.e("toutiao rm parse " + scene + " material failed: " + e.getMessage());
            return null;
        }
    }

    // Walks the SDK's internal fields by name to reach the objects holding the ad material
    private static List<AdPayload> extractMaterialItems(String scene, Object ad) {
        List<AdPayload> payloads = new ArrayList<>();
        Object ta = getFieldValue(ad, "ta");
        Object r = getFieldValue(ad, "r");
        Object rr = getFieldValue(r, "r");

        // Each known scene adds exactly one payload. An unknown scene returns an empty list, which
        // parseSceneAd turns into null.
        if ("banner".equals(scene)) {
            Object yb = getFieldValue(ad, "yb");
            // getPathValue stops at the first missing field. If any of kv, ne, v or ne is absent,
            // holder is null and both creativeData lookups below also give null.
            Object holder = getPathValue(yb, "kv", "ne", "v", "ne");
            Object response = firstNonNull(getFieldValue(yb, "tn"));
            // Two alternative paths under holder are tried, and the first non-null result is used.
            Object creativeData = firstNonNull(
                    getPathValue(holder, "zb", "yb"),
                    getPathValue(holder, "ji", "v")
            );
            // creativeData fills both the creativeData and mediaInfo slots, so buildMaterial reads
            // it as raw creative JSON and also as media-extra JSON through getMediaExtraJson.
            payloads.add(new AdPayload(ad, yb, response, getPathValue(response, "fl", "yb"), creativeData, creativeData, null));
            return payloads;
        }
        if ("native_express".equals(scene)) {
            Object yb = getFieldValue(ad, "yb");
            // holder is read from yb.v first and from the path ji.yb.v only when that is null.
            Object holder = firstNonNull(getFieldValue(yb, "v"), getPathValue(yb, "ji", "yb", "v"));
            Object response = firstNonNull(getFieldValue(yb, "tn"));
            Object creativeData = firstNonNull(getPathValue(holder, "ji", "hu"));
            payloads.add(new AdPayload(ad, yb, response, getPathValue(response, "fl", "yb"), creativeData, creativeData, null));
            return payloads;
        }
        if ("interstitial".equals(scene)) {
            Object yb = getFieldValue(ad, "yb");
            Object response = getFieldValue(yb, "ne");
            // Interstitial and reward payloads carry no creative slots. Their material comes from
            // the response, its fl.yb extra data and the materialKeys search.
            payloads.add(new AdPayload(ad, yb, response, getPathValue(response, "fl", "yb"), null, null, null));
            return payloads;
        }
        if ("reward".equals(scene)) {
            Object yb = getFieldValue(ad, "yb");
            Object response = getFieldValue(yb, "ne");
            payloads.add(new AdPayload(ad, yb, response, getPathValue(response, "fl", "yb"), null, null, null));
            return payloads;
        }
        if ("splash".equals(scene)) {
            Object yb = getFieldValue(ad, "yb");
            // Splash is the only scene that fills the last slot, creativeInfo. buildMaterial
            // parses it through getDataJson and reads its first creatives entry.
            Object response = getPathValue(yb, "kp", "yb", "s", "yb");
            Object creativeInfo = getPathValue(yb, "qg", "v", "z", "hu", "tn");
            payloads.add(new AdPayload(ad, yb, response, getPathValue(response, "fl", "yb"), null, null, creativeInfo));
            return payloads;
        }
        return payloads;
    }

    private static Map<String, Object> buildMaterial(AdPayload payload) {
        Map<String, Object> material = new HashMap<>();
        if (payload == null || payload.ad == null) {
            return material;
        }
        // Every lookup on payload.response gives null when the response is null. The result then
        // rests on the creative slots, extraData and the materialKeys search.
        Object mediaExtra = getFieldValue(payload.response, "nf");
        Object responseData = getFieldValue(mediaExtra, "s");
        JSONObject responseJson = toJsonObject(responseData);
        String responseString = (String) getPathValue(payload.response, "xt");
        JSONObject xtJson;
        try {
            // A response xt string that is not valid JSON is tolerated. xtJson stays null, and the
            // promotedApp and developer lookups fall through to later candidates.
            xtJson = responseString == null ? null : new JSONObject(responseString);
        } catch (JSONException e) {
            e.printStackTrace();
            xtJson = null;
        }
        JSONObject mediaExtraJson = getMediaExtraJson(payload.mediaInfo);
        JSONObject creativeJson = getDataJson(payload.creativeInfo);
        // Only the first element of the creatives array is used. An absent array or a non-object
        // first element gives null here and for app_manage.
        JSONObject creativeItem = getFirstCreative(creativeJson);
        JSONObject appManageJson = getChildObject(creativeItem, "app_manage");
        String materialString = findMaterialString(payload);

        // title is set before the fill steps, which only add it when absent, so this chain wins.
        // It ends with the response's xs field as plain text.
        putString(material, "title", firstNonEmpty(
                getTrimmedString(responseJson, "title"),
                getTrimmedString(creativeItem, "app_name"),
                getTrimmedString(creativeItem, "title"),
                getNestedString(mediaExtraJson, "creative", "title"),
                getNestedString(toJsonObject(payload.creativeData), "creative", "title"),
                objectToString(getFieldValue(payload.response, "xs"))
        ));

        // describe also falls back to xs, so when no JSON description exists it can equal the
        // title.
        putString(material, "describe", firstNonEmpty(
                getTrimmedString(responseJson, "description"),
                getTrimmedString(creativeItem, "description"),
                getTrimmedString(creativeItem, "desc"),
                getNestedString(toJsonObject(payload.creativeData), "creative", "description"),
                objectToString(getFieldValue(payload.response, "xs"))
        ));

        // The response's yp list is read first, so its URLs lead the final images list. Each yp
        // element's ta method provides one URL.
        List<String> imageUrls = new ArrayList<>();
        addCreativeUrls(imageUrls, callNoArgMethod(payload.response, "yp"));
        // The fill steps run in a fixed order: response JSON, media-extra creative, first creative
        // item, then the raw material string. Each step only sets landingPageUrl, title, describe
        // and images when still absent, so an earlier source beats a later one.
        fillFromJson(material, responseJson);
        fillCreative(material, mediaExtraJson);
        fillFromJson(material, creativeItem);
        fillFromJsonString(material, materialString);
        // Images already placed in the map by the fill steps are merged after the yp URLs. addUrl
        // skips duplicates and stops at eight entries.
        addImageUrls(imageUrls, material.get("images"));

        // extraData is the response's fl.yb object. When present it adds images from its c method
        // and sets video from field sb, or from method st when sb is empty.
        if (payload.extraData != null) {
            addImageUrls(imageUrls, callNoArgMethod(payload.extraData, "c"));
            Object sb = getFieldValue(payload.extraData, "sb");
            Object st = callNoArgMethod(payload.extraData, "st");
            putString(material, "video", firstNonEmpty(objectToString(sb), objectToString(st)));
        }
        // A non-empty list replaces the images value set by the fill steps. Those entries were
        // already merged into imageUrls above.
        if (!imageUrls.isEmpty()) {
            material.put("images", imageUrls);
        }

        Object u = callNoArgMethod(payload.response, "u");
        Object v = callNoArgMethod(payload.response, "v");
        // This runs after fillFromJson, and putString overwrites. So a non-empty value from u, v
        // or these keys replaces a landingPageUrl chosen by the fill steps, making u the top
        // priority.
        putString(material, "landingPageUrl", firstNonEmpty(
                objectToString(u),
                objectToString(v),
                getTrimmedString(responseJson, "target_url"),
                getTrimmedString(creativeItem, "target_url"),
                getTrimmedString(creativeItem, "landing_page_url"),
                getTrimmedString(creativeItem, "web_url")
        ));

        Object kn = getFieldValue(payload.response, "kn");
        // promotedApp prefers xt JSON, then the first creative's app_name, then the response's kn
        // field as text.
        putString(material, "promotedApp", firstNonEmpty(
                getTrimmedString(xtJson, "app_name"),
                getTrimmedString(creativeItem, "app_name"),
                objectToString(kn)
        ));

        putString(material, "promotedDeveloperInfo", firstNonEmpty(
                getTrimmedString(xtJson, "developer_name"),
                getTrimmedString(xtJson, "author_name"),
                getTrimmedString(appManageJson, "developer_name"),
                getTrimmedString(appManageJson, "author_name")
        ));

        // putBidPrice leaves an existing bidPrice alone and ignores null or non-positive prices.
        putBidPrice(material, extractBidPrice(payload.response));

        // deeplink is the text form of the ne field on the response's qa object. It is left unset
        // when either field is missing.
        Object qa = getFieldValue(payload.response, "qa");
        Object ne = getFieldValue(qa, "ne");
        putString(material, "deeplink", firstNonEmpty(objectToString(ne)));
        return material;
    }

    /**
     * Returns creativeData when it looks like JSON. Otherwise it scans response, sourceData,
     * extraData and ad in that order, trying every materialKeys field on each root before moving
     * to the next. For example, response.G0 holding "{...}" is returned even if sourceData.M also
     * holds JSON.
     */
    private static String findMaterialString(AdPayload payload) {
        if (payload == null) {
            return null;
        }
        String creativeJson = asJsonString(payload.creativeData);
        if (!TextUtils.isEmpty(creativeJson)) {
            return creativeJson;
        }
        Object[] roots = new Object[]{payload.response, payload.sourceData, payload.extraData, payload.ad};
        for (int i = 0; i < roots.length; i++) {
            if (roots[i] == null) {
                continue;
            }
            for (int j = 0; j < materialKeys.length; j++) {
                String json = asJsonString(getFieldValue(roots[i], materialKeys[j]));
                if (!TextUtils.isEmpty(json)) {
                    return json;
                }
            }
        }
        return null;
    }

    /**
     * This is only a prefix check. "[1,2]" passes here, but fillFromJsonString later fails to
     * parse it as an object and ignores it.
     */
    private static String asJsonString(Object value) {
        if (value == null) {
            return null;
        }
        String string = trimToNull(String.valueOf(value));
        if (TextUtils.isEmpty(string)) {
            return null;
        }
        if (string.startsWith("{") || string.startsWith("[")) {
            return string;
        }
        return null;
    }

    private static void fillFromJsonString(Map<String, Object> material, String jsonString) {
        if (TextUtils.isEmpty(jsonString)) {
            return;
        }
        // Parse errors are swallowed, so malformed material text only means nothing is filled.
        try {
            fillFromJson(material, new JSONObject(jsonString));
        } catch (Throwable ignored) {
        }
    }

    /**
     * Does nothing on a null map or JSON. optString returns "" for a missing key, which trimToNull
     * turns into null, so absent keys never set a value.
     */
    private static void fillFromJson(Map<String, Object> material, JSONObject json) {
        if (material == null || json == null) {
            return;
        }
        if (!material.containsKey("landingPageUrl")) {
            putString(material, "landingPageUrl", firstNonEmpty(
                    trimToNull(json.optString("target_url")),
                    trimToNull(json.optString("landing_page_url")),
                    trimToNull(json.optString("web_url"))
            ));
        }
        if (!material.containsKey("title")) {
            putString(material, "title", firstNonEmpty(
                    trimToNull(json.optString("title")),
                    trimToNull(json.optString("app_name"))
            ));
        }
        if (!material.containsKey("describe")) {
            putString(material, "describe", firstNonEmpty(
                    trimToNull(json.optString("description")),
                    trimToNull(json.optString("desc"))
            ));
        }
        // Candidate images are gathered in the order img, img2, screenshot_url_list, image,
        // cover_image, icon.
        List<String> imageUrls = new ArrayList<>();
        addUrl(imageUrls, trimToNull(json.optString("img")));
        addUrl(imageUrls, trimToNull(json.optString("img2")));
        addUrlsFromArray(imageUrls, json.optJSONArray("screenshot_url_list"));
        addImageUrlsFromArray(imageUrls, json.optJSONArray("image"));
        addUrlsFromObject(imageUrls, json.optJSONObject("cover_image"));
        addUrlsFromObject(imageUrls, json.optJSONObject("icon"));
        // fillCreative runs before the images check below. When this JSON has a creative object
        // with icon or image URLs, those become images and the top-level URLs from this JSON are
        // dropped.
        fillCreative(material, json);
        if (!imageUrls.isEmpty() && !material.containsKey("images")) {
            material.put("images", imageUrls);
        }
    }

    /**
     * Reads the creative child object. It can set title when absent, and images from the creative
     * icon plus each url or image_url entry in its image array.
     */
    private static void fillCreative(Map<String, Object> material, JSONObject json) {
        JSONObject creative = getChildObject(json, "creative");
        if (material == null || creative == null) {
            return;
        }
        if (!material.containsKey("title")) {
            putString(material, "title", trimToNull(creative.optString("title")));
        }
        List<String> imageUrls = new ArrayList<>();
        addUrl(imageUrls, trimToNull(creative.optString("icon")));
        addImageUrlsFromArray(imageUrls, creative.optJSONArray("image"));
        if (!imageUrls.isEmpty() && !material.containsKey("images")) {
            material.put("images", imageUrls);
        }
    }

    /**
     * First value wins per key. images is copied as the same list object, not combined with the
     * target's list.
     */
    private static void mergeMaterial(Map<String, Object> target, Map<String, Object> source) {
        if (target == null || source == null || source.isEmpty()) {
            return;
        }
        copyIfAbsent(target, source, "title");
        copyIfAbsent(target, source, "describe");
        copyIfAbsent(target, source, "landingPageUrl");
        copyIfAbsent(target, source, "video");
        copyIfAbsent(target, source, "promotedApp");
        copyIfAbsent(target, source, "promotedDeveloperInfo");
        copyIfAbsent(target, source, "deeplink");
        copyIfAbsent(target, source, "bidPrice");
        if (!target.containsKey("images") && source.containsKey("images")) {
            target.put("images", source.get("images"));
        }
    }

    private static void copyIfAbsent(Map<String, Object> target, Map<String, Object> source, String key) {
        if (!target.containsKey(key) && source.containsKey(key)) {
            target.put(key, source.get(key));
        }
    }

    /**
     * Called with the response object. It reads the response's au field, and anything other than a
     * Map gives null.
     */
    private static Integer extractBidPrice(Object mediaExtraInfo) {
        Object au = getFieldValue(mediaExtraInfo, "au");
        if (!(au instanceof Map)) {
            return null;
        }
        return getBidPriceFromMap((Map<String, Object>) au);
    }

    private static void putBidPrice(Map<String, Object> material, Integer bidPrice) {
        if (material == null || material.containsKey("bidPrice")) {
            return;
        }
        if (bidPrice != null && bidPrice > 0) {
            material.put("bidPrice", bidPrice);
        }
    }

    /**
     * Whatever BidPriceParser.getBidPrice returns is kept only when positive. Zero or a negative
     * value becomes null.
     */
    private static Integer getBidPriceFromMap(Map<String, Object> map) {
        if (map == null) {
            return null;
        }
        int bidPrice = BidPriceParser.getBidPrice(map);
        return bidPrice > 0 ? bidPrice : null;
    }

    /**
     * Unlike putBidPrice, this overwrites an existing bidPrice. A null or non-positive price
     * leaves the map unchanged.
     */
    private static Map<String, Object> withBidPrice(Map<String, Object> material, Integer bidPrice) {
        if (material == null || bidPrice == null || bidPrice <= 0) {
            return material;
        }
        material.put("bidPrice", bidPrice);
        return material;
    }

    /**
     * A JSONObject or JSON-looking text is used directly. Otherwise the object's no-arg hy method
     * is called and its result parsed.
     */
    private static JSONObject getMediaExtraJson(Object mediaInfo) {
        JSONObject json = toJsonObject(mediaInfo);
        return json != null ? json : toJsonObject(callNoArgMethod(mediaInfo, "hy"));
    }

    /**
     * Same fallback as getMediaExtraJson, using the no-arg method d.
     */
    private static JSONObject getDataJson(Object creativeInfo) {
        JSONObject json = toJsonObject(creativeInfo);
        return json != null ? json : toJsonObject(callNoArgMethod(creativeInfo, "d"));
    }

    /**
     * Returns null for JSON arrays, for non-JSON text and for parse failures. Callers never see an
     * exception from here.
     */
    private static JSONObject toJsonObject(Object value) {
        if (value instanceof JSONObject) {
            return (JSONObject) value;
        }
        String json = asJsonString(value);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (Throwable ignored) {
            return null;
        }
    }

    private static JSONObject getChildObject(JSONObject parent, String key) {
        if (parent == null || TextUtils.isEmpty(key)) {
            return null;
        }
        return parent.optJSONObject(key);
    }

    private static JSONObject getFirstCreative(JSONObject creativeJson) {
        if (creativeJson == null) {
            return null;
        }
        JSONArray creatives = creativeJson.optJSONArray("creatives");
        if (creatives == null) {
            return null;
        }
        return creatives.optJSONObject(0);
    }

    private static String getNestedString(JSONObject json, String objectKey, String valueKey) {
        if (json == null || TextUtils.isEmpty(objectKey) || TextUtils.isEmpty(valueKey)) {
            return null;
        }
        JSONObject child = json.optJSONObject(objectKey);
        return child == null ? null : trimToNull(child.optString(valueKey));
    }

    private static String getTrimmedString(JSONObject json, String key) {
        if (json == null || TextUtils.isEmpty(key)) {
            return null;
        }
        return trimToNull(json.optString(key));
    }

    /**
     * Ignores anything that is not a List. Each element's ta method result is offered to addUrl.
     */
    private static void addCreativeUrls(List<String> imageUrls, Object creativeItems) {
        if (imageUrls == null || !(creativeItems instanceof List)) {
            return;
        }
        List<Object> list = (List<Object>) creativeItems;
        for (int i = 0; i < list.size(); i++) {
            Object ta = callNoArgMethod(list.get(i), "ta");
            addUrl(imageUrls, objectToString(ta));
        }
    }

    /**
     * Accepts a JSONArray, a single String or a List. A String is appended directly. Each list
     * item contributes both its ta method result and its own text through addUrl.
     */
    private static void addImageUrls(List<String> imageUrls, Object value) {
        if (imageUrls == null || value == null) {
            return;
        }
        if (value instanceof JSONArray) {
            addUrlsFromArray(imageUrls, (JSONArray) value);
            return;
        }
        try {
            if (value instanceof String) {
                imageUrls.add((String) value);
                return;
            }
        } catch (Exception ignored) {
        }
        if (value instanceof List) {
            List<Object> list = (List<Object>) value;
            for (int i = 0; i < list.size(); i++) {
                Object item = list.get(i);
                Object ta = callNoArgMethod(item, "ta");
                addUrl(imageUrls, objectToString(ta));
                addUrl(imageUrls, objectToString(item));
            }
        }
    }

    private static void addImageUrlsFromArray(List<String> imageUrls, JSONArray array) {
        if (imageUrls == null || array == null) {
            return;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null) {
                addUrlsFromObject(imageUrls, item);
            }
        }
    }

    /**
     * A non-object entry is converted with String.valueOf, so a JSON null becomes "null" and is
     * dropped by trimToNull.
     */
    private static void addUrlsFromArray(List<String> imageUrls, JSONArray array) {
        if (imageUrls == null || array == null) {
            return;
        }
        for (int i = 0; i < array.length(); i++) {
            Object value = array.opt(i);
            if (value instanceof JSONObject) {
                addUrlsFromObject(imageUrls, (JSONObject) value);
            } else {
                addUrl(imageUrls, trimToNull(String.valueOf(value)));
            }
        }
    }

    private static void addUrlsFromObject(List<String> imageUrls, JSONObject object) {
        if (imageUrls == null || object == null) {
            return;
        }
        addUrl(imageUrls, trimToNull(object.optString("url")));
        addUrl(imageUrls, trimToNull(object.optString("image_url")));
    }

    private static void addUrl(List<String> imageUrls, String url) {
        if (imageUrls == null || imageUrls.size() >= 8) {
            return;
        }
        String value = trimToNull(url);
        if (isHttpUrl(value) && !imageUrls.contains(value)) {
            imageUrls.add(value);
        }
    }

    private static boolean isHttpUrl(String value) {
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        String lower = value.toLowerCase();
        return lower.startsWith("http://") || lower.startsWith("https://");
    }

    private static void putString(Map<String, Object> target, String key, String value) {
        if (target == null || TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return;
        }
        target.put(key, value);
    }

    /**
     * All arguments are evaluated before the call, so every reflective lookup in a chain runs even
     * when an earlier candidate wins.
     */
    private static String firstNonEmpty(String... values) {
        if (values == null) {
            return null;
        }
        for (int i = 0; i < values.length; i++) {
            if (!TextUtils.isEmpty(values[i])) {
                return trimToNull(values[i]);
            }
        }
        return null;
    }

    private static Object firstNonNull(Object... values) {
        if (values == null) {
            return null;
        }
        for (int i = 0; i < values.length; i++) {
            if (values[i] != null) {
                return values[i];
            }
        }
        return null;
    }

    private static String objectToString(Object value) {
        return value == null ? null : trimToNull(String.valueOf(value));
    }

    /**
     * Besides trimming, this treats the text "null" in any case as absent, which filters
     * org.json's optString rendering of JSON null and String.valueOf(null).
     */
    private static String trimToNull(String value) {
        if (value == null) {
            return null;
        }
        value = value.trim();
        if (value.length() == 0 || "null".equalsIgnoreCase(value)) {
            return null;
        }
        return value;
    }

    /**
     * Follows the field names in order starting from target, and returns null as soon as a step
     * yields null. For example, getPathValue(yb, "kp", "yb") is null when yb has no kp field. With
     * no names, target is returned unchanged.
     */
    public static Object getPathValue(Object target, String... names) {
        if (names == null) {
            return target;
        }
        for (int i = 0; i < names.length; i++) {
            target = getFieldValue(target, names[i]);
            if (target == null) {
                return null;
            }
        }
        return target;
    }

    /**
     * Searches the runtime class, then each superclass up to Object, for a declared field of that
     * name and makes it accessible. A missing field or any reflection failure moves the search to
     * the superclass. A field holding null and a missing field both give null.
     */
    private static Object getFieldValue(Object target, String name) {
        if (target == null || TextUtils.isEmpty(name)) {
            return null;
        }
        Class<?> clazz = target.getClass();
        while (clazz != null && clazz != Object.class) {
            try {
                Field field = clazz.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(target);
            } catch (Throwable ignored) {
                clazz = clazz.getSuperclass();
            }
        }
        return null;
    }

    /**
     * Same class-chain search as getFieldValue, for a declared method with no parameters. An
     * exception thrown by the invoked method also moves the search to the superclass, where a
     * same-named method may be invoked next.
     */
    private static Object callNoArgMethod(Object target, String name) {
        if (target == null || TextUtils.isEmpty(name)) {
            return null;
        }
        Class<?> clazz = target.getClass();
        while (clazz != null && clazz != Object.class) {
            try {
                Method method = clazz.getDeclaredMethod(name);
                method.setAccessible(true);
                return method.invoke(target);
            } catch (Throwable ignored) {
                clazz = clazz.getSuperclass();
            }
        }
        return null;
    }

    /**
     * Holds the objects extractMaterialItems collects for one scene, and any slot may be null. ad
     * is the SDK object and sourceData its yb field. response is the scene's response object and
     * extraData that response's fl.yb. creativeData, mediaInfo and creativeInfo are the scene's
     * creative objects.
     */
    public static final class AdPayload {
        final Object ad;
        final Object sourceData;
        final Object response;
        final Object extraData;
        final Object creativeData;
        final Object mediaInfo;
        final Object creativeInfo;

        public AdPayload(Object ad, Object sourceData, Object response, Object extraData, Object creativeData, Object mediaInfo, Object creativeInfo) {
            this.ad = ad;
            this.sourceData = sourceData;
            this.response = response;
            this.extraData = extraData;
            this.creativeData = creativeData;
            this.mediaInfo = mediaInfo;
            this.creativeInfo = creativeInfo;
        }
    }

}
