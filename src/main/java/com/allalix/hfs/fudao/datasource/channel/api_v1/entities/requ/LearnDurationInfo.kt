package com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ

import java.io.Serializable

/** A stretch of study time reported to the user centre (StatisticsTimeTool): its kind and length in ms. */
class LearnDurationInfo(val type: Int = 0, val duration: Long = 0) : Serializable
