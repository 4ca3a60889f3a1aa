/*
 * Handles a subject pick. It closes the popup, marks the row and shows the subject. It resets the
 * semester to the first one listed for the current grade and subject, then re-applies the filter
 * tagged "subject".
 */
package com.allalix.fudao.lessonplan.growth

import android.widget.TextView
import com.allalix.fudao.lesson.R
import com.allalix.fudaoview.weight.CommonListPop

internal class SubjectPopItemClickListener(
    private val pop: CommonListPop,
    private val fragment: GrowthFragment
) : CommonListPop.OnItemClickListener {
    override fun onItemClick(position: Int, data: String) {
        pop.dismiss()
        pop.setSelectedPosition(position)
        fragment.requireView().findViewById<TextView>(R.id.subjectPickTv).text = data
        // The lookup reads grade and subject back from their TextViews, so the subject must be
        // written first. A missing key or an empty semester list throws.
        fragment.requireView().findViewById<TextView>(R.id.semesterPickTv).text = fragment.filterConditions!!
                .getValue(fragment.requireView().findViewById<TextView>(R.id.gradePickTv).text.toString())
                .getValue(fragment.requireView().findViewById<TextView>(R.id.subjectPickTv).text.toString())[0]
        fragment.applyFilter(
            fragment.requireView().findViewById<TextView>(R.id.gradePickTv).text.toString(),
            fragment.requireView().findViewById<TextView>(R.id.subjectPickTv).text.toString(), "subject"
        )
    }
}
