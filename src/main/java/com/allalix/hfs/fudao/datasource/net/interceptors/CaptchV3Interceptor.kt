/*
 * Maps each environment to a base URI for the verification service. RELEASE uses releaseUri, TEST
 * uses debugUri, and PRERELEASE and SELFTEST both use selfTestUri. matchesHost accepts only the
 * release and debug hosts.
 */
package com.allalix.hfs.fudao.datasource.net.interceptors

import android.net.Uri

object CaptchV3Interceptor : UrlInterceptor {
    private val releaseUri = Uri.parse("https://verify-service.example/")
    private val debugUri = Uri.parse("https://verify-service.example/")
    private val selfTestUri = Uri.parse("https://verify-service.example/")
    override fun matchesHost(originHost: String): Boolean {
        return releaseUri.host == originHost || debugUri.host == originHost
    }

    override fun getUriForEnv(release: ENV): Uri {
       return when(release){
            ENV.RELEASE-> {
                releaseUri
            }
            ENV.PRERELEASE->{
                selfTestUri
            }
            ENV.TEST->{
                debugUri
            }
            ENV.SELFTEST->{
                selfTestUri
            }
        }
    }
}
