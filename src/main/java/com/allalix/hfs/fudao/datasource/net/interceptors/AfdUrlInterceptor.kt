/*
 * Rewrites requests for this host. The scheme and host are taken from the URI chosen for the
 * environment: RELEASE and PRERELEASE pick releaseUri, and any other environment picks debugUri.
 * The from, return_type and ver query parameters are then appended before the request proceeds
 * with its original headers.
 */
package com.allalix.hfs.fudao.datasource.net.interceptors

import android.net.Uri
import okhttp3.Interceptor
import okhttp3.Response

class AfdUrlInterceptor(private val deviceTag: String, private val versionCode: Int) : UrlInterceptor {
    override fun getUriForEnv(release: ENV): Uri {
        return if (release == ENV.RELEASE || release == ENV.PRERELEASE) releaseUri else debugUri
    }

    /**
     * This is declared after getUriForEnv but initialised at construction, so both URIs are set
     * before any method runs.
     */
    private val releaseUri = Uri.parse("http://www.web-portal.example/")
    private val debugUri = Uri.parse("http://www.web-portal.example/")
    override fun matchesHost(originHost: String): Boolean {
        return releaseUri.host == originHost || debugUri.host == originHost
    }

    override fun proceedWithEnv(chain: Interceptor.Chain, isReleaseEnv: ENV): Response {
        val uri = getUriForEnv(isReleaseEnv)
        val originRequest = chain.request()
        val scheme = uri.scheme ?: throw IllegalArgumentException("uri.scheme must not be null")
        val host = uri.host ?: throw IllegalArgumentException("uri.host must not be null")
        val newUrl = originRequest.url().newBuilder().scheme(scheme).host(host).build().toString()

        // 避免URL中已存在参数,统一使用&连接
        val commonParams = StringBuilder().let {
            // For example, with deviceTag "pad" and versionCode 12, .../list?id=3 becomes
            // .../list?id=3&from=pad&return_type=json&ver=12. A URL with no query gets "?" instead
            // of "&".
            val paramConnector = if (newUrl.contains("?")) "&" else "?"
            it.append(newUrl).append(paramConnector)
            it.append("from=$deviceTag").append("&")
            it.append("return_type=json").append("&")
            it.append("ver=$versionCode")
            it.toString()
        }
        val newRequest = originRequest.newBuilder()
                .url(commonParams)
                .headers(originRequest.headers())
                .build()
        val response = chain.proceed(newRequest)
        return response
    }
}
