package com.allalix.fudaoagora.corev4.newui.alert.evaluate

/** The new-UI classroom's end-of-lesson evaluation: [show] asks for it, or only ends the lesson when [isEnd]. */
interface EvaluationDialog {
    fun show(isEnd: Boolean)
}
