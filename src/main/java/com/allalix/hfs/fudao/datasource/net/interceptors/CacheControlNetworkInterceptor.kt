package com.allalix.hfs.fudao.datasource.net.interceptors

import okhttp3.Response

internal class CacheControlNetworkInterceptor(customCacheConfig: CustomCacheConfig) : CacheControlInterceptor(customCacheConfig) {
    override fun rewriteResponse(response: Response, customCacheControl: CustomCacheControl): Response {
        // Swapping the server's cache headers for max-age lets the cache keep the response for
        // maxAge seconds.
        return response.newBuilder()
                .removeHeader("Pragma")
                .removeHeader("Cache-Control")
                .header("Cache-Control", "public, max-age=${customCacheControl.maxAge}")
                .build()
    }
}
