/*
 * Retry result for the up-mic step: logs the failure code on error and an entry marker on success.
 */
package com.allalix.fudao.v3.classroom

import com.allalix.fudao.v3.RetryHelper
import com.allalix.fudao.v3.YxFudao

class UpMicRetryCallback() : RetryHelper.Result {

    override fun onError(code: Int) {
        YxFudao.clientLogApi?.logClassNCode(code)
    }

    override fun onSuccess() {
        YxFudao.clientLogApi?.logClassEnterW()
    }
}
