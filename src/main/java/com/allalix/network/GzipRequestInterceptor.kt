/*
 * Compresses request bodies with gzip on the way out, but only for requests that already carry
 * both a body and a Content-Encoding: gzip header. Every other request passes through untouched.
 */
package com.allalix.network

import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.Response
import okio.BufferedSink
import okio.GzipSink
import okio.Okio

class GzipRequestInterceptor(): Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        // The header is the opt-in switch: the caller sets it, and this interceptor makes the body
        // match it.
        if (originalRequest.body() != null && originalRequest.header("Content-Encoding") == "gzip") {
            val gzipRequest = originalRequest.newBuilder()
                    .header("Content-Encoding", "gzip")
                    .method(originalRequest.method(), gzipBody(originalRequest.body()))
                    .build()
            return chain.proceed(gzipRequest)
        }
        return chain.proceed(originalRequest)
    }

    private fun gzipBody(body: RequestBody?): RequestBody {
        return object : RequestBody() {
            override fun writeTo(sink: BufferedSink) {
                val gzipSink = GzipSink(sink)
                val buffer = Okio.buffer(gzipSink)
                body!!.writeTo(buffer)
                // Closing the buffered gzip sink flushes the compressed data and writes the gzip
                // trailer; without it the body would be truncated.
                buffer.close()
            }

            override fun contentType(): MediaType? {
                return body!!.contentType()
            }

            override fun contentLength(): Long {
                return -1 // We don't know the compressed length in advance!
            }
        }
    }
}
