/*
 * Collects, through a Builder, the interceptors, Retrofit call adapter and converter factories,
 * cookie jar and cache used to build the HTTP stack. Creating a Builder stores the application and
 * debug flag in GlobalConfigHolder, which the default cookie store, the cache and the environment
 * helper read later. build() then appends defaults after whatever the caller added: a persistent
 * cookie manager if no jar was set, then the logging, gzip and access-check interceptors, the Gson
 * converter and the Rx error-handling call adapter.
 */
package com.allalix.network

import android.app.Application
import android.content.Context
import com.allalix.okhttp.cookie.CookieListener
import com.allalix.okhttp.cookie.OkHttpCookieManager
import com.allalix.okhttp.cookie.PersistentCookieStore
import io.reactivex.schedulers.Schedulers
import okhttp3.Cache
import okhttp3.CookieJar
import okhttp3.Interceptor
import retrofit2.CallAdapter
import retrofit2.Converter

/**
 * Each list is the Builder's own list, not a copy, so a later Builder call that adds to it also
 * changes this config.
 */
class NetworkConfig private constructor(val interceptors: MutableList<Interceptor>, val networkInterceptors: List<Interceptor>, val callAdapterFactories: List<CallAdapter.Factory>, val converterFactories: List<Converter.Factory>, val cookieJar: CookieJar, val cache: Cache?) {
    class Builder(private val context: Context, private val debug: Boolean) {
        init {
            // This must run before anything reads GlobalConfigHolder.application; the cast throws
            // if the application context is not an Application.
            GlobalConfigHolder.application = context.applicationContext as Application
            GlobalConfigHolder.debugMode = debug
        }

        private val interceptors = mutableListOf<Interceptor>()
        private val callAdapterFactories = mutableListOf<CallAdapter.Factory>()
        private val converterFactories = mutableListOf<Converter.Factory>()
        private val networkInterceptors = mutableListOf<Interceptor>()
        private var cookieJar: CookieJar? = null
        private var cache: Cache? = null
        private var cookieListener: CookieListener? = null
        private var accessibleCheckListener: OnAccessibleCheckListener? = null
        private var rxJavaErrorHandler: RxErrorHandledCallAdapterFactory.RxJavaErrorHandler? = null
        private var gsonErrorListener: OnGsonErrorListener? = null

        /**
         * A jar set here is used instead of the default persistent cookie manager, and in that
         * case the cookie listener is never attached.
         */
        fun setCookieJar(cookieJar: CookieJar): Builder {
            this.cookieJar = cookieJar
            return this
        }

        fun setGsonErrorListener(gsonErrorListener: OnGsonErrorListener?): Builder {
            this.gsonErrorListener = gsonErrorListener
            return this
        }

        fun setCache(cache: Cache): Builder {
            this.cache = cache
            return this
        }

        fun addInterceptor(interceptor: Interceptor): Builder {
            interceptors.add(interceptor)
            return this;
        }

        fun addCallAdapterFactory(factory: CallAdapter.Factory): Builder {
            callAdapterFactories.add(factory)
            return this;
        }

        fun addConverterFactory(factory: Converter.Factory): Builder {
            converterFactories.add(factory)
            return this;
        }

        fun addNetworkInterceptor(interceptor: Interceptor): Builder {
            this.networkInterceptors.add(interceptor)
            return this;
        }

        /**
         * 把非 accessible （是否可访问） 情况下
         */
        fun setAccessibleCheckListener(accessibleCheckListener: OnAccessibleCheckListener): Builder {
            // Must be set before build(); the access-check interceptor is added only when a
            // listener is present at that point.
            this.accessibleCheckListener = accessibleCheckListener
            return this
        }

        fun setCookieListener(cookieListener: CookieListener): Builder {
            this.cookieListener = cookieListener
            return this
        }

        /**
         * 设置 RxError 处理器，默认
         */
        fun setRxJavaErrorHandler(rxJavaErrorHandler: RxErrorHandledCallAdapterFactory.RxJavaErrorHandler): Builder {
            this.rxJavaErrorHandler = rxJavaErrorHandler
            return this
        }

        fun addHttpLoggingInterceptor(isDebug: Boolean) {
            Logger.instance.error(Logger.tag, "NetworkConfigBuilder addHttpLoggingInterceptor isDebug == $isDebug")
            if (isDebug) {
                // Registered as a network interceptor, so in debug mode it logs full bodies as
                // they are sent and received, after application interceptors such as gzip have
                // run.
                networkInterceptors.add(YxHttpLoggingInterceptor().apply { setLevel(YxHttpLoggingInterceptor.Level.BODY) })
            }
        }

        fun addAccessibleCheckInterceptor() {
            Logger.instance.error(Logger.tag, "NetworkConfigBuilder addAccessibleCheckInterceptor")
            interceptors.add(AccessibleCheckInterceptor(accessibleCheckListener))
        }

        fun addGzipRequestInterceptor() {
            Logger.instance.error(Logger.tag, "NetworkConfigBuilder addGzipRequestInterceptor ")
            interceptors.add(GzipRequestInterceptor())
        }
        fun addGsonConverterFactory() {
            Logger.instance.error(Logger.tag, "NetworkConfigBuilder addGsonConvertFactory")
            // Reading GsonHolder.gson here builds the shared Gson, so adapters must be registered
            // with GsonHolder before build(). This converter goes after any caller factories, and
            // Retrofit tries converter factories in order.
            converterFactories.add(YxGsonConverterFactory.create(GsonHolder.gson, gsonErrorListener))
        }

        fun addRxJavaErrorHandleCallAdapterFactory() {
            Logger.instance.error(Logger.tag, "NetworkConfigBuilder addRxJavaErrorHandleCallAdapterFactory")
            val factory = RxErrorHandledCallAdapterFactory.createWithScheduler(Schedulers.io())
            // The handler must be set before build() to be attached to this factory.
            rxJavaErrorHandler?.let { factory.setErrorHandler(it) }
            callAdapterFactories.add(factory)
        }

        fun addDefaultInterceptors(isDebug: Boolean) {
            addHttpLoggingInterceptor(isDebug)
            addGzipRequestInterceptor()
            accessibleCheckListener?.let {
                Logger.instance.error(Logger.tag, "NetworkConfigBuilder addInitInterceptor")
                addAccessibleCheckInterceptor()
            }


        }

        /**
         * Each call appends the defaults to the same lists again, so calling build() twice
         * duplicates interceptors and factories. Interceptors the caller added sit ahead of the
         * default gzip and access-check interceptors.
         */
        fun build(): NetworkConfig {
            Logger.instance.error(Logger.tag, "NetworkConfigBuilder build")
            if (cookieJar == null) {
                cookieJar = getDefaultCookieManager()
            }
            addDefaultInterceptors(isDebug = GlobalConfigHolder.debugMode)
            addGsonConverterFactory()
            addRxJavaErrorHandleCallAdapterFactory()
            return NetworkConfig(interceptors, networkInterceptors, callAdapterFactories, converterFactories, cookieJar!!, cache)
        }

        private fun getDefaultCookieManager(): CookieJar {
            Logger.instance.error(Logger.tag, "NetworkConfigBuilder getDefaultCookieManager")
            // A listener given to setCookieListener is only used here.
            val okHttpCookieManager = OkHttpCookieManager(PersistentCookieStore(GlobalConfigHolder.application))
            cookieListener?.let {
                okHttpCookieManager.setListener(it)
            }
            return okHttpCookieManager
        }

    }

}
