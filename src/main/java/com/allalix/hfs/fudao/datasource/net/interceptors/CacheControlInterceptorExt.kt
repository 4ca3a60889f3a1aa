/*
 * Wires the custom cache into a NetworkConfig builder. It sets the cache only when the config
 * supplies one, then adds the application and network interceptors, both sharing that config.
 */
@file:JvmName("CacheControlInterceptorKt")

package com.allalix.hfs.fudao.datasource.net.interceptors

import com.allalix.network.NetworkConfig

private const val CACHE_CONTROL = "Cache-Control"
private const val PRAGMA = "Pragma"

fun NetworkConfig.Builder.addCacheInterceptors(cacheConfig: CustomCacheConfig): NetworkConfig.Builder {
    return apply {
        if (cacheConfig.cache() != null)
            setCache(cacheConfig.cache()!!)
    }.addInterceptor(CacheControlApplicationInterceptor(cacheConfig))
            .addNetworkInterceptor(CacheControlNetworkInterceptor(cacheConfig))
}
