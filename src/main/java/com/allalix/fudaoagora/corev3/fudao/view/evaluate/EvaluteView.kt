package com.allalix.fudaoagora.corev3.fudao.view.evaluate

/**
 * Writers and readers of this entry must share this constant so the key matches.
 */
const val CONTENT_KEY = "local_Evaluate_Content"

/** An evaluation screen at the end of a class: the student's rating of the teacher, the teacher's lesson report. */
interface EvaluteView {
    fun show()
}
