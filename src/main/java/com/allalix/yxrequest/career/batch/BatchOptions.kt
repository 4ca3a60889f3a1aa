/*
 * Holds the batch choices, an optional default Batch and the gk_year map, which LinkedHashMap
 * keeps in JSON key order.
 */
package com.allalix.yxrequest.career.batch

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class BatchOptions(
        @SerializedName("batch")
        var batch: ArrayList<Batch> = ArrayList(),
        @SerializedName("default")
        var default: Batch?,
        @SerializedName("gk_year")
        var gkYear: LinkedHashMap<String, Int> = LinkedHashMap()
) : Serializable
