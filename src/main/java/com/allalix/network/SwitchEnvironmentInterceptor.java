/*
 * Rewrites request URLs when debug mode is on and SwitchEnvironmentHelper reports a switched
 * environment, replacing the first mapped host fragment found. Both conditions are checked on
 * every request, so changing them affects the next call without rebuilding the client.
 */
package com.allalix.network;

import java.io.IOException;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;

public final class SwitchEnvironmentInterceptor implements UrlInterceptor {

    @NotNull
    public final Map<String, String> hostMappings;

    @Override
    @NotNull
    public String rewriteUrl(@NotNull String sourceUrl) {
        sourceUrl.getClass();
        // Only the first matching key is replaced, and which key comes first depends on the map's
        // iteration order. replace swaps every occurrence of that key, so key "one" mapped to
        // "two" turns "one/one" into "two/two".
        for (String key : hostMappings.keySet()) {
            String url = hostMappings.get(key);
            // A null or empty target is skipped, so a key is not replaced with nothing.
            if (sourceUrl.contains(key) && url != null && url.length() != 0) {
                return sourceUrl.replace(key, url);
            }
        }
        return sourceUrl;
    }

    @Override
    @NotNull
    public Response intercept(@NotNull Interceptor.Chain chain) throws IOException {
        chain.getClass();
        String requestUrl = chain.request().url().toString();
        requestUrl.getClass();

        String formattedUrl = (GlobalConfigHolder.instance.isDebugMode() && SwitchEnvironmentHelper.INSTANCE.isEnvironmentSwitched())
                ? rewriteUrl(requestUrl) : requestUrl;

        // The request is rebuilt with formattedUrl even when nothing changed.
        Response response = chain.proceed(chain.request().newBuilder().url(formattedUrl).build());

        response.getClass();
        return response;
    }

    public SwitchEnvironmentInterceptor(@NotNull Map<String, String> hostMappings) {
        hostMappings.getClass();
        this.hostMappings = hostMappings;
    }
}
