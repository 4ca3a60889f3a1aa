package com.wj.mobads;

import android.net.Uri;

import com.allalix.network.BaseUrl;
import com.wj.mobads.manager.model.SdkSupplier;
import com.wj.mobads.manager.utils.DebugLog;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Talks to the WJ server: tracking points (SDK start, requests, shows) go to URL_POINT, in the
 * background; an answer is not awaited.
 */
public final class AdReporter {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static OkHttpClient client;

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
        JSONObject body = new JSONObject();
        try {
            body.put("appId", appId);
            body.put("mediaAdId", mediaAdId);
            body.put("adspotId", adspotId);
            body.put("type", type);
            body.put("msg", msg);
            body.put("extra", extra);
            body.put("sdkVersion", AdSdk.getSdkVersion());
            if (supplier != null) {
                body.put("tag", supplier.tag);
                body.put("supplierId", supplier.id);
                body.put("price", supplier.price);
            }
        } catch (JSONException e) {
            DebugLog.logError("report: " + e);
            return;
        }
        post(AdInitConfig.URL_POINT, body);
    }

    /**
     * Posts a JSON body to one of the WJ server's urls in the background; the server is the one
     * BaseUrl names at the time of the call.
     */
    public static void post(String url, JSONObject body) {
        Request request = new Request.Builder().url(BaseUrl.Companion.resolve(url))
                .header(BaseUrl.ORIGINAL_HOST_HEADER, Uri.parse(url).getHost())
                .post(RequestBody.create(JSON, body.toString())).build();
        client().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                DebugLog.logError("post " + url + ": " + e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                response.close();
            }
        });
    }
}
