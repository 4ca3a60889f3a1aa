/*
 * Builds JSON bodies and posts them with one shared OkHttp client. report and reportBidResults
 * fire and forget through post, while requestConfig reads the server's answer, parses it with
 * parseConfig into AdEntityLists and hands the result or an error message to its callback. Each
 * request goes to the address BaseUrl resolves for the given url, with that url's own host in a
 * header.
 */
package com.wj.mobads;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.allalix.network.BaseUrl;
import com.wj.mobads.entity.AdEntity;
import com.wj.mobads.entity.AdEntityLists;
import com.wj.mobads.entity.AdGroup;
import com.wj.mobads.entity.AdItem;
import com.wj.mobads.entity.AdStage;
import com.wj.mobads.manager.model.SdkSupplier;
import com.wj.mobads.manager.utils.DebugLog;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Talks to the WJ server: tracking points (SDK start, requests, shows) go to URL_POINT, in the
 * background; an answer is not awaited.
 */
public final class AdReporter {
    /**
     * Content type of every body sent here; each body is a JSONObject's text.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Made on first use by client() and then shared by every request, so all calls share its
     * connection pool.
     */
    private static OkHttpClient client;

    /**
     * Synchronized so two threads asking at once cannot build two clients.
     */
    private static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    /**
     * One tracking point: type 1 is the SDK's start, 2 an ad request, 3 a shown ad; supplier is the
     * ad source it concerns, when there is one.
     */
    public static void report(String appId, String mediaAdId, String adspotId, int type, String msg,
                              SdkSupplier supplier, String extra) {
        // JSONObject.put removes the key for a null value, so a null msg or extra is simply left
        // out of the body.
        JSONObject body = new JSONObject();
        try {
            body.put("appId", appId);
            body.put("mediaAdId", mediaAdId);
            body.put("adspotId", adspotId);
            body.put("type", type);
            body.put("msg", msg);
            body.put("extra", extra);
            body.put("sdkVersion", AdSdk.getSdkVersion());
            // Without a supplier the body carries no tag, supplierId or price.
            if (supplier != null) {
                body.put("tag", supplier.tag);
                body.put("supplierId", supplier.id);
                body.put("price", supplier.price);
            }
        } catch (JSONException e) {
            DebugLog.logError("report: " + e);
            // Nothing is posted for a body that could not be built.
            return;
        }
        post(AdInitConfig.URL_POINT, body);
    }

