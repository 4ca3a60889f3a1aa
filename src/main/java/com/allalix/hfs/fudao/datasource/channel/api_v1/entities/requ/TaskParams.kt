/*
 * Pairs an operation name with its TaskData payload; both must be supplied.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ

import java.io.Serializable

data class TaskParams(
    val operation: String,
    val data: TaskData
) : Serializable
