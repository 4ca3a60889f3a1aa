package com.allalix.network

import android.app.Application
import android.content.Context
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.OkHttpClient
import retrofit2.Retrofit

/**
 * One named network stack ("hfs" for the app, "fd" for tutoring): an OkHttpClient built from a
 * [NetworkConfig] and the Retrofit services created on it. Each service's host comes from its
 * [BaseUrl] annotation; the client sends every request through [BaseUrl.backendInterceptor].
 */
class YxNetworkManager private constructor(val name: String) {

    companion object {
        const val TIMEOUT_SECONDS = 30L
        private val instances = ConcurrentHashMap<String, YxNetworkManager>()

        @JvmStatic
        fun getInstance(name: String): YxNetworkManager = instances.getOrPut(name) { YxNetworkManager(name) }

        @JvmStatic
        fun get(name: String): YxNetworkManager = getInstance(name)

        @JvmStatic
        fun instance(name: String): YxNetworkManager = getInstance(name)
    }

    private var config: NetworkConfig? = null
    private var client: OkHttpClient? = null
    private val retrofits = ConcurrentHashMap<String, Retrofit>()

    fun init(context: Context, debug: Boolean) {
        GlobalConfigHolder.application = context.applicationContext as Application
        GlobalConfigHolder.debugMode = debug
        GlobalConfigHolder.initialized = true
    }

    /**
     * Builds the client from [config]; services created before keep the old client. Logging is
     * on unless [release].
     */
    @Synchronized
    fun applyConfig(release: Boolean, config: NetworkConfig) {
        Logger.instance.setEnabled(!release)
        val builder = OkHttpClient.Builder()
                .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .cookieJar(config.cookieJar)
        config.interceptors.forEach { builder.addInterceptor(it) }
        builder.addInterceptor(BaseUrl.backendInterceptor)
        config.networkInterceptors.forEach { builder.addNetworkInterceptor(it) }
        config.cache?.let { builder.cache(it) }
        this.config = config
        client = builder.build()
        retrofits.clear()
    }

    fun configure(release: Boolean, config: NetworkConfig) = applyConfig(release, config)

    fun getClient(): OkHttpClient = client ?: throw IllegalStateException("YxNetworkManager($name): applyConfig first")

    fun getCache(): Cache? = config?.cache

    /** A service whose host is given by its [BaseUrl] annotation. */
    fun <T> createService(service: Class<T>): T {
        val annotation = service.getAnnotation(BaseUrl::class.java)
                ?: throw IllegalArgumentException("${service.name} has no @BaseUrl")
        return createServiceForHost(annotation.baseUrl, "", service)
    }

    /** A service on [host] with [path] appended, whatever its annotation says. */
    fun <T> createServiceForHost(host: String, path: String, service: Class<T>): T {
        var baseUrl = host + path
        if (!baseUrl.endsWith("/")) {
            baseUrl += "/"
        }
        return retrofit(baseUrl).create(service)
    }

    fun <T> createService(host: String, path: String, service: Class<T>): T = createServiceForHost(host, path, service)

    fun <T> createWithBaseUrl(host: String, path: String, service: Class<T>): T = createServiceForHost(host, path, service)

    fun <T> create(service: Class<T>): T = createService(service)

    private fun retrofit(baseUrl: String): Retrofit {
        val config = config ?: throw IllegalStateException("YxNetworkManager($name): applyConfig first")
        return retrofits.getOrPut(baseUrl) {
            Retrofit.Builder().baseUrl(baseUrl).client(getClient()).apply {
                config.converterFactories.forEach { addConverterFactory(it) }
                config.callAdapterFactories.forEach { addCallAdapterFactory(it) }
            }.build()
        }
    }
}