    /**
     * Posts a JSON body to one of the WJ server's urls in the background; the server is the one
     * BaseUrl names at the time of the call.
     */
    public static void post(String url, JSONObject body) {
        // The request goes to the address BaseUrl.Companion.resolve gives for url, while the
        // header carries the host of url as given.
        Request request = new Request.Builder().url(BaseUrl.Companion.resolve(url))
                .header(BaseUrl.ORIGINAL_HOST_HEADER, Uri.parse(url).getHost())
                .post(RequestBody.create(JSON, body.toString())).build();
        // enqueue returns at once and runs the call on OkHttp's threads, where these callbacks
        // also run.
        client().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                DebugLog.logError("post " + url + ": " + e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The answer is ignored, but the response must still be closed so its connection
                // goes back to the client.
                response.close();
            }
        });
    }

    /** The answer to a config request, on the main thread. */
    public interface AdRequestCallback {
        void onSuccess(AdEntityLists lists);

        void onFailure(String msg);
    }

    /** Asks the WJ server for a placement's config (its platforms and waterfall). */
    public static void requestConfig(String appId, String mediaAdId, AdRequestCallback callback) {
        // A failure building this body reaches the callback synchronously on the calling thread,
        // unlike the outcomes below, which main.post delivers.
        JSONObject body = new JSONObject();
        try {
            body.put("appId", appId);
            body.put("mediaAdId", mediaAdId);
            body.put("sdkVersion", AdSdk.getSdkVersion());
        } catch (JSONException e) {
            callback.onFailure(String.valueOf(e));
            return;
        }
        // Bound to the main looper, so every callback posted through it runs on the main thread
        // whatever thread OkHttp answers on.
        final Handler main = new Handler(Looper.getMainLooper());
        Request request = new Request.Builder().url(BaseUrl.Companion.resolve(AdInitConfig.URL_AD_CONFIG))
                .header(BaseUrl.ORIGINAL_HOST_HEADER, Uri.parse(AdInitConfig.URL_AD_CONFIG).getHost())
                .post(RequestBody.create(JSON, body.toString())).build();
        client().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> callback.onFailure(String.valueOf(e)));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read in full before close, since a closed body can no longer be
                // read; an absent body counts as empty text.
                String text = response.body() != null ? response.body().string() : "";
                response.close();
                // The status code is still readable after close; any non-2xx answer fails with its
                // code, e.g. "http 500", and its body text is discarded.
                if (!response.isSuccessful()) {
                    main.post(() -> callback.onFailure("http " + response.code()));
                    return;
                }
                try {
                    // Empty or non-JSON text makes new JSONObject throw, which ends in onFailure
                    // with the exception's text.
                    AdEntityLists lists = parseConfig(new JSONObject(text));
                    main.post(() -> callback.onSuccess(lists));
                } catch (JSONException e) {
                    main.post(() -> callback.onFailure(String.valueOf(e)));
                }
            }
        });
    }

    /** The auction results of one load, as BiddingJsonUtil writes them. */
    public static void reportBidResults(String json) {
        // json must be the text of a JSON array; any other text is logged and nothing is posted.
        // The app id is read from AdInitConfig at the time of the call.
        JSONObject body = new JSONObject();
        try {
            body.put("appId", AdInitConfig.getAppId());
            body.put("results", new JSONArray(json));
        } catch (JSONException e) {
            DebugLog.logError("reportBidResults: " + e);
            return;
        }
        post(AdInitConfig.URL_PLATFORM_PRICE, body);
    }

    /**
     * Leaves no list null: a missing entities or items array gives an empty list, and a group
     * without stages gets an empty stages list. Missing strings become empty text and missing ints
     * 0, except where a default is given.
     */
    static AdEntityLists parseConfig(JSONObject json) {
        AdEntityLists lists = new AdEntityLists();
        lists.entities = new ArrayList<>();
        JSONArray entities = json.optJSONArray("entities");
        for (int i = 0; entities != null && i < entities.length(); i++) {
            JSONObject e = entities.optJSONObject(i);
            AdEntity entity = new AdEntity();
            entity.tag = e.optString("tag");
            entity.appId = e.optString("appId");
            entity.appSecret = e.optString("appSecret");
            lists.entities.add(entity);
        }
        lists.items = new ArrayList<>();
        JSONArray items = json.optJSONArray("items");
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject groupJson = items.optJSONObject(i);
            AdGroup group = new AdGroup();
            group.adType = groupJson.optString("adType");
            group.boxType = groupJson.optInt("boxType");
            group.showLimit = groupJson.optInt("showLimit");
            group.adPosId = groupJson.optString("adPosId");
            group.stages = new ArrayList<>();
            JSONArray stages = groupJson.optJSONArray("stages");
            for (int j = 0; stages != null && j < stages.length(); j++) {
                group.stages.add(parseStage(stages.optJSONObject(j)));
            }
            JSONObject extra = groupJson.optJSONObject("extraStage");
            // extraStage stays null when the group has none, so readers must check it.
            group.extraStage = extra != null ? parseStage(extra) : null;
            lists.items.add(group);
        }
        return lists;
    }

    private static AdStage parseStage(JSONObject json) {
        AdStage stage = new AdStage();
        // Missing keys keep the fields' initial values: a stage without timeout keeps 5000, and an
        // item without timeout, platformNotify or divideRatio keeps 5000, 1 and 1.0.
        stage.timeout = json.optLong("timeout", stage.timeout);
        stage.ads = new ArrayList<>();
        JSONArray ads = json.optJSONArray("ads");
        for (int i = 0; ads != null && i < ads.length(); i++) {
            JSONObject adJson = ads.optJSONObject(i);
            AdItem item = new AdItem();
            item.id = adJson.optString("id");
            item.supplierId = adJson.optString("supplierId");
            item.tag = adJson.optString("tag");
            item.adspotId = adJson.optString("adspotId");
            item.bidding = adJson.optInt("bidding");
            item.priceFloor = adJson.optInt("priceFloor");
            item.timeout = adJson.optInt("timeout", item.timeout);
            item.platformNotify = adJson.optInt("platformNotify", item.platformNotify);
            item.divideRatio = adJson.optDouble("divideRatio", item.divideRatio);
            item.contextId = adJson.optString("contextId");
            item.callbackType = adJson.optInt("callbackType");
            stage.ads.add(item);
        }
        return stage;
    }
}
