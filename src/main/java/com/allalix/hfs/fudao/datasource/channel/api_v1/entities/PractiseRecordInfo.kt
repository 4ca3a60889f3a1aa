/*
 * Serializable record of one practice submission, holding its id, submit time, duration and two
 * parallel Boolean lists named result and answer.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class PractiseRecordInfo(
    var id: String = "",
    val submitTime: Long = 0,
    var duration: Long = 0,
    var result: List<Boolean> = emptyList(),
    var answer: List<Boolean> = emptyList()
) : Serializable
