/*
 * Base interceptor that acts only on requests carrying a CustomCacheControl header. Without that
 * header the request passes straight through. With it, rewriteRequest shapes the outgoing request
 * and rewriteResponse shapes the result, and both return their input unchanged by default.
 * intercept is final, so subclasses only override the two hooks.
 */
package com.allalix.hfs.fudao.datasource.net.interceptors

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

internal abstract class CacheControlInterceptor(val customCacheConfig: CustomCacheConfig) : Interceptor {

    open fun rewriteRequest(request: Request, customCacheControl: CustomCacheControl): Request {
        return request
    }

    open fun rewriteResponse(response: Response, customCacheControl: CustomCacheControl): Response {
        return response
    }

    final override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val cacheControl =  parseControl(request)

        return if (cacheControl == null) chain.proceed(request)
        else rewriteResponse(chain.proceed(rewriteRequest(request, cacheControl)), cacheControl)
    }

    private fun parseControl(request: Request):CustomCacheControl? {
        val cacheControlStr = request.header("CustomCacheControl")
        return  cacheControlStr?.let { CustomCacheControl.fromString(it) }
    }
}
