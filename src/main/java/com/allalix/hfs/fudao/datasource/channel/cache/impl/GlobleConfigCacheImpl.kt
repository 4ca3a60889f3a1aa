/*
 * Keeps global lesson-timing settings in YxSP as longs and ints. saveConfig writes all six through
 * private setters, and the public getters read the same keys back, with defaults when unset. To
 * see which saveConfig argument a getter returns, follow the setter calls in saveConfig.
 */
package com.allalix.hfs.fudao.datasource.channel.cache.impl

import com.allalix.hfs.fudao.datasource.channel.cache.GlobleConfigCache
import com.allalix.yxsp.YxSP

class GlobleConfigCacheImpl(private val yxSP: YxSP) : GlobleConfigCache {

    companion object {
        private const val cancelLessonRangeKey = "cancel_lessson_range"
        private const val beginClassLimitKey = "begain_class_limit"
        private const val endClassLimitKey = "end_class_limit"

        private const val qcNoticeTimeKey = "key_qc_notice_time"
        private const val formalLessonNoticeTimeKey = "key_formal_lesson_notice_time"
        private const val freeLessonNoticeTimeKey = "key_free_lesson_notice_time"


    }

    private fun setBeginClassLimit(time: Long) {
        yxSP.putLong(beginClassLimitKey, time)
    }

    private fun setCancelLessonRange(time: Long) {
        yxSP.putLong(cancelLessonRangeKey, time)
    }

    override fun getLastSyncTime(): Long {
        // Reads cancelLessonRangeKey, which saveConfig fills from endLimit; the default is
        // 7200000.
        return yxSP.getLong(cancelLessonRangeKey, 7200000L)
    }

    private fun setFormalLessonNoticeTime(time: Int) {
        yxSP.putInt(formalLessonNoticeTimeKey, time)
    }

    private fun setFreeLessonNoticeTime(time: Int) {
        yxSP.putInt(freeLessonNoticeTimeKey, time)
    }

    override fun getPageSize(): Long {
        // Reads the int under formalLessonNoticeTimeKey (saveConfig's formalLessonTime), with
        // default 25, widened to Long. getHomeworkMarkInfoVersion reads the same key.
        return yxSP.getInt(formalLessonNoticeTimeKey, 25).toLong()
    }

    override val startTime: Long get() {
        // Reads endClassLimitKey, which saveConfig fills from starLimit; the default is 1800000.
        return yxSP.getLong(endClassLimitKey, 1800000L)
    }

    /**
     * Delegates to beginClassLimitKey, which saveConfig fills from canceLessonRange.
     */
    override val endTime: Long get() = getBeginClassLimit()

    fun getBeginClassLimit(): Long {
        return yxSP.getLong(beginClassLimitKey, 1800000L)
    }

    private fun setEndClassLimit(time: Long) {
        yxSP.putLong(endClassLimitKey, time)
    }

    override fun getMaxRetryCount(): Long {
        // Reads qcNoticeTimeKey (saveConfig's lessonFreeTime), with default 5.
        // getShowFeedbackLimitTime reads the same key and default.
        return yxSP.getInt(qcNoticeTimeKey, 5).toLong()
    }

    private fun setQcNoticeTime(time: Int) {
        yxSP.putInt(qcNoticeTimeKey, time)
    }

    override fun getPasswordVersion(): Int {
        // Reads freeLessonNoticeTimeKey, which saveConfig fills from its qcNoticeTime argument;
        // the default is 20.
        return yxSP.getInt(freeLessonNoticeTimeKey, 20)
    }

    override fun getShowFeedbackLimitTime(): Int = yxSP.getInt(qcNoticeTimeKey, 5)

    override fun getHomeworkMarkInfoVersion(): Int = yxSP.getInt(formalLessonNoticeTimeKey, 25)

    override fun saveConfig(canceLessonRange: Long,
                            starLimit: Long, endLimit: Long,
                            lessonFreeTime: Int, formalLessonTime: Int, qcNoticeTime: Int) {
        // Each setter writes its own key, so the six writes do not depend on one another's order.
        setBeginClassLimit(canceLessonRange)
        setEndClassLimit(starLimit)
        setCancelLessonRange(endLimit)
        setQcNoticeTime(lessonFreeTime)
        setFormalLessonNoticeTime(formalLessonTime)
        setFreeLessonNoticeTime(qcNoticeTime)
    }


}
