/*
 * Singleton OkHttp interceptor that hands each request to the first registered UrlInterceptor
 * matching its host, passing the shared currentEnv, or proceeds unchanged when none match.
 */
package com.allalix.hfs.fudao.datasource.net.interceptors

import okhttp3.Interceptor
import okhttp3.Response

object UrlInterceptorManager : Interceptor {

    const val CURRENT_ENV_KEY = "currentEnv"

    var currentEnv: ENV = ENV.RELEASE


    private val interceptors : MutableList<UrlInterceptor> = mutableListOf()
    override fun intercept(chain: Interceptor.Chain): Response {
        val host = chain.request().url().host()
        return interceptors.firstOrNull { it.matchesHost(host) }?.proceedWithEnv(chain,currentEnv)?:
        chain.proceed(chain.request())
    }

    /**
     * Earlier registrations win when hosts overlap.
     */
    fun addInterceptor(interceptor: UrlInterceptor){
        interceptors.add(interceptor)
    }


}
