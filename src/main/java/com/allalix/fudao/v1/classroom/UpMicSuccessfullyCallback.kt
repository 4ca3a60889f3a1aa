/*
 * Reports the outcome of a retried mic-up operation to the client log API, when one is available.
 */
package com.allalix.fudao.v1.classroom

import com.allalix.fudao.v1.RetryHelper
import com.allalix.fudao.v1.YxFudao

internal class UpMicSuccessfullyCallback : RetryHelper.Result
{

    override fun onSuccess()
    {
        YxFudao.getClientLogApi()?.upMicSuccess()
    }

    override fun onFailure(error: Int)
    {
        YxFudao.getClientLogApi()?.upMicFailure(error)
    }
}
