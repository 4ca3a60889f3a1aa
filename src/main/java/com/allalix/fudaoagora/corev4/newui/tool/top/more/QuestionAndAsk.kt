package com.allalix.fudaoagora.corev4.newui.tool.top.more

import java.io.Serializable

/**
 *
 * 大题解析
 * question 题目
 * ask 解析
 *
 */
data class QuestionAndAsk(val question: String, val ask: String):Serializable
