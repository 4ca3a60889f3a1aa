package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

/**
 * 作业基础信息
 */
data class HomeworkBasisInfo(val name: String = "",
                             val intro: String = "",
                             val type: Int = 1): Serializable
