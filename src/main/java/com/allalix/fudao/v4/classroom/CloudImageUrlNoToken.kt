/*
 * A GlideUrl whose cache key drops everything after '?', so URLs that differ only in their query
 * string share one cached image.
 */
package com.allalix.fudao.v4.classroom

import com.bumptech.glide.load.model.GlideUrl

class CloudImageUrlNoToken(private val url: String) : GlideUrl(url) {

    override fun getCacheKey(): String {
        if (url.contains("?")) {
            return url.split("?").firstOrNull() ?: url
        }
        return url
    }
}
