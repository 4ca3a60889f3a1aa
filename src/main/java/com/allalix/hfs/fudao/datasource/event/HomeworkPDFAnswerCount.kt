package com.allalix.hfs.fudao.datasource.event

/**
 * 作业：答案数
 */
data class HomeworkPDFAnswerCount(val answerCount: Int)
