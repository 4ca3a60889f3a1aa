package com.allalix.hfs.fudao.datasource.repositories.entities.toolentity

import java.io.Serializable

/**
 *  timetableId即为课堂id
 */
data class PostRemarkReq(
        val timetableId: String,
        val observerRemark: String = ""
) : Serializable
