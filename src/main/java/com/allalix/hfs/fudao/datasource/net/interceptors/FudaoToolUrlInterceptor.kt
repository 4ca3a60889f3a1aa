/*
 * Maps requests for the tool API host to a base URI for each environment. matchesHost decides
 * whether a request is handled, and getUriForEnv picks the target. getUriForEnv reads the mutable
 * userHttp flag only for RELEASE.
 */
package com.allalix.hfs.fudao.datasource.net.interceptors

import android.net.Uri
import androidx.core.net.toUri

object FudaoToolUrlInterceptor : UrlInterceptor {

    const val USER_HTTP = "user_http"

    /**
     * Global state shared by all callers, read again on each getUriForEnv call.
     */
    var userHttp = false


    private val beReleaseUri = "https://tool-api.example/".toUri()

    private val bePreReleaseUri = "https://tool-api.example/".toUri()

    private val beReleaseUserHttpUri = "https://tool-api.example/".replace("https", "http").toUri()

    private val beDebugUri = "https://tool-api.example/".toUri()

    // 用于自测环境 集成环境下的测试环境
    private val beSelfTestUri = "http://qa-tool-api.example/".toUri()

    override fun matchesHost(originHost: String): Boolean {
        return beReleaseUri.host == originHost || beDebugUri.host == originHost
    }

    override fun getUriForEnv(release: ENV): Uri {
        return when (release) {
            ENV.RELEASE ->
                if (userHttp) {
                    beReleaseUserHttpUri
                } else {
                    beReleaseUri
                }

            ENV.PRERELEASE -> bePreReleaseUri
            ENV.TEST -> beDebugUri
            ENV.SELFTEST -> beSelfTestUri
        }
    }


}
