/*
 * Groups one knowledge item's id, name, per-kind study counts, cards, three-colour notes and
 * videos into one serializable value.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v2.entities

import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.CardInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.ThreeColorNote
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.VideoInfoD

import java.io.Serializable

/**
 * With no arguments, id is -1, each study count is one and all three lists are empty.
 */
data class KnowledgeV2(val id: Int = -1,
                        val name: String = "",
                        val cardStudyCount: Int = 1,
                        val videoStudyCount: Int = 1,
                        val noteStudyCount: Int = 1,
                        val knCards: List<CardInfo> = listOf(),
                        val threeColorNotes: List<ThreeColorNote> = listOf(),
                        val videos: List<VideoInfoD> = listOf()
) : Serializable
