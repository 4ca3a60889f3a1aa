/*
 * Logs the outcome of an up-mic retry through the client log API; nothing is reported while
 * clientLogApi is null.
 */
package com.allalix.fudao.v4.newui

import com.allalix.fudao.v3.RetryHelper
import com.allalix.fudao.v4.YxFudao

class UpMicResult : RetryHelper.Result {
    override fun onError(code: Int) {
        YxFudao.clientLogApi?.reportUpMicSuccessResultFailed(code)
    }

    override fun onSuccess() {
        YxFudao.clientLogApi?.reportUpMicSuccessResultSuccess()
    }
}
