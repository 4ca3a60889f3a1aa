package com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ

import java.io.Serializable

/*
{
  "feedback": 2
}
 */
data class ClassFeedback(val feedback: Int):Serializable
