/*
 * Serializable request holding only a teacherId, which has no default.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ

import java.io.Serializable

data class VideoCloseWindowReq(
        val teacherId: String
): Serializable
