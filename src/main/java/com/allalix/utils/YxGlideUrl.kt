/*
 * A Glide URL whose cache key drops query parameters containing "Expires" or "Signature", so
 * re-signed URLs reuse one cache entry.
 */
package com.allalix.utils

import com.bumptech.glide.load.model.GlideUrl

import java.net.URI

internal class YxGlideUrl(var url: String?) : GlideUrl(url) {

    override fun getCacheKey(): String {
        (URI(url).query?.split("&")?.toMutableList() ?: return super.getCacheKey())
            .apply {
                // drop the Expires and Signature query parameters from the cache key
                val iterator = iterator()
                while (iterator.hasNext()) {
                    val param = iterator.next()
                    if (param.contains("Expires") || param.contains("Signature")) {
                        iterator.remove()
                    }
                }
            }.let {
                var s = ""
                it.forEach {
                    s += it
                }
                // For "/a.png?w=1&h=2&Expires=9", the key is "/a.png?w=1h=2", because the kept
                // parameters are joined without "&".
                return (url?.substring(0, url?.indexOf("?")!! + 1)) + s
            }
    }
}
