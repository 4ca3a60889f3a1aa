/*
 * OkHttp interceptor that, when built with useTestServer, rewrites request URLs from the log
 * server host to its test host before the request goes on.
 */
package com.allalix.log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HeadInterceptor implements Interceptor {
    private boolean useTestServer;
    public HeadInterceptor(boolean useTestServer) {
        this.useTestServer = useTestServer;
    }
    @Override
    public Response intercept(Chain chain) throws IOException {
        String oldUrl = chain.request().url().toString();
        Request.Builder builder = chain.request().newBuilder();
        if(useTestServer){
            // String.replace swaps every occurrence of the prefix; a URL without it passes through
            // unchanged.
            builder.url(oldUrl.replace("http://log-serv-v3.example",
                    "http://testlog-serv-v3.example"));
        }else{
            builder.url(oldUrl);
        }
        Request request = builder.build();
        return chain.proceed(request);
    }
}
