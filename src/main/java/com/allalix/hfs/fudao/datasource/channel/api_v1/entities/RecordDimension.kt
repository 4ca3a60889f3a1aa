/*
 * Serializable named Float score; name defaults empty and score zero.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

data class RecordDimension(
  val name: String = "",
  val score: Float = 0F
) : java.io.Serializable
