package com.allalix.network

import okhttp3.Interceptor

/**
 * An interceptor that sends requests to another url than the one they were built with.
 */
interface UrlInterceptor : Interceptor {
    fun rewriteUrl(sourceUrl: String): String
}
