/*
 * Holds from and to Long values for total, basic, senior, vip and other, plus a time; every field
 * defaults to zero.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class Upgraded(
    val total_from: Long = 0,
    val total_to: Long = 0,
    val basic_from: Long = 0,
    val basic_to: Long = 0,
    val senior_from: Long = 0,
    val senior_to: Long = 0,
    val vip_from: Long = 0,
    val vip_to: Long = 0,
    val other_from: Long = 0,
    val other_to: Long = 0,
    val time: Long = 0
    ) : Serializable
