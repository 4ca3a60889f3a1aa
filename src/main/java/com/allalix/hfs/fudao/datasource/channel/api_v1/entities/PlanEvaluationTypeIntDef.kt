/*
 * Integer codes for the three plan evaluation kinds, and parseMsg, which turns a code into its
 * Chinese display label.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

annotation class PlanEvaluationTypeIntDef {


    companion object {

        const val BEFORE_CLASS_EVALUATION = 1

        const val TRACE_EVALUATION = 2

        const val CONSOLIDATE_EVALUATION = 3
        /**
         * Any code other than 1 or 2, zero and negatives included, falls to else and gets the
         * consolidation label.
         */
        fun parseMsg(t: Int): String {
            return when (t) {
                BEFORE_CLASS_EVALUATION -> "课前测"
                TRACE_EVALUATION -> "追踪测"
                else -> "巩固练习"
            }
        }
    }
}
