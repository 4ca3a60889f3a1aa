/*
 * Serializable pair of a through string and an Int amount, defaulting empty and zero.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

data class RefundData(
  val through: String = "",
  val amount: Int = 0
) :java.io.Serializable
