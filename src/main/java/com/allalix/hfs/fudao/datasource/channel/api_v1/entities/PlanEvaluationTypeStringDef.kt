/*
 * String keys for the same three plan evaluation kinds. parseInt maps each key to its
 * PlanEvaluationTypeIntDef code, so a key can go on to parseMsg for its label.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

/**
 * With SOURCE retention, the annotation is kept only for compile-time checks.
 */
@Retention(AnnotationRetention.SOURCE)
annotation class PlanEvaluationTypeStringDef {
    companion object {

        const val PLAN_EVALUATION_BEFORE_CLASS = "plan_evaluation_before_class"

        const val PLAN_EVALUATION_TRACE = "plan_evaluation_trace"

        const val PLAN_EVALUATION_CONSOLIDATE = "plan_evaluation_consolidate"

        /**
         * Any unmatched key falls to else and yields CONSOLIDATE_EVALUATION, e.g. "x" gives 3.
         */
        fun parseInt(@PlanEvaluationTypeStringDef t: String): Int {
            return when (t) {
                PLAN_EVALUATION_BEFORE_CLASS -> PlanEvaluationTypeIntDef.BEFORE_CLASS_EVALUATION
                PLAN_EVALUATION_TRACE -> PlanEvaluationTypeIntDef.TRACE_EVALUATION
                else -> PlanEvaluationTypeIntDef.CONSOLIDATE_EVALUATION
            }
        }
    }
}
