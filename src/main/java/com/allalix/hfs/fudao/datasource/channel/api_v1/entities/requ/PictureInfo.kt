/*
 * Carries one picture's request data as a Serializable value; every property has a default, so
 * callers may name only the fields they need.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ

import java.io.Serializable

/**
 * sendTime is read from the clock when an instance is built, and copy() keeps the old value unless
 * a new one is passed; categoryId alone may be null.
 */
data class PictureInfo(
        val pictureFrom: Int = 4,
        val sendTime: Long = System.currentTimeMillis(),
        val categoryId: String? = null,
        val questionId: String = "",
        val url: String = "",
        val id: String = "",
        val type: Int = 1,
        val key: String = "",
        val paperId: String = "",
        val examId: String = "",
        val categoryName: String = "",
        val categoryKnowledgeName: String = "",
        val targetId: String = "",
        val targetName: String = "",
        val targetContent: String = "",
        val targetImage: String = "",
        val summaryId: String = "",
        val summaryName: String = "",
        val summaryContent: String = "",
        val summaryImage: String = "",
        val coursewareId: String = "",
        val linkName: String = "",
        val uId: String = "",
        val questionType: Int = 1
) : Serializable
