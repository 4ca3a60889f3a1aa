/*
 * Receives the outcome of a down-mic request run through RetryHelper and records success, or
 * failure with its request code, in the client log.
 */
package com.allalix.fudao.classroom

import com.allalix.fudao.RetryHelper
import com.allalix.fudao.YxFudao

class DownMicResultCallback : RetryHelper.Result {
    override fun onFailure(reqCode: Int) {
        YxFudao.instance.clientLogApi?.logDownMicFailed(reqCode)
    }

    override fun onSuccess() {
        YxFudao.instance.clientLogApi?.logDownMicSuccess()
    }
}
