/*
 * Redirects each request to the log server chosen by its LogTag header. The helper's UrlConfig for
 * that tag supplies a debug or release URL depending on YxLogger.debug, and only the scheme and
 * host of the request URL are replaced, so the path and query stay as they were.
 */
package com.allalix.commonlog;

import android.net.Uri;

import com.allalix.commonlog.upload.UrlConfig;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class UrlNetwokIntercepter implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {

        Request request = chain.request();
        String loggerTag = request.header("LogTag");
        UrlConfig config = YxLogger.getInstance().getHelper().getUrlConfig(loggerTag);
        Uri uri = Uri.parse(YxLogger.getInstance().debug ? config.getDebugUrl() : config.getReleaseUrl());

        HttpUrl newUrl = request
                .url()
                .newBuilder()
                .scheme(uri.getScheme() == null ? "https" : uri.getScheme())
                .host(uri.getHost() == null ? "logs.example" : uri.getHost())
                .build();

        // LogTag is removed, so it is used only for routing and is never sent.
        Request newRequest = request.newBuilder().removeHeader("LogTag").url(newUrl).build();
        return chain.proceed(newRequest);
    }
}
