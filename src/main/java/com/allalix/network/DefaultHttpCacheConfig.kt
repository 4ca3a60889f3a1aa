/*
 * Builds a 20 MiB (20,971,520-byte) OkHttp disk cache under the app cache directory, or returns
 * null before the application is registered.
 */
package com.allalix.network

import java.io.File
import okhttp3.Cache

/**
 * 机能概述：okhttp 默认缓存配置
 */
object DefaultHttpCacheConfig {
    fun createCache(): Cache? {
        val context = GlobalConfigHolder.application ?: return null
        val cacheFile = File(context!!.cacheDir, "hfs-http-cache")
        return Cache(cacheFile, (1024 * 1024 * 20).toLong())
    }
}
