/*
 * Pairs an id string with a Long time; defaults are empty and zero.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

data class RefInfoTransaction(
  val id: String = "",
  val time: Long = 0L
) : java.io.Serializable
