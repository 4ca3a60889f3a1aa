package com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ

import java.io.Serializable

/**
 * One ad impression or click, stored until the batch is posted to the ad log endpoint.
 */
data class AdsLog(
    val project_id: String,
    val ads_id: String,
    val materia_id: String,
    val type: Int,
    val userid: String,
    val uuid: String,
    val ctime: Long,
    val msg_id: String,
    val equip: Int
) : Serializable
