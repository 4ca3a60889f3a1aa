/*
 * Supplies the HTTP cache settings: a disk cache in the app's cache directory, the current refresh
 * token as the cache key, and network availability read from the Context.
 */
package com.allalix.hfs.fudao.datasource.net.interceptors

import android.content.Context
import com.allalix.fudaoutil.extensions.isConnected
import com.allalix.hfs.fudao.datasource.channel.cache.UserInfoCache
import com.allalix.hfs.fudao.datasource.di.kodeinConfig
import okhttp3.Cache
import org.kodein.di.direct
import org.kodein.di.generic.instance
import java.io.File

class DefaultCacheConfig(private val context: Context) : CustomCacheConfig {

    override fun getCacheKey() = kodeinConfig().direct.instance<UserInfoCache>().getRefreshToken()

    override fun isNetworkAvailable() = context.isConnected()


    override fun cache(): Cache {
        val cacheFile = File(context.cacheDir, "afd-http-cache")
        // Calling 10.toLong() makes the product a Long, so the size is 10485760 bytes.
        return Cache(cacheFile, 1024 * 1024 * 10.toLong()) //10Mb
    }
}
