/*
 * One page of RecommendInfo entries with its paging numbers, Java-serializable.
 */
package com.allalix.yxrequest.career.simulationfill.entity

import java.io.Serializable

data class RecommendCollege(
		val list: List<RecommendInfo>,
		val pageNum: Int,
		val pageSize: Int,
		val pageTotal: Int,
		val total: Int
): Serializable
