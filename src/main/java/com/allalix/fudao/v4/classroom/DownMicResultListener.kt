/*
 * Reports the outcome of a down-mic RetryHelper call to the client log API, with the failure code;
 * skipped while clientLogApi is null.
 */
package com.allalix.fudao.v4.classroom

import com.allalix.fudao.v3.RetryHelper
import com.allalix.fudao.v4.YxFudao

class DownMicResultListener : RetryHelper.Result {
    override fun onSuccess() {
        YxFudao.clientLogApi?.reportDownMicSuccessResultSuccess()
    }

    override fun onError(code: Int) {
        YxFudao.clientLogApi?.reportDownMicSuccessResultFailed(code)
    }
}
