/*
 * Shows a list of feedback entries handed in through its arguments, either inside
 * LessonFeedbackActivity or as a fragment posted over RxBus in landscape. The list is read from
 * the LESSON_FEEDBACK_INFO argument. A vertical RecyclerView with a half-width divider is then set
 * up and filled by FeedbackAdapter.
 */
package com.allalix.fudao.lessonplan.feedback

import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.allalix.fudao.lesson.R
import com.allalix.fudaobase.mvp.BaseFragment
import com.allalix.utils.extensions.setOnClick
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.PackagePlanDetailFeedback
import kotlinx.android.synthetic.main.fragment_lesson_feedback_list.*

class LessonFeedbackListFragment : BaseFragment() {
    companion object {
        const val LESSON_FEEDBACK_INFO = "lesson_feedback_info"
    }

    // Lazy, so the adapter is built once per fragment instance and is reused if the view is
    // recreated.
    private val feedbackAdapter: BaseQuickAdapter<PackagePlanDetailFeedback, BaseViewHolder> by lazy {
        FeedbackAdapter(this, R.layout.item_lesson_feedback)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_lesson_feedback_list, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        val feedbackList: ArrayList<PackagePlanDetailFeedback>? = arguments?.getParcelableArrayList(
                LESSON_FEEDBACK_INFO)
        super.onActivityCreated(savedInstanceState)
        // When this fragment sits in a parent fragment's child manager, back pops that stack. Only
        // when there is no parent does it fall back to the activity's back handling.
        titleBar.leftIconView.setOnClick {
            (parentFragment?.childFragmentManager)?.popBackStack() ?: activity?.onBackPressed()
        }
        recyclerView.apply {
            layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
            addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL).apply {
                // If the drawable cannot be found, the decoration keeps its default divider.
                ContextCompat.getDrawable(context, R.drawable.recyclerview_divider_half)?.let {
                    setDrawable(it)
                }
            })
            adapter = feedbackAdapter
        }
        // The list is null when the argument was never set, for example when no feedback list was
        // put into the bundle.
        feedbackAdapter.setNewData(feedbackList)
    }
}
