/*
 * Holds one point's details as a Serializable data class whose constructor parameters all have
 * defaults, so it can be built with no arguments; six mutable lists for videos, cards, recordings
 * and notes live in the body.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class PointSnapshot(
        val id: Long = 0,
        val level: String = "",
        val name: String = "",
        val progress: String = "未学习",
        val courseBrightSpot: String = "",
        val examComment: String = "",
        val learningPath: String = "",
        val pointDesc: String = "",
        val examFrequency: String = "",
        val examScoreDesc: String = "",
        val relLessonIds: List<String> = listOf(),//微课IDs
        val actualPeriod: Int = 0,
        val kbPoint: Long = 0,
        val thirdInfo: List<ThirdInfo> = listOf()
) : Serializable {
    /**
     * Because these lists are declared in the body, equals, hashCode, toString and copy ignore
     * them, and a copied instance starts with all six empty.
     */
    val viewPres: ArrayList<VideoPreAfter> = arrayListOf()
    val viewAfters: ArrayList<VideoPreAfter> = arrayListOf()
    val cardPres: ArrayList<CardPreAfter> = arrayListOf()
    val cardAfters: ArrayList<CardPreAfter> = arrayListOf()
    val recordVideos: ArrayList<RecordVideo> = arrayListOf()
    val colorNotes: ArrayList<ColorNote> = arrayListOf()
}
