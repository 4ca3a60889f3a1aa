/*
 * Rewrites every outgoing OkHttp request's URL through ServiceCreator.replaceUrl, but only while a
 * user is logged in and the student is synced. Otherwise the request passes through unchanged.
 */
package com.allalix.hfs;

import com.allalix.yxrequest.ServiceCreator;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class UrlReplaceInterceptor implements Interceptor{

    @Override
    public Response intercept(Chain chain) throws IOException {
        String url = chain.request().url().toString();
        Request.Builder requestBuilder = chain.request().newBuilder();
        // Any Throwable from the state checks or the rewrite is swallowed, so the request still
        // proceeds with its original URL instead of failing.
        try {
            if (HfsApp.isUserLogin() && HfsCommonPref.isStudentSynced()) {
                requestBuilder.url(ServiceCreator.replaceUrl(url));
            }
        } catch (Throwable ignored) {}
        return chain.proceed(requestBuilder.build());
    }

}
