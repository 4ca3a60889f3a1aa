/*
 * OkHttp interceptor that adds an sy-token header, with the value taken from the stored user
 * address, to requests bound for the career host. Every other request goes on unchanged.
 */
package com.allalix.hfs;

import com.allalix.yxrequest.URLTYPE;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class CareerHeaderInterceptor implements Interceptor {


    @Override
    public Response intercept(Chain chain) throws IOException {
        String url = chain.request().url().toString();
        Request.Builder builder = chain.request().newBuilder();
        // The full URL string is matched by prefix against either the career host's regular URL or
        // its release URL.
        if (url.startsWith(URLTYPE.CAREER_HOST.getUrl()) || url.startsWith(URLTYPE.CAREER_HOST.getReleaseUrl())) {
            builder.addHeader("sy-token", HfsCommonPref.getUserAddress());
        }

        return chain.proceed(builder.build());
    }
}
