/*
 * Sets the app's default Glide setup. Requests never use hardware bitmaps. Disk caching is capped
 * at 100 MiB in a Pictures folder, preferring external storage when it is mounted. Component
 * registration routes YxGlideUrl models through YxOkHttpUrlLoader, swaps GlideUrl loading to
 * OkHttp, and optionally adds a PDF loader.
 */
package com.allalix.utils

import android.annotation.SuppressLint
import android.content.Context
import android.os.Environment

import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.Registry
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.bumptech.glide.load.engine.cache.ExternalPreferredCacheDiskCacheFactory
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.module.AppGlideModule
import com.bumptech.glide.request.RequestOptions

import java.io.InputStream

@Suppress("unused")
class DefaultGlideModule : AppGlideModule() {
    /**
     * A null storage state counts as not mounted.
     */
    private fun isExternalStorageMounted(): Boolean =
        Environment.getExternalStorageState()?.let { it == Environment.MEDIA_MOUNTED } ?: false

    /**
     * 1024 * 1024 * 100 = 104,857,600 bytes.
     */
    companion object {
        /**
         * Size in bytes for Glide's Disk Cache
         */
        internal const val DISK_CACHE_SIZE_BYTES = 1024L * 1024L * 100L // 100mb
    }

    @SuppressLint("CheckResult")
    override fun applyOptions(context: Context, builder: GlideBuilder) {
        super.applyOptions(context, builder)
        // These defaults apply to every request, so decoded bitmaps never use the hardware config
        // unless a request overrides it.
        builder.setDefaultRequestOptions(RequestOptions().disallowHardwareConfig())
        builder.setDiskCache(
            if (isExternalStorageMounted()) {
                //如果对外SD卡存在则使用外部存储，否则使用内部存储
                ExternalPreferredCacheDiskCacheFactory(
                    context,
                    Environment.DIRECTORY_PICTURES,
                    DISK_CACHE_SIZE_BYTES
                )
            } else {
                // Used for any storage state other than mounted, with the same folder name and
                // size cap.
                InternalCacheDiskCacheFactory(context, Environment.DIRECTORY_PICTURES, DISK_CACHE_SIZE_BYTES)
            }
        )

    }

    /**
     * Glide will not scan the manifest for modules, so only the components registered here apply.
     */
    override fun isManifestParsingEnabled(): Boolean {
        return false
    }

    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        // Registers OkHttpClient as Glide's default networking library
        //老 glideUrl 实现转为 YxGlideUrl
        registry.prepend(
            YxGlideUrl::class.java,
            InputStream::class.java, YxOkHttpUrlLoader.Factory()
        )
        //替换现有  "com.bumptech.glide:okhttp" 包实现
        registry.replace(
            GlideUrl::class.java,
            InputStream::class.java, OkHttpUrlLoader.Factory()
        )
        // The PDF loader is optional. If the class can't be found, can't be instantiated or isn't
        // a ModelLoaderFactory, the exception is swallowed and nothing is added. It is appended,
        // so Glide tries it after the loaders already registered for GlideUrl.
        try {
            val clazz =
                Class.forName("com.allalix.fudao.glide.pdf.PDFGlideLoaderFactory")
            val rfactory = clazz.newInstance()
            val factory = rfactory as ModelLoaderFactory<GlideUrl, InputStream>
            registry.append(
                GlideUrl::class.java,
                InputStream::class.java, factory
            )

        } catch (e: Exception) {

        }
    }
}
