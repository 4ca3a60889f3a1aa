/*
 * Adds a transaction string to the fields RefundData holds; all default to empty or zero.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

data class RefundInfo(
  val transaction: String = "",
  val through: String = "",
  val amount: Int = 0
) : java.io.Serializable
