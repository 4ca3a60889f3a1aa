/*
 * Sets up the shared "fd" network manager. init restores the saved environment and HTTP flag from
 * YxSP, registers the URL interceptors in order, creates a persistent cookie manager, and adds
 * custom adapters to GsonHolder. It then builds and applies a NetworkConfig that carries the
 * caller's interceptors and an access listener chosen by application id. init must run before any
 * cookie method, because cookieManager is lateinit and those methods throw until it is set. setEnv
 * and setUserHttp change the live interceptor state and also persist it, so the next init restores
 * it.
 */
package com.allalix.hfs.fudao.datasource.net.core

import android.content.Context
import android.net.Uri
import com.allalix.fudaoutil.extensions.versionCode
import com.allalix.hfs.fudao.datasource.AppInfo
import com.allalix.hfs.fudao.datasource.GlobalConfig
import com.allalix.hfs.fudao.datasource.channel.api.entities.StudentInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.CommitSelfValuation
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.CommitData
import com.allalix.hfs.fudao.datasource.di.kodeinConfig
import com.allalix.hfs.fudao.datasource.net.accessInvalid.AccessInvalidListener
import com.allalix.hfs.fudao.datasource.net.accessInvalid.FudaoToolAccessInvalidListener
import com.allalix.hfs.fudao.datasource.net.interceptors.AfdUrlInterceptor
import com.allalix.hfs.fudao.datasource.net.interceptors.CaptchV3Interceptor
import com.allalix.hfs.fudao.datasource.net.interceptors.DefaultCacheConfig
import com.allalix.hfs.fudao.datasource.net.interceptors.ENV
import com.allalix.hfs.fudao.datasource.net.interceptors.FudaoToolUrlInterceptor
import com.allalix.hfs.fudao.datasource.net.interceptors.HfsSsoUrlInterceptor
import com.allalix.hfs.fudao.datasource.net.interceptors.HfsUrlInterceptor
import com.allalix.hfs.fudao.datasource.net.interceptors.OpApiUrlInterceptor
import com.allalix.hfs.fudao.datasource.net.interceptors.UrlInterceptorManager
import com.allalix.hfs.fudao.datasource.net.interceptors.addCacheInterceptors
import com.allalix.network.GsonHolder
import com.allalix.network.NetworkConfig
import com.allalix.network.YxNetworkManager
import com.allalix.okhttp.cookie.OkHttpCookieManager
import com.allalix.okhttp.cookie.PersistentCookieStore
import com.allalix.yxsp.YxSP
import okhttp3.Cookie
import okhttp3.HttpUrl
import okhttp3.Interceptor
import org.kodein.di.direct
import org.kodein.di.generic.instance

object NetConfig {
    /**
     * Resolved from kodeinConfig() when NetConfig is first initialised.
     */
    private val sp = kodeinConfig().direct.instance<YxSP>()
    private lateinit var cookieManager: OkHttpCookieManager
    /**
     * Lazy, so the error listener is created only when init or reportErrorUrls first reads it, and
     * both then share the one instance.
     */
    private val rxJavaErrorListenerLazy = lazy { RxJavaErrorListener() }
    val env: ENV
        get() = UrlInterceptorManager.currentEnv
    val isHttp: Boolean
        get() = HfsUrlInterceptor.userHttp

