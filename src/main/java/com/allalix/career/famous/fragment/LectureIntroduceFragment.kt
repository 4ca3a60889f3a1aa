/*
 * Shows a course introduction: the detail passed in through arguments supplies the intro text and
 * the teacher list. onActivityCreated reads the detail and then fills both views.
 */
package com.allalix.career.famous.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.allalix.career.R
import com.allalix.career.famous.adapter.IntroduceTeacherAdapter
import com.allalix.hfs.base.BaseFragment
import com.allalix.yxrequest.career.famous.entity.CoursePackDetail

class LectureIntroduceFragment : BaseFragment() {

    companion object {

        const val KEY_COURSE_DETAIL = "key_course_detail"

        fun newInstance(detail: CoursePackDetail): LectureIntroduceFragment {
            val fragment = LectureIntroduceFragment()
            fragment.arguments = Bundle().apply {
                putSerializable(KEY_COURSE_DETAIL, detail)
            }
            return fragment
        }
    }

    /**
     * Created in setupContent, so it is not initialised before onActivityCreated.
     */
    lateinit var teacherAdapter: IntroduceTeacherAdapter

    var coursePackDetail = CoursePackDetail()

    /**
     * Lazy lookups that need the inflated view. They are first touched in setupContent.
     */
    private val introText by lazy { view!!.findViewById<TextView>(R.id.contentTv) }
    private val teacherList by lazy { view!!.findViewById<RecyclerView>(R.id.recyclerView) }

    private fun setupContent() {
        introText.text = coursePackDetail.pack_intro
        teacherAdapter = IntroduceTeacherAdapter()
        teacherList.adapter = teacherAdapter
        teacherAdapter.setNewData(coursePackDetail.teachers)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The detail replaces the empty default only when arguments are present, as newInstance
        // sets them.
        arguments?.let { argument ->
            coursePackDetail = argument.get(KEY_COURSE_DETAIL) as CoursePackDetail
        }
        // Runs after onCreateView, so the lazy view lookups find the inflated layout.
        setupContent()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_lecture_introduce, container, false)
    }
}
