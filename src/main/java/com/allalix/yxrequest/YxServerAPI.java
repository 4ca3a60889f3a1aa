/*
 * Holds process-wide HTTP setup for the "hfs" network manager and tracks server time. Callers
 * configure the shared instance through chained setters (cookie jar, interceptors, cache config)
 * and then call init. init copies that state into a NetworkConfig and applies it to the manager,
 * so later setter calls do not reach that config. getClient builds a separate client that uses
 * only the cookie jar. HeaderInterceptor, installed in both, sets the User-Agent and refreshes the
 * static serverTimestamp from each response.
 */
package com.allalix.yxrequest;

import android.content.Context;
import android.os.Build;

import com.allalix.network.BaseUrl;
import com.allalix.network.NetworkConfig;
import com.allalix.network.YxNetworkManager;
import com.allalix.networkmodule.utils.JsonUtils;
import com.allalix.okhttp.CustomCacheConfig;
import com.allalix.okhttp.cookie.MemoryCookieStore;
import com.allalix.okhttp.cookie.OkHttpCookieManager;
import com.allalix.okhttp.listener.OnNetworkExceptionListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CookieJar;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.converter.gson.GsonConverterFactory;

public final class YxServerAPI {

    public static final int CONNECT_TIMEOUT_SECONDS = 30;
    public static final int READ_TIMEOUT_SECONDS = 30;

    /**
     * Created on the first getInstance call and shared from then on.
     */
    public static YxServerAPI instance;
    /**
     * Starts from the device clock when the class loads. HeaderInterceptor overwrites it after
     * each response, so before the first response it holds local time.
     */
    public static long serverTimestamp = System.currentTimeMillis();
    /**
     * Read only by init; interceptors added after init are not applied to the manager.
     */
    public final List<Interceptor> applicationInterceptors = new ArrayList<>();
    public final List<Interceptor> networkInterceptors = new ArrayList<>();
    public CustomCacheConfig cacheConfig;
    public OkHttpClient client;
    public CookieJar cookieJar;
    public OnNetworkExceptionListener networkExceptionListener;

    public static YxServerAPI getInstance() {
        if (instance == null) {
            instance = new YxServerAPI();
        }
        return instance;
    }

    public static long getServerTimestamp() {
        return serverTimestamp;
    }

    public static void setServerTimestamp(long serverTimestampTmp) {
        serverTimestamp = serverTimestampTmp;
    }

    /**
     * Returns this so setup calls can be chained before init.
     */
    public YxServerAPI addApplicationInterceptor(Interceptor interceptor) {
        applicationInterceptors.add(interceptor);
        return this;
    }

    public YxServerAPI addNetworkInterceptor(Interceptor interceptor) {
        networkInterceptors.add(interceptor);
        return this;
    }

    /**
     * @return     cache
     */
    public Cache getCache() {
        // The cache comes from the "hfs" manager rather than being built from cacheConfig here.
        return YxNetworkManager.getInstance("hfs").getCache();
    }

    public YxServerAPI setCacheConfig(CustomCacheConfig cacheConfig) {
        this.cacheConfig = cacheConfig;
        return this;
    }

    /**
     * Lazily builds a standalone client.
     *
     * @return object okhttpClient
     */
    public OkHttpClient getClient() {
        // This is built once. It carries only the timeouts, the cookie jar, HeaderInterceptor and
        // BaseUrl's backend redirect, without the added interceptors or the cache. Later setter
        // calls do not change it.
        if (client == null) {
            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder()
                    .connectTimeout(CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .readTimeout(READ_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .writeTimeout(READ_TIMEOUT_SECONDS, TimeUnit.SECONDS);
            // Without a jar set, a new in-memory cookie store is used, so cookies live only in
            // memory and are separate from the store that init creates.
            if (cookieJar == null) {
                clientBuilder.cookieJar(new OkHttpCookieManager(new MemoryCookieStore()));
            } else {
                clientBuilder.cookieJar(cookieJar);
            }

            clientBuilder.addInterceptor(new HeaderInterceptor());
            clientBuilder.addInterceptor(BaseUrl.Companion.getBackendInterceptor());
            client = clientBuilder.build();
        }

        return client;
    }

    public void init(Context context) {
        // The manager is initialised before the config is built and applied to it.
        YxNetworkManager.getInstance("hfs").init(context, false);

        NetworkConfig.Builder configBuilder = new NetworkConfig.Builder(context, false);
        if (cookieJar == null) {
            configBuilder.setCookieJar(new OkHttpCookieManager(new MemoryCookieStore()));

        } else {
            configBuilder.setCookieJar(cookieJar);
        }

        // Application interceptors go in first and HeaderInterceptor after them; network
        // interceptors are registered separately.
        for (Interceptor interceptor : applicationInterceptors) {
            configBuilder.addInterceptor(interceptor);
        }

        for (Interceptor interceptor : networkInterceptors) {
            configBuilder.addNetworkInterceptor(interceptor);
        }

        configBuilder.addInterceptor(new HeaderInterceptor());

        // A cache is set only when a config was given before init.
        if (cacheConfig != null) {
            configBuilder.setCache(cacheConfig.buildCache());
        }

        // Responses are parsed with the shared JsonUtils.gson instance.
        configBuilder.addConverterFactory(GsonConverterFactory.create(JsonUtils.gson));
        // RxJava errors from this manager are routed to HfsRxJavaErrorListener.
        configBuilder.setRxJavaErrorHandler(new HfsRxJavaErrorListener());

        NetworkConfig networkMoreConfig = configBuilder.build();
        YxNetworkManager.getInstance("hfs").applyConfig(true, networkMoreConfig);
    }

    public YxServerAPI setCookieJar(CookieJar cookieJar) {
        this.cookieJar = cookieJar;
        return this;
    }

    public YxServerAPI setNetworkExceptionListener(OnNetworkExceptionListener networkExceptionListener) {
        this.networkExceptionListener = networkExceptionListener;
        return this;
    }

    /**
     * Adds the User-Agent header and records the server time sent with each response.
     */
    public static class HeaderInterceptor implements Interceptor {
        /**
         * Computed once at class load; e.g. release "13" gives "YX Android 13", and a null release
         * gives "YX Android debug".
         */
        public static final String userAgent = "YX Android " + ((Build.VERSION.RELEASE == null) ? "debug" : Build.VERSION.RELEASE);

        /**
         * The private constructor lets only YxServerAPI create instances.
         */
        private HeaderInterceptor() {
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request originalRequest = chain.request();
            // addHeader appends, so a User-Agent already on the request stays alongside this one.
            Request newRequest = originalRequest.newBuilder()
                    .addHeader("User-Agent", userAgent)
                    .build();

            Response oldResponse = chain.proceed(newRequest);

            // A missing "timestamp" header falls back to the current device time, so every
            // response replaces the stored value.
            String timeStampStr = oldResponse.header("timestamp", String.valueOf(System.currentTimeMillis()));

            try {
                // A numeric header such as "12345" is stored as 12345; a non-numeric one such as
                // "abc" throws NumberFormatException and stores device time instead.
                long timeStamp = Long.parseLong(timeStampStr);
                setServerTimestamp(timeStamp);
            } catch (NumberFormatException e) {
                setServerTimestamp(System.currentTimeMillis());
            } finally {
                // Returning from finally hands the response back on every path.
                return oldResponse;
            }
        }
    }
}