    fun init(context: Context, appInfo: AppInfo, interceptors: List<Interceptor> = emptyList(), networkInterceptors: List<Interceptor> = emptyList()) {
        // Initialised under the same "fd" key that applyConfig and both createService helpers use.
        YxNetworkManager.getInstance("fd").init(context, GlobalConfig.isDebugMode);
        UrlInterceptorManager.also { urlInterceptorManager: UrlInterceptorManager ->
            urlInterceptorManager.currentEnv = ENV.RELEASE.parseInt2ENV(sp.getInt("currentEnv", 3))
            // The device tag and the app's version code are handed to AfdUrlInterceptor.
            urlInterceptorManager.addInterceptor(AfdUrlInterceptor(appInfo.device.tag, context.versionCode()))
            HfsUrlInterceptor.also { hfsUrlInterceptor: HfsUrlInterceptor ->
                hfsUrlInterceptor.userHttp = sp.getBoolean("user_http", false)
                urlInterceptorManager.addInterceptor(hfsUrlInterceptor)
            }
            urlInterceptorManager.addInterceptor(HfsSsoUrlInterceptor)
            urlInterceptorManager.addInterceptor(FudaoToolUrlInterceptor)
            urlInterceptorManager.addInterceptor(OpApiUrlInterceptor)
            urlInterceptorManager.addInterceptor(CaptchV3Interceptor)
        }
        // The cookie manager is backed by a PersistentCookieStore built on the context, and
        // getCookieHeader, setSessionCookie and clearCookies all go through it.
        cookieManager = OkHttpCookieManager(PersistentCookieStore(context))
        // These adapters go on GsonHolder, which belongs to the network library, not on
        // DefaultGson.
        GsonHolder.also { gson: GsonHolder ->
            gson.registerTypeAdapter(StudentInfo::class.java, StudentInfoSerializable())
            gson.registerTypeAdapter(CommitData::class.java, CommitDataSerializable())
            gson.registerTypeAdapter(CommitSelfValuation::class.java, CommitSelfValuationSerializable())
            // The enum factory covers every enum type instead of one registration per class.
            gson.registerTypeAdapterFactory(EnumHandler.ENUM_ADAPTER_FACTORY)
        }
        val config: NetworkConfig = NetworkConfig.Builder(context, GlobalConfig.isDebugMode).run {
            // UrlInterceptorManager is added first, ahead of the cache interceptors and then the
            // caller's application interceptors, in list order.
            val builder = setCookieJar(cookieManager).addInterceptor(UrlInterceptorManager).addCacheInterceptors(DefaultCacheConfig(context))
            for (interceptor in interceptors) {
                builder.addInterceptor(interceptor)
            }
            for (interceptor2 in networkInterceptors) {
                builder.addNetworkInterceptor(interceptor2)
            }
            builder.setAccessibleCheckListener(
                    if (appInfo.applicationId == "com.aiyunxiao.fudao.tool") {
                        FudaoToolAccessInvalidListener()
                    } else {
                        AccessInvalidListener()
                    })
                    .setRxJavaErrorHandler(rxJavaErrorListener)
                    .build()
        }
        // applyConfig receives the negation of the debug flag, so debug builds pass false.
        YxNetworkManager.getInstance("fd").applyConfig(!GlobalConfig.isDebugMode, config)
    }

    /**
     * The change takes effect for URL rewriting at once and is stored as env.value, which init
     * reads back on the next start.
     */
    fun setEnv(env: ENV) {
        UrlInterceptorManager.currentEnv = env
        sp.putInt("currentEnv", env.value)
    }

    /**
     * As with setEnv, the live interceptor flag and the persisted value are updated together.
     */
    fun setUserHttp(userHttp: Boolean) {
        HfsUrlInterceptor.userHttp = userHttp
        sp.putBoolean("user_http", userHttp)
    }

    /**
     * Returns the header for the cookies the store holds for url, or an empty string when there
     * are none.
     */
    fun getCookieHeader(url: okhttp3.HttpUrl): String {
        return buildCookieHeader(cookieManager.loadForRequest(url))
    }

    /**
     * The cookie's domain and path come from the fixed URI, with the path falling back to "/", and
     * expires is passed straight to OkHttp's expiresAt, which takes epoch milliseconds.
     */
    fun setSessionCookie(sid: String, expires: Long) {
        val url = Uri.parse("http://www.service-b.example/")
        val cookie: Cookie = Cookie.Builder()
                .name("sid")
                .value(sid)
                .expiresAt(expires)
                .path(url.path ?: "/")
                .domain(url.host ?: "")
                .build()
        cookieManager.saveFromResponse(HttpUrl.parse("http://www.service-b.example/")!!, listOf(cookie))
    }

    fun clearCookies() {
        cookieManager.clearCookies()
    }


    private val rxJavaErrorListener: RxJavaErrorListener
        get() = rxJavaErrorListenerLazy.value

    /**
     * The list is copied into a new mutable list before it is handed to the error listener.
     */
    fun reportErrorUrls(errorUrls: List<String>) {
        rxJavaErrorListener.addAllowedUrls(errorUrls.toMutableList())
    }

    /**
     * Joins the cookies as name=value pairs separated by "; ": for cookies a=1 and b=2 the result
     * is "a=1; b=2", and a single cookie gets no separator.
     */
    private fun buildCookieHeader(cookies: List<okhttp3.Cookie>): String {
        val cookieHeader = StringBuilder()
        val size = cookies.size
        for (i in 0 until size) {
            if (i > 0) {
                cookieHeader.append("; ")
            }
            val cookie = cookies[i]
            cookieHeader.append(cookie.name())
                    .append('=')
                    .append(cookie.value())
        }
        return cookieHeader.toString()
    }
}

/**
 * Uses the same "fd" manager that NetConfig.init configures, so services share its interceptors,
 * cookies and Gson setup.
 */
fun <T> createService(baseUrl: String, service: Class<T>): T {
   return YxNetworkManager.Companion.getInstance("fd").createServiceForHost(baseUrl, "", service)
}

fun <T> createService(service: Class<T>): T {
    return YxNetworkManager.Companion.getInstance("fd").createService(service)
}
