/*
 * Handles a grade pick in the filter popup. It closes the popup, marks the row, and resets subject
 * and semester to the first entries that filterConditions holds for the grade. It then re-runs the
 * filter tagged "grade".
 */
package com.allalix.fudao.lessonplan.growth

import android.widget.TextView
import com.allalix.fudao.lesson.R
import com.allalix.fudaoview.weight.CommonListPop

internal class GradePopItemClickListener(
    private val pop: CommonListPop,
    private val fragment: GrowthFragment
) : CommonListPop.OnItemClickListener {
    override fun onItemClick(position: Int, data: String) {
        pop.dismiss()
        pop.setSelectedPosition(position)
        fragment.requireView().findViewById<TextView>(R.id.gradePickTv).text = data
        // filterConditions must be non-null and must contain the grade. The subject is the first
        // key of that grade's map and the semester is the first item of the subject's list, so an
        // empty map or list throws.
        fragment.requireView().findViewById<TextView>(R.id.subjectPickTv).text =
                fragment.filterConditions!!.getValue(data).keys.first()
        fragment.requireView().findViewById<TextView>(R.id.semesterPickTv).text =
                fragment.filterConditions!!.getValue(data)
                    .getValue(fragment.requireView().findViewById<TextView>(R.id.subjectPickTv).text.toString())[0]
        fragment.applyFilter(
            fragment.requireView().findViewById<TextView>(R.id.gradePickTv).text.toString(),
            fragment.requireView().findViewById<TextView>(R.id.subjectPickTv).text.toString(), "grade"
        )
    }
}
