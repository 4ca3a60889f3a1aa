/*
 * Retry result for the down-mic step: logs the failure code on error and a marker on success.
 */
package com.allalix.fudao.v3.classroom

import com.allalix.fudao.v3.RetryHelper
import com.allalix.fudao.v3.YxFudao

class DownMicRetryCallback() : RetryHelper.Result {

    override fun onError(code: Int) {
        YxFudao.clientLogApi?.logClassOCode(code)
    }

    override fun onSuccess() {
        YxFudao.clientLogApi?.logClassM()
    }
}
