/*
 * Holds the two homework category codes and maps a raw int onto them.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

@Retention(AnnotationRetention.SOURCE)
annotation class HomeworkCategoryDef {

    companion object {
        const val QUESTION = 1
        const val FILE = 2

        /**
         * Any unknown value, including 0, falls back to QUESTION.
         */
        fun parse2HomeworkCategoryDef (t: Int): Int {
            return when (t) {
                1 -> QUESTION
                2 -> FILE
                else -> QUESTION
            }
        }
    }
}
