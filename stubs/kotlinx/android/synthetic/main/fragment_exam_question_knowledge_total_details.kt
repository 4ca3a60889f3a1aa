// Stand-in for kotlin-android-extensions: synthetic view properties of layout fragment_exam_question_knowledge_total_details in a fragment, looked up by id.
package kotlinx.android.synthetic.main.fragment_exam_question_knowledge_total_details

import androidx.fragment.app.Fragment
import com.allalix.exam.R

/**
 * With no view yet or any more, requireView throws IllegalStateException here, where the plugin
 * yields null.
 */
val Fragment.cl_totalDetailsContains: android.view.View get() = requireView().findViewById(R.id.cl_totalDetailsContains)
val Fragment.tip_bottomTotalContent: android.widget.TextView get() = requireView().findViewById(R.id.tip_bottomTotalContent)
val Fragment.tip_bottomTotalDetails: android.widget.TextView get() = requireView().findViewById(R.id.tip_bottomTotalDetails)
val Fragment.tip_bottomGoodContent: android.widget.TextView get() = requireView().findViewById(R.id.tip_bottomGoodContent)
val Fragment.tip_bottomBadContent: android.widget.TextView get() = requireView().findViewById(R.id.tip_bottomBadContent)
val Fragment.tip_bottomAdviceContent: android.widget.TextView get() = requireView().findViewById(R.id.tip_bottomAdviceContent)
