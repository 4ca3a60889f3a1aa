package com.allalix.hfs.fudao.datasource.channel.cache

interface GlobleConfigCache {
    /**
     * Six values are saved together. The getter names below differ from these parameter names, and
     * fdForbidSyncMessage has no getter with a matching name.
     */
    fun saveConfig(lastSyncMessageSeqId: Long, maxRetryCount: Long, messagePageSize: Long, notifyLimitTime: Int, fdForbidSyncMessage: Int, passwordForbiddenType: Int)
    fun getLastSyncTime(): Long

    /**
     * How long after a lesson's end (ms) it can still be entered.
     */
    val startTime: Long

    /**
     * How long before a lesson's start (ms) it can be entered.
     */
    val endTime: Long
    fun getPageSize(): Long
    fun getMaxRetryCount(): Long
    fun getShowFeedbackLimitTime(): Int
    fun getHomeworkMarkInfoVersion(): Int
    fun getPasswordVersion(): Int

}
