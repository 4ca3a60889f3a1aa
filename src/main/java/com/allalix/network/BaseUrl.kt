package com.allalix.network

import okhttp3.HttpUrl
import okhttp3.Interceptor

/**
 * The host (and path prefix) a Retrofit service interface is served from.
 *
 * The system property [BACKEND_PROPERTY] ("allalix.backend.url", e.g. "http://127.0.0.1:8080/")
 * points every backend host at one server: when it is set, [resolve] and [backendInterceptor]
 * swap the scheme, host and port of each url for the property's and keep the path. The host the
 * code named goes along in the [ORIGINAL_HOST_HEADER] header. (No @JvmStatic in the companion:
 * static methods of an annotation type would be taken for its elements; Java calls go through
 * BaseUrl.Companion.)
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class BaseUrl(val baseUrl: String) {
    companion object {
        const val BACKEND_PROPERTY = "allalix.backend.url"
        const val ORIGINAL_HOST_HEADER = "X-Original-Host"

        /** The server every host is sent to, or null to use the hosts as the code names them. */
        fun backend(): HttpUrl? {
            val value = System.getProperty(BACKEND_PROPERTY)
            return if (value.isNullOrBlank()) null else HttpUrl.parse(value)
        }

        fun resolve(url: HttpUrl): HttpUrl {
            val backend = backend() ?: return url
            return url.newBuilder().scheme(backend.scheme()).host(backend.host()).port(backend.port()).build()
        }

        /** Urls that don't parse (relative, or not http) are returned unchanged. */
        fun resolve(url: String): String {
            val parsed = HttpUrl.parse(url) ?: return url
            return if (backend() == null) url else resolve(parsed).toString()
        }

        /** Sends each request of a client to [backend], when it is set. */
        val backendInterceptor: Interceptor = Interceptor { chain ->
            val request = chain.request()
            val resolved = resolve(request.url())
            if (resolved == request.url()) {
                chain.proceed(request)
            } else {
                chain.proceed(request.newBuilder().url(resolved).header(ORIGINAL_HOST_HEADER, request.url().host()).build())
            }
        }
    }
}
