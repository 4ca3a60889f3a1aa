package com.allalix.hfs.fudao.datasource.channel.cache

interface GlobleConfigCache {
    /**
     * Six values are saved together. The getter names below differ from these parameter names, and
     * fdForbidSyncMessage has no getter with a matching name.
     */
    fun saveConfig(lastSyncMessageSeqId: Long, maxRetryCount: Long, messagePageSize: Long, notifyLimitTime: Int, fdForbidSyncMessage: Int, passwordForbiddenType: Int)
    fun getLastSyncTime(): Long
    fun getPageSize(): Long
    fun getMaxRetryCount(): Long
    fun getShowFeedbackLimitTime(): Int
    fun getHomeworkMarkInfoVersion(): Int
    fun getPasswordVersion(): Int

}
