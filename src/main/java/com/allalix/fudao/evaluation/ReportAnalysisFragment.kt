/*
 * Builds one page of the report's answer sheet from the AnalysisListBean stored by newInstance.
 * Each question becomes an inflated row appended to the root LinearLayout, and tapping a row
 * reports its index on this page through the callback set with setPosClickCallBack.
 */
package com.allalix.fudao.evaluation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.allalix.fudao.lesson.R
import com.allalix.fudaobase.mvp.BaseFragment
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.AnalysisListBean

/**
 * One page of the report's answer sheet: a row per question (its number, the result and the score);
 * tapping a row tells its place on the page.
 */
class ReportAnalysisFragment : BaseFragment() {

    companion object {
        private const val KEY_QUESTIONS = "key_questions"

        fun newInstance(page: AnalysisListBean) = ReportAnalysisFragment().apply {
            arguments = Bundle().apply { putSerializable(KEY_QUESTIONS, page) }
        }
    }

    /**
     * This is a no-op until setPosClickCallBack is called. Rows read this field only when tapped,
     * so a callback set after the view is built still takes effect.
     */
    private var posClickCallBack: (Int) -> Unit = {}

    fun setPosClickCallBack(callBack: (Int) -> Unit) {
        posClickCallBack = callBack
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val list = inflater.inflate(R.layout.fragment_report_analysis, container, false) as LinearLayout
        // If the arguments are missing or hold another type, a default AnalysisListBean() is used
        // instead of failing the cast.
        val page = arguments?.getSerializable(KEY_QUESTIONS) as? AnalysisListBean ?: AnalysisListBean()
        page.questionList.forEachIndexed { index, question ->
            val row = inflater.inflate(R.layout.item_report_analysis, list, false)
            row.findViewById<TextView>(R.id.questionNoTv).text = "第${question.questionNo}题"
            // Result codes 1, 2 and 3 show correct, half right and wrong. Any other code shows
            // unanswered.
            row.findViewById<TextView>(R.id.resultTv).text = when (question.result) {
                1 -> "正确"
                2 -> "半对"
                3 -> "错误"
                else -> "未作答"
            }
            // Shows the earned score over the full score. For example, userScore 3 and score 5
            // give "3/5分".
            row.findViewById<TextView>(R.id.questionScoreTv).text = "${question.userScore}/${question.score}分"
            // The index is the row's position within this page's questionList, not the question
            // number.
            row.setOnClickListener { posClickCallBack(index) }
            list.addView(row)
        }
        return list
    }
}
