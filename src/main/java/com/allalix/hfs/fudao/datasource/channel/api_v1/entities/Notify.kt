/*
 * Immutable pair of an integer notification type and a needed flag.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

data class Notify(val type: Int, val isNeed: Boolean)
