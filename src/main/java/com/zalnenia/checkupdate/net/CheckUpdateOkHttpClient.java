package com.zalnenia.checkupdate.net;

import com.zalnenia.checkupdate.builder.RequestUpdateBuilder;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** The one OkHttp client of the update flow (version check and package download). */
public class CheckUpdateOkHttpClient {

    private static OkHttpClient client;

    public static synchronized OkHttpClient getHttpClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }

    public static OkHttpClient getInstance() {
        return getHttpClient();
    }

    /** A GET of the version address (the app key) with the request parameters as query. */
    public static Request.Builder getRequestBuilder(RequestUpdateBuilder builder) {
        HttpUrl url = HttpUrl.get(builder.getAppKey());
        HttpUrl.Builder urlBuilder = url.newBuilder();
        if (builder.getRequestParams() != null) {
            for (Map.Entry<String, String> param : builder.getRequestParams().entrySet()) {
                urlBuilder.addQueryParameter(param.getKey(), param.getValue());
            }
        }
        return new Request.Builder().url(urlBuilder.build()).get();
    }
}
