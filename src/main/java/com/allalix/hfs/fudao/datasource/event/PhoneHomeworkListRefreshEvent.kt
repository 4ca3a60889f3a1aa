package com.allalix.hfs.fudao.datasource.event

/**
 * 手机版的作业列表刷新事件
 */
data class PhoneHomeworkListRefreshEvent(val index: Int)
