/*
 * Wraps the JSON batch array as BatchDetail entries, empty by default.
 */
package com.allalix.yxrequest.career.batch

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class BatchInfo(
        @SerializedName("batch")
        var batch: ArrayList<BatchDetail> = ArrayList()
) : Serializable
