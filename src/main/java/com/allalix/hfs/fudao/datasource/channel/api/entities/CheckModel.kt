package com.allalix.hfs.fudao.datasource.channel.api.entities

import java.io.Serializable

/**
 * The check passes only when model_result is exactly "good", and case matters.
 */
data class CheckModel(private val model_result: String = "") : Serializable {
    // Always derived from model_result; the setter only stores the backing field
    var good: Boolean = false
        get() = model_result == "good"
}
