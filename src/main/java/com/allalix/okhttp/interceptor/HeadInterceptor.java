/*
 * Adds device, app type and version headers to every outgoing request, using the values given to
 * the constructor. Requests to the home-page section endpoint also get a Basic Authorization
 * header built from the cached extend info.
 */
package com.allalix.okhttp.interceptor;

import com.allalix.hfs.preference.UserInfoSPCache;
import com.allalix.yxrequest.URLTYPE;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 网络请求 头拦截器
 */

public class HeadInterceptor implements Interceptor {

    public String appType;
    public String versionName;

    public HeadInterceptor(String appType, String versionName) {
        this.appType = appType;
        this.versionName = versionName;
    }

    /**
     * Checks URLTYPE values in declaration order and returns the first whose URL is a prefix of
     * url, so an earlier, shorter base wins over a later, longer one. Returns null when none
     * match.
     */
    public final URLTYPE findUrlType(String url) {
        for (URLTYPE urltype : URLTYPE.values()) {
            if (url.startsWith(urltype.getUrl())) {
                return urltype;
            }
        }
        return null;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        String url = chain.request().url().toString();
        Request.Builder builder = chain.request().newBuilder()
                .addHeader("deviceType", "1")
                .addHeader("appType", appType)
                .addHeader("versionName", versionName);
        // This is a substring test on the full URL, so the path may appear anywhere in it, query
        // included.
        if (url.contains("/api/homepage/section-app")) {
            builder.addHeader("Authorization", "Basic " + UserInfoSPCache.getExtendInfo());
        }
        return chain.proceed(builder.build());
    }
}
