/*
 * Turns a failed call into a result with code -1 instead of an exception. Hosts registered through
 * addAllowedUrls get the throwable's text as the message. Any other host gets a fixed generic
 * message.
 */
package com.allalix.hfs.fudao.datasource.net.core

import android.net.Uri
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HfsResult
import com.allalix.network.RxErrorHandledCallAdapterFactory
import com.allalix.network.YxHttpResult

class RxJavaErrorListener : RxErrorHandledCallAdapterFactory.RxJavaErrorHandler {

    private val allowedUris: MutableList<Uri> = mutableListOf()

    override fun handleError(url: String, throwable: Throwable): YxHttpResult<Any> {
        val uri = Uri.parse(url)
        // Only hosts are compared, so the scheme, path and port of registered URLs do not matter.
        return if (allowedUris.find { it.host == uri.host } != null) {
            HfsResult(-1, "${throwable}", null)
        } else {
            HfsResult(-1, "数据或网络异常,请稍后再试!", null)
        }
    }

    fun addAllowedUrls(urls: MutableList<String>) {
        urls.forEach {
            allowedUris.add(Uri.parse(it))
        }
    }
}
