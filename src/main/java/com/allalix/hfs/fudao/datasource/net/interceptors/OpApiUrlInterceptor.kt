/*
 * Handles one service host: getUriForEnv returns releaseUri only for RELEASE and debugUri for
 * every other environment.
 */
package com.allalix.hfs.fudao.datasource.net.interceptors

import android.net.Uri
import androidx.core.net.toUri

object OpApiUrlInterceptor : UrlInterceptor {
    /**
     * Unlike the other interceptors, this URI has no trailing slash.
     */
    private val releaseUri = "https://market-service.example".toUri()

    private val debugUri = "https://market-service.example".toUri()

    override fun matchesHost(originHost: String): Boolean {
        return releaseUri.host == originHost || debugUri.host == originHost
    }

    override fun getUriForEnv(release: ENV): Uri {
        return if (release == ENV.RELEASE) releaseUri else debugUri
    }
}
