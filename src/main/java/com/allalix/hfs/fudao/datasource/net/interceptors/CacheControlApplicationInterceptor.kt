/*
 * Application-level half of the custom cache. For requests with a CustomCacheControl header, it
 * adds a customCacheKey query parameter holding the hashed config key. It then forces the network
 * if asked. Otherwise, when offline with forceCacheWhenOffline, it forces the cache.
 */
package com.allalix.hfs.fudao.datasource.net.interceptors

import okhttp3.CacheControl
import okhttp3.Request
import java.security.MessageDigest

internal class CacheControlApplicationInterceptor(customCacheConfig: CustomCacheConfig) : CacheControlInterceptor(customCacheConfig) {
    override fun rewriteRequest(request: Request, customCacheControl: CustomCacheControl): Request {
        var url = request.url()
                .newBuilder()
                .addQueryParameter("customCacheKey", hashKey(customCacheConfig.getCacheKey()))
                .build()
        val builder = request.newBuilder().url(url)
        return when {
            customCacheControl.forceNetwork -> builder.cacheControl(CacheControl.FORCE_NETWORK)
                    .build()
            !customCacheConfig.isNetworkAvailable() && customCacheControl.forceCacheWhenOffline -> builder.cacheControl(CacheControl.FORCE_CACHE)
                    .build()
            else -> builder.build()
        }
    }

    private fun hashKey(key: String?): String? = key?.let {
        // The 32 digest bytes become 64 lowercase hex characters. Different keys therefore give
        // different URLs and separate cache entries.
        MessageDigest.getInstance("SHA-256").digest(it.toByteArray(Charsets.UTF_8))
                .joinToString("") { b -> "%02x".format(b) }
    }
}
