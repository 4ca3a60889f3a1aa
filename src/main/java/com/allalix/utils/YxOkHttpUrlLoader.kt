package com.allalix.utils

import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory

import java.io.InputStream

import okhttp3.Call
import okhttp3.OkHttpClient

/**
 * The model itself is the LoadData key, so YxGlideUrl.getCacheKey decides cache hits.
 */
internal class YxOkHttpUrlLoader(private val callFactory: Call.Factory) : ModelLoader<YxGlideUrl, InputStream> {


    override fun buildLoadData(url: YxGlideUrl, width: Int, height: Int, options: Options): ModelLoader.LoadData<InputStream>? {
        return ModelLoader.LoadData(
            url, YxOkHttpStreamFetcher(callFactory, url)
        )
    }

    override fun handles(url: YxGlideUrl): Boolean {
        return true
    }


    class Factory : ModelLoaderFactory<YxGlideUrl, InputStream> {
        private val callFactory: Call.Factory
        /**
         * Constructor for a new Factory that runs requests using a static singleton client.
         */
        constructor() {
            // Every factory built with this constructor shares one lazily created OkHttpClient.
            callFactory = getOrCreateClient()
        }

        /**
         * Constructor for a new Factory that runs requests using given client.
         *
         * @param client this is typically an instance of `OkHttpClient`.
         */
        constructor(client: Call.Factory) {
            callFactory = client
        }

        override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<YxGlideUrl, InputStream> {
            return YxOkHttpUrlLoader(callFactory)
        }

        override fun teardown() {
            // Do nothing, this instance doesn't own the client.
        }

        companion object {
            @Volatile
            private var internalClient: Call.Factory? = null // guarded by Factory::class

            /**
             * Double-checked locking. The volatile read skips the lock once set, and the second
             * check inside the lock means only one client is ever created across threads.
             */
            private fun getOrCreateClient(): Call.Factory {
                if (internalClient == null) {
                    synchronized(Factory::class.java) {
                        if (internalClient == null) {
                            internalClient = OkHttpClient()
                        }
                    }
                }
                return internalClient!!
            }
        }
    }
}
