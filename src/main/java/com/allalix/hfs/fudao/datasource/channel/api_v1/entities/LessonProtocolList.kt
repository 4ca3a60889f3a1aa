/*
 * Pairs a total count with protocol entries; both default to empty.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

data class LessonProtocolList(val total: Int = 0, val contracts: List<LessonProtocol> = emptyList())
