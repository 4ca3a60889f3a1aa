/*
 * Holds a per-request cache policy and converts it to and from JSON: toString writes it with a
 * shared Gson instance, and fromString reads it back. Three fixed presets are shared through
 * getters. Any text that fails to parse falls back to the default preset.
 */
package com.allalix.hfs.fudao.datasource.net.interceptors

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import java.io.Serializable

data class CustomCacheControl(
    //离线时是否使用缓存
    val forceCacheWhenOffline: Boolean,
    //强制使用网络请求
    val forceNetwork: Boolean,
    //缓存时间
    val maxAge: Int
) : Serializable {
    companion object {
        const val HEADER_KEY: String = "CustomCacheControl"
        private val gson = Gson()

        private val DEFAULT = CustomCacheControl(
            true,
            forceNetwork = false,
            maxAge = 60
        )

        private val FORCE_REFRESH = CustomCacheControl(
            false,
            forceNetwork = true,
            maxAge = 60
        )

        /**
         * Keeps the cache usable offline and sets maxAge to 60*60*24*7 = 604800, while the other
         * two presets use 60.
         */
        private val PREFER_CACHE = CustomCacheControl(
            true, false, 60 * 60 * 24 * 7
        )

        /**
         * Returns DEFAULT when Gson throws JsonSyntaxException or returns null; any other
         * exception still propagates to the caller.
         */
        fun fromString(json: String): CustomCacheControl {
            return try {
                val type = object : TypeToken<CustomCacheControl>() {}.type
                val cacheControl: CustomCacheControl? = gson.fromJson(json, type)
                cacheControl
            } catch (e: JsonSyntaxException) {
                null
            } ?: getDefault()
        }

        fun getForceRefresh(): CustomCacheControl {
            return FORCE_REFRESH
        }

        fun getPreferCache(): CustomCacheControl {
            return PREFER_CACHE
        }

        fun getDefault(): CustomCacheControl {
            return DEFAULT
        }
    }

    override fun toString(): String {
        return gson.toJson(this, object : TypeToken<CustomCacheControl>() {}.type)
            ?: ""
    }
}
