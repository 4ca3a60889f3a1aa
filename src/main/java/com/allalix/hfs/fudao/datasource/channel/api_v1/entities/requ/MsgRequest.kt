/*
 * Holds three required, non-null strings as one Serializable message request.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ

import java.io.Serializable

data class MsgRequest(
        val project_id: String,
        val userid: String,
        val uuid: String
) : Serializable
