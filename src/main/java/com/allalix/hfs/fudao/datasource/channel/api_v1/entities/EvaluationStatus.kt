/*
 * Wraps one flag; unlike the other entities here, it has no default value and is not Serializable.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

data class EvaluationStatus(
        val isAlready: Boolean //是否评价过
)
