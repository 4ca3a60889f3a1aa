/*
 * Routes sign-on requests: RELEASE and PRERELEASE resolve to releaseUri, and TEST and SELFTEST
 * resolve to debugUri.
 */
package com.allalix.hfs.fudao.datasource.net.interceptors

import android.net.Uri
import androidx.core.net.toUri
import okhttp3.Interceptor
import okhttp3.Response

object HfsSsoUrlInterceptor : UrlInterceptor {

    private val releaseUri = "http://signon.example/".toUri()

    private val debugUri = "http://signon.example/".toUri()

    override fun matchesHost(originHost: String): Boolean {
        return releaseUri.host == originHost || debugUri.host == originHost
    }

    /**
     * Runs the interface's default handling, then rebuilds the response with status 200 and keeps
     * its other parts.
     */
    override fun proceedWithEnv(chain: Interceptor.Chain, isReleaseEnv: ENV): Response {
        return super.proceedWithEnv(chain, isReleaseEnv).newBuilder().code(200).build()
    }


    override fun getUriForEnv(release: ENV): Uri {
        return when (release) {
            ENV.RELEASE, ENV.PRERELEASE -> releaseUri
            else -> debugUri
        }
    }
}
