/*
 * Settings the cache interceptors read: connectivity, an optional Cache, and the URL key.
 */
package com.allalix.hfs.fudao.datasource.net.interceptors

import okhttp3.Cache

interface CustomCacheConfig {

    fun isNetworkAvailable():Boolean

    fun cache(): Cache?

    fun getCacheKey():String

}
