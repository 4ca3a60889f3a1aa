package com.allalix.hfs.fudao.datasource.channel.api_v2.entities

import java.io.Serializable

//课次之前是否上过课
data class TimeTableInfoExt(val timeTableInfo: TimeTableDetail, val preEver: Boolean) : Serializable
