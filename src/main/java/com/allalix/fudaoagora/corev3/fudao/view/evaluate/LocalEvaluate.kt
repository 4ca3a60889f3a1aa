package com.allalix.fudaoagora.corev3.fudao.view.evaluate

import java.io.Serializable

/**
 *该类用于存储本次评价的内容
 */
data class LocalEvaluate(
        val starNum: Float = 0f,//评价星级
        val labalIndexs: List<Int> = listOf(),//评价标签集合
        val textContent: String = ""//评价内容
) : Serializable
