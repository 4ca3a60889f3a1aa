/*
 * Glide URL model that drops the query string from the cache key of signed URLs, so re-signed
 * links to the same image share one cache entry.
 */
package com.allalix.fudao.common.glide

import com.bumptech.glide.load.model.GlideUrl

/**
 * 签名地址去掉查询参数后作为缓存 key，避免同一图片因签名变化而重复缓存
 */
internal
class GlideUrlNoToken(url: String) : GlideUrl(url) {
    override fun getCacheKey(): String {
        val raw = super.getCacheKey()
        if (isSignedUrl(raw)) {
            // Example: a/b.jpg?KSSAccessKeyId=x&Signature=y gives the key a/b.jpg, while unsigned
            // URLs keep their full key.
            val mainUrl = raw.substring(0, raw.indexOf("?"))
            return mainUrl
        }
        return raw
    }

    private fun isSignedUrl(cacheKey: String):Boolean {
        return cacheKey.contains("?") &&
                cacheKey.contains("KSSAccessKeyId") &&
                cacheKey.contains("Signature")
    }
}
