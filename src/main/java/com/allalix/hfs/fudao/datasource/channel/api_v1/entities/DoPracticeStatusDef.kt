/*
 * A source-retained annotation grouping the practice completion status codes as Int constants.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

/**
 * 作业完成状态
 */
@Retention(AnnotationRetention.SOURCE)
annotation class DoPracticeStatusDef {
    /**
     * The codes run from 1 to 4: not done, done but not uploaded, needing self-assessment, and
     * final result out.
     */
    companion object {
        /**
         * 作业状态：未做
         */
        const val NOT_DO = 1
        /**
         * 作业状态：1.已做；2.未上传
         */
        const val DONE_NOT_COMMIT = 2
        /**
         * 作业状态：需要自评
         */
        const val NEED_SELF_ASSESSMENT = 3
        /**
         * 作业状态：已出最终结果
         */
        const val FINALLY_RESULT = 4
    }
}
