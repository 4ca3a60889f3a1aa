/*
 * Builds the fragment from one AnalysisListBean passed in its arguments. When the view is created,
 * it inflates one row per knowledge point into a list, filling in the name, tags and three
 * progress bars. Nothing is kept in fields, so each view creation rebuilds every row.
 */
package com.allalix.fudao.evaluation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.allalix.fudao.lesson.R
import com.allalix.fudaobase.mvp.BaseFragment
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.AnalysisListBean

/**
 * One page of the report's knowledge point distribution: per knowledge point its name, tags and its
 * mastery before study, after study and the target (levels from 0 to 1).
 */
class KnowledgeDistributionFragment : BaseFragment() {

    companion object {
        private const val KEY_KNOWLEDGES = "key_knowledges"

        /**
         * The page goes in as a Serializable argument, so the fragment manager restores it when it
         * recreates the fragment.
         */
        fun newInstance(page: AnalysisListBean) = KnowledgeDistributionFragment().apply {
            arguments = Bundle().apply { putSerializable(KEY_KNOWLEDGES, page) }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The layout's root must be a LinearLayout, or this cast throws.
        val list = inflater.inflate(R.layout.fragment_report_analysis, container, false) as LinearLayout
        // A missing or wrong-typed argument yields a default AnalysisListBean rather than a crash.
        val page = arguments?.getSerializable(KEY_KNOWLEDGES) as? AnalysisListBean ?: AnalysisListBean()
        page.knowledgeList.forEach { knowledge ->
            val row = inflater.inflate(R.layout.item_knowledge_distribution, list, false)
            row.findViewById<TextView>(R.id.knowledgeNameTv).text = knowledge.name
            // Tags are joined with single spaces, so the tags "a" and "b" show as "a b".
            row.findViewById<TextView>(R.id.knowledgeTagTv).text = knowledge.tags.joinToString(" ")
            // Levels are scaled and truncated, so 0.456 becomes 45 and 1.0 becomes 100.
            row.findViewById<ProgressBar>(R.id.curLevelBar).progress = (knowledge.curLevel * 100).toInt()
            row.findViewById<ProgressBar>(R.id.afterLevelBar).progress = (knowledge.afterLevel * 100).toInt()
            row.findViewById<ProgressBar>(R.id.targetLevelBar).progress = (knowledge.targetLevel * 100).toInt()
            list.addView(row)
        }
        return list
    }
}
