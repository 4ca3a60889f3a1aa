/*
 * Reports the outcome of a retried mic-down operation to the client log API, when one is
 * available.
 */
package com.allalix.fudao.v1.classroom

import com.allalix.fudao.v1.RetryHelper
import com.allalix.fudao.v1.YxFudao

internal class DownMicSuccessfullyCallback : RetryHelper.Result
{

    override fun onSuccess()
    {
        YxFudao.getClientLogApi()?.downMicSuccess()
    }

    override fun onFailure(error: Int)
    {
        YxFudao.getClientLogApi()?.downMicFailure(error)
    }
}
