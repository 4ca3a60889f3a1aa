package com.allalix.hfs.fudao.datasource.event

/**
 * pad的作业列表的刷新
 */
data class PadHomeworkListRefreshEvent(val index: Int)
