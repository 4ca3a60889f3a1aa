/*
 * Inspects each response body after the call returns: the whole body is buffered, skipped if it
 * looks binary, and otherwise parsed as a YxHttpResult and handed to the optional listener. The
 * listener's verdict decides whether the original response goes on or the same request is sent a
 * second time through the rest of the chain. Empty bodies, unparsable JSON and a missing listener
 * all let the original response through unchanged.
 */
package com.allalix.network

import java.io.EOFException
import java.io.IOException
import java.nio.charset.Charset
import okhttp3.Interceptor
import okhttp3.Response
import okio.Buffer

class AccessibleCheckInterceptor(private val listener: OnAccessibleCheckListener?): Interceptor {
    private val tag = "AccessibleCheckInterceptor"
    private val defaultCharset = Charset.forName("UTF-8")

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response = chain.proceed(request)

        val responseBody = response.body()
        if (responseBody != null) {
            val contentLength = responseBody.contentLength()
            val responseSource = responseBody.source()
            // Pulls the entire body into the source's buffer so it can be inspected; reading a
            // clone below leaves those bytes in place for whoever reads the body later.
            responseSource.request(java.lang.Long.MAX_VALUE)
            val responseBuffer = responseSource.buffer()
            var charset = defaultCharset
            val contentType = responseBody.contentType()
            if (contentType != null) {
                // With a default supplied, charset() falls back to UTF-8 when the Content-Type
                // names no charset, so the value is never null here.
                charset = contentType.charset(defaultCharset)
            }
            if (!isPrintable(responseBuffer)) {
                return response
            }
            // A length of -1 (unknown, as with chunked bodies) still passes this check; only an
            // explicitly empty body skips parsing.
            if (contentLength != 0L) {
                val clone = responseBuffer.clone()
                val result = clone.readString(charset!!)
                Logger.instance.debug(tag, "AccessibleCheckInterceptor interceptor responseString == $result")
                val resultBase = GsonHolder.fromJson<YxHttpResult<Any?>>(result, YxHttpResult::class.java)
                when (resultBase) {
                    null -> return response
                    else -> {
                        listener?.let {
                            val url = request.url().toString()
                            when (it.onCheck(url, resultBase)) {
                                // The listener has handled the failure, so the request is sent again
                                AccessibleCheckResult.HANDLED -> return chain.proceed(request)
                                AccessibleCheckResult.ACCESSIBLE -> return response
                            }
                        } ?: return response
                    }
                }
            }
        }

        return response
    }

    /**
     * Returns true if the body in question probably contains human readable text. Uses a small sample
     * of code points to detect unicode control characters commonly used in binary file signatures.
     */
    private fun isPrintable(body: Buffer): Boolean {
        // Samples at most 64 bytes and at most 16 code points; for example the 10-byte body
        // {"code":0} yields 10 printable code points, the sample runs out, the loop breaks and the
        // result is true.
        try {
            val bodySizeToCheck = Buffer()
            body.copyTo(bodySizeToCheck, 0, if (body.size() < 64) body.size() else 64)
            for (i in 0..15) {
                if (bodySizeToCheck.exhausted()) {
                    break
                }

                val codePoint = bodySizeToCheck.readUtf8CodePoint()
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false
                }
            }
        } catch (e: EOFException) {
            return false // Truncated UTF-8 sequence.
        }

        return true
    }
}
