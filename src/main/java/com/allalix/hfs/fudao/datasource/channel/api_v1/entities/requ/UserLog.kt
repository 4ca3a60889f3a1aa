/*
 * Serializable user log record; every field has a default, so it builds with no arguments.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ

import java.io.Serializable

data class UserLog(
        val project_id: String = "",
        val uuid: String = "",
        val userid: String = "",
        val equipment: EquipmentBean? = null,
        val ctime: Long = 0
): Serializable
