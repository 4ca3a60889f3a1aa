/*
 * A source-only annotation whose companion holds the strings for where a mistake came from, plus a
 * converter from each string to its display label.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

@kotlin.annotation.Retention(AnnotationRetention.SOURCE)
annotation class MistakeSourceTypeDef{
    companion object {
        const val EXAM = "exam"
        const val STAGEEVALUATION = "stageEvaluation"
        const val LESSON = "lesson"
        const val HOMEWORK = "homework"

        /**
         * Only HOMEWORK, LESSON and STAGEEVALUATION match by name; EXAM, unknown and empty strings
         * all fall through to the exam label.
         */
        fun covertTypeToShowMsg(type :String) : String {
            return when(type){
                MistakeSourceTypeDef.HOMEWORK -> {
                    "作业错题"
                }
                MistakeSourceTypeDef.LESSON -> {
                    "课堂错题"
                }
                MistakeSourceTypeDef.STAGEEVALUATION -> {
                    "测评错题"
                }
                else -> {
                    "考试错题"
                }
            }
        }
    }
}
