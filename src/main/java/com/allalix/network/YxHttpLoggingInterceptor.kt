/*
 * intercept logs the request, times chain.proceed and logs the response, with each step gated by
 * the current level; setLevel returns the interceptor so it can be chained where it is built. All
 * output goes to Log.d under Logger.tag.
 */
package com.allalix.network

import android.util.Log
import java.nio.charset.Charset
import okhttp3.Interceptor
import okhttp3.Response
import okio.Buffer

/**
 * Logs requests and responses: BASIC the request line and status, HEADERS also the headers, BODY
 * also the bodies.
 */
class YxHttpLoggingInterceptor : Interceptor {
    enum class Level { NONE, BASIC, HEADERS, BODY }

    @Volatile
    private var level = Level.NONE

    fun setLevel(level: Level): YxHttpLoggingInterceptor {
        this.level = level
        return this
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // NONE skips all logging and timing.
        if (level == Level.NONE) {
            return chain.proceed(request)
        }
        log("--> ${request.method()} ${request.url()}")
        // Level's declaration order makes >= HEADERS include BODY.
        if (level >= Level.HEADERS) {
            log(request.headers().toString())
        }
        val requestBody = request.body()
        if (level == Level.BODY && requestBody != null) {
            val buffer = Buffer()
            // The body is copied into a separate buffer and decoded as UTF-8 whatever its content
            // type.
            requestBody.writeTo(buffer)
            log(buffer.readString(Charset.forName("UTF-8")))
        }
        val start = System.nanoTime()
        val response = chain.proceed(request)
        // Elapsed nanoseconds are divided by 1,000,000, e.g. 45,000,000 ns is logged as 45ms.
        log("<-- ${response.code()} ${response.request().url()} (${(System.nanoTime() - start) / 1000000}ms)")
        if (level >= Level.HEADERS) {
            log(response.headers().toString())
        }
        val body = response.body()
        if (level == Level.BODY && body != null) {
            // peekBody leaves the body for the caller.
            log(response.peekBody(Long.MAX_VALUE).string())
        }
        return response
    }

    private fun log(message: String) {
        Log.d(Logger.tag, message)
    }
}
