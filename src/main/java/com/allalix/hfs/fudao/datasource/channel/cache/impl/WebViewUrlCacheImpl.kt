/*
 * Keeps a single URL string in YxSP under urlCacheKey. setUrl overwrites it, and getUrl returns
 * it, with an empty string as the default.
 */
package com.allalix.hfs.fudao.datasource.channel.cache.impl

import com.allalix.hfs.fudao.datasource.channel.cache.WebViewUrlCache
import com.allalix.yxsp.YxSP

class WebViewUrlCacheImpl(private val yxSP: YxSP) : WebViewUrlCache {

    companion object {
        private const val urlCacheKey = "url_cache"
    }

    override fun getUrl(): String {
        return yxSP.getString(urlCacheKey, "")
    }

    override fun setUrl(url: String) {
        yxSP.putString(urlCacheKey, url)
    }
}
