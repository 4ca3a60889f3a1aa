/*
 * Integer codes for capsule evaluation types, with a lookup from each code to a display label.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

annotation class CapsuleEvaluationTypeDef {
    companion object {

        fun parseMsg(t: Int): String {
            // Codes other than 1 and 2, CONSOLIDATION and unknown values included, all get the
            // last label.
            return when (t) {
                BEFORE_EVALUATION -> "课前测试"
                AFTER_EVALUATION -> "追踪测"
                else -> "巩固练习"
            }
        }

        const val BEFORE_EVALUATION = 1
        const val AFTER_EVALUATION = 2
        const val CONSOLIDATION = 3
    }
}
