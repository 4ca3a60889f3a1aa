package com.allalix.fudaoagora.corev4.fudao.view.evaluate

/**
 * This key must keep its exact text, since anything stored under the old text is only found by the
 * same string.
 */
const val LOCAL_EVALUATE_CONTENT = "local_Evaluate_Content"

/** An evaluation screen at the end of a class: the student's rating of the teacher, the teacher's lesson report. */
interface EvaluteView {
    fun show()
}
