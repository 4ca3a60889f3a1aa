/*
 * Chooses the backend base URI for a request from three inputs: the environment, the userHttp flag
 * and UserInfoCache.isDebugMode. When isDebugMode is true, the tutor-portal set of hosts is used.
 * matchesHost lists the hosts this object takes over. getUriForEnv reads both flags on every call,
 * so a change applies to later requests.
 */
package com.allalix.hfs.fudao.datasource.net.interceptors

import android.net.Uri
import androidx.core.net.toUri
import com.allalix.hfs.fudao.datasource.channel.cache.UserInfoCache
import com.allalix.hfs.fudao.datasource.di.kodeinConfig
import org.kodein.di.direct
import org.kodein.di.generic.instance

object HfsUrlInterceptor : UrlInterceptor {
    const val USER_HTTP = "user_http"

    /**
     * Only consulted for RELEASE; every other environment ignores it.
     */
    var userHttp = false
    /**
     * Resolved from the Kodein container on first use, so the lookup waits until a URI is first
     * chosen.
     */
    private val userInfoCache: UserInfoCache by lazy { kodeinConfig().direct.instance<UserInfoCache>() }


    private val releaseUri = "https://backend.example/".toUri()

    private val prereleaseUri = "http://staging-backend.example/".toUri()

    /**
     * Same host as releaseUri, with the scheme changed to http by string replacement.
     */
    private val releaseUserHttpUri = "https://backend.example/".replace("https", "http").toUri()

    private val debugUri = "https://backend.example/".toUri()

    // 用于自测环境 集成环境下的测试环境
    private val selfTestUri = "https://backend.example/".toUri()

    // 给老师端app，切换成用老师端的域名
    private val teacherReleaseUri = "https://tutor-portal.example/".toUri()

    private val teacherPrereleaseUri = "http://staging-tutor-portal.example/".toUri()

    private val teacherReleaseUserHttpUri = "https://tutor-portal.example/".replace("https", "http").toUri()

    private val teacherDebugUri = "https://tutor-portal.example/".toUri()

    // 用于自测环境 集成环境下的测试环境
    private val teacherSelfTestUri = "https://tutor-portal.example/".toUri()

    override fun matchesHost(originHost: String): Boolean {
        return releaseUri.host == originHost || debugUri.host == originHost || selfTestUri.host == originHost ||
            teacherReleaseUri.host == originHost || teacherDebugUri.host == originHost || teacherSelfTestUri.host == originHost
    }

    override fun getUriForEnv(release: ENV): Uri {
        return when (release) {
            ENV.RELEASE ->
                if (userHttp) {
                    if (userInfoCache.isDebugMode()) {
                        teacherReleaseUserHttpUri
                    } else {
                        releaseUserHttpUri
                    }
                } else {
                    if (userInfoCache.isDebugMode()) {
                        teacherReleaseUri
                    } else {
                        releaseUri
                    }
                }

            // PRERELEASE has fixed http URIs, so userHttp does not apply here.
            ENV.PRERELEASE -> if (userInfoCache.isDebugMode()) {
                teacherPrereleaseUri
            } else {
                prereleaseUri
            }
            ENV.TEST -> if (userInfoCache.isDebugMode()) teacherDebugUri
            else debugUri

            ENV.SELFTEST -> if (userInfoCache.isDebugMode()) teacherSelfTestUri
            else selfTestUri
        }
    }


}
