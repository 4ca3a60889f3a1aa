/*
 * Logs the outcome of a down-mic retry through the client log API; nothing is reported while
 * clientLogApi is null.
 */
package com.allalix.fudao.v4.newui

import com.allalix.fudao.v3.RetryHelper
import com.allalix.fudao.v4.YxFudao

class DownMicResult : RetryHelper.Result {
    override fun onError(code: Int) {
        YxFudao.clientLogApi?.reportDownMicSuccessResultFailed(code)
    }

    override fun onSuccess() {
        YxFudao.clientLogApi?.reportDownMicSuccessResultSuccess()
    }
}
