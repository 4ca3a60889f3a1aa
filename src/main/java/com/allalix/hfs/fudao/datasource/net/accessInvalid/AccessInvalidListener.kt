/*
 * Maps the response code of each checked HTTP result to bus events: the access-invalid codes post
 * AccessInvalidEvent for any host, and the update code posts NeedUpdateEvent only for requests to
 * the base host.
 */
package com.allalix.hfs.fudao.datasource.net.accessInvalid

import android.net.Uri
import com.allalix.hfs.fudao.datasource.RxBus
import com.allalix.network.AccessibleCheckResult
import com.allalix.network.OnAccessibleCheckListener
import com.allalix.network.YxHttpResult

class AccessInvalidListener : OnAccessibleCheckListener {

    override fun onCheck(url: String, result: YxHttpResult<Any?>): AccessibleCheckResult {
        val uri = Uri.parse(url)
        // 访问失效的返回码
        if (result.code == 10 || result.code == 1101) {
            RxBus.post(AccessInvalidEvent())
        }

        // The hosts are compared as strings, so a URL that parses with no host gives null and
        // never matches.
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

        // Every path returns ACCESSIBLE, so the posted events are the listener's only effect.
        return AccessibleCheckResult.ACCESSIBLE
    }

    private val baseUri get() = Uri.parse("https://rtc.service-a.example/")
}
