/*
 * Stores one WebView URL string and returns it on request.
 */
package com.allalix.hfs.fudao.datasource.channel.cache

interface WebViewUrlCache {
    fun setUrl(url: String)
    fun getUrl(): String
}
