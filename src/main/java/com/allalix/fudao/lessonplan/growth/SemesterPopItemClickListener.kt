/*
 * Handles a semester pick. It closes the popup, marks the row and writes the choice into the
 * semester field. It then applies the filter with the current grade and subject texts, tagged
 * "semester".
 */
package com.allalix.fudao.lessonplan.growth

import android.widget.TextView
import com.allalix.fudao.lesson.R
import com.allalix.fudaoview.weight.CommonListPop

internal class SemesterPopItemClickListener(
    private val pop: CommonListPop,
    private val fragment: GrowthFragment
) : CommonListPop.OnItemClickListener {
    override fun onItemClick(position: Int, data: String) {
        pop.dismiss()
        pop.setSelectedPosition(position)
        fragment.requireView().findViewById<TextView>(R.id.semesterPickTv).text = data
        // Grade and subject are left as they are, so this pick reads nothing from
        // filterConditions.
        fragment.applyFilter(
            fragment.requireView().findViewById<TextView>(R.id.gradePickTv).text.toString(),
            fragment.requireView().findViewById<TextView>(R.id.subjectPickTv).text.toString(), "semester"
        )
    }
}
