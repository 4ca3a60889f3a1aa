/*
 * Immutable serializable batch with college and major limits, a score and a focus flag.
 */
package com.allalix.yxrequest.career.simulationfill.entity

import java.io.Serializable

data class Batch(
        val batchs: List<String>,
        val caption: String?,
        val college_limit: Int,
        val focus: Boolean,
        val major_limit: Int,
        val name: String,
        val score: Float) : Serializable{
    /**
     * Replaces the generated data-class toString, so printing shows only name.
     */
    override fun toString(): String {
        return name
    }
}
