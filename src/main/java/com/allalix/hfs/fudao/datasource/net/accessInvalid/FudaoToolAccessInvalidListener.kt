/*
 * Plays the same role as the general listener, for the tool application: code 1005 posts
 * AccessInvalidEvent whatever the host, code 1003 posts NeedUpdateEvent only when the request host
 * equals the base host, and the result is always ACCESSIBLE.
 */
package com.allalix.hfs.fudao.datasource.net.accessInvalid

import android.net.Uri
import com.allalix.hfs.fudao.datasource.RxBus
import com.allalix.network.AccessibleCheckResult
import com.allalix.network.OnAccessibleCheckListener
import com.allalix.network.YxHttpResult

class FudaoToolAccessInvalidListener : OnAccessibleCheckListener {

    override fun onCheck(url: String, result: YxHttpResult<Any?>): AccessibleCheckResult {
        val uri = Uri.parse(url)
        // 访问失效的返回码
        if (result.code == 1005) {
            RxBus.post(AccessInvalidEvent())
        }

        if (baseUri.host == uri.host) {
            when (result.code) {
                // 需要升级的返回码
                1003 -> {
                    RxBus.post(NeedUpdateEvent())
                }
                else -> {
                }
            }
        }

        return AccessibleCheckResult.ACCESSIBLE
    }

    /**
     * The getter parses the URI again on each access, and only its host is read.
     */
    private val baseUri get() = Uri.parse("https://rtc.service-a.example/")
}
