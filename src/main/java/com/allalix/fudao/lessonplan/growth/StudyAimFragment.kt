/*
 * Shows one study plan's progress toward two goals, a completion percentage and a subject score,
 * on a card fragment. newInstance stores the plan, a single-card flag and an index in the
 * arguments. onCreateView inflates the layout, and onActivityCreated then calls initView. initView
 * reads the arguments back, assigns studyPlan, fills the texts and progress bars, and sets click
 * handlers that log events and open the goal screens.
 */
package com.allalix.fudao.lessonplan.growth

import android.annotation.SuppressLint
import android.graphics.Typeface
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.allalix.fudao.common.bosslog.BossLogCollector
import com.allalix.fudao.common.log.EventCollector
import com.allalix.fudao.lesson.R
import com.allalix.fudao.lessonplan.goal.learninggoal.LearningGoalActivity
import com.allalix.fudao.lessonplan.goal.subjectgoal.SubjectGoalActivity
import com.allalix.fudaobase.mvp.BaseFragment
import com.allalix.utils.extensions.setOnClick
import com.allalix.fudaoview.weight.span.buildSpan
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.StudyPlan
import kotlinx.android.synthetic.main.fragment_growth_aim.*
import kotlin.math.roundToInt

class StudyAimFragment : BaseFragment() {


    private lateinit var studyPlan: StudyPlan

    /**
     * Lazy so the colour is resolved only on first use inside initView, when a context is
     * attached.
     */
    private val bigColor by lazy {
        ContextCompat.getColor(requireContext(), R.color.c12)
    }

    private val smallColor by lazy {
        ContextCompat.getColor(requireContext(), R.color.c25)
    }

    @SuppressLint("SetTextI18n")
    private fun initView() {
        if (arguments?.getBoolean(isSingleKey) == true) {
            studyAimTitleTv.text = "学习任务"
        } else {
            // The index is stored zero-based and shown one-based, so index 0 gives a suffix of
            // (1).
            studyAimTitleTv.text = "学习任务（${arguments?.getSerializable(indexKey) as Int + 1}）"
        }

        // Must be assigned before either click handler can run, because both handlers read
        // studyPlan.
        studyPlan = arguments?.getSerializable(aimDataKey) as StudyPlan

        studyAimTv.text = studyPlan.studyGoalsName

        literacyAimTv.text = studyPlan.subjectGoalsName

        studyAimLayout.setOnClick {
            BossLogCollector.log("xxrw_cz_xxmb_click")
            EventCollector.trackEvent("kf_cz_Bxxmb")

            // Passes the ids of every package in every mode, gathered by getStudyGoalIds.
            LearningGoalActivity.start(requireContext(), studyPlan.studyGoalsName, studyPlan.studyGoalsDesc, getStudyGoalIds(studyPlan))
        }

        literacyAimLayout.setOnClick {
            BossLogCollector.log("xxrw_cz_xksy_click")
            EventCollector.trackEvent("kf_cz_Bxksy")
            // Opens only the first package of the first mode, so the plan needs at least one mode
            // with at least one package.
            SubjectGoalActivity.start(requireContext(), studyPlan.modes[0].packages[0].id)
        }

        studyProgressTv.text = buildSpan {
            foregroundColor(smallColor) {
                addText("已完成")
            }
            style(Typeface.BOLD) {
                foregroundColor(bigColor) {
                    addText("${studyPlan.scoreRate}%")
                }
            }
        }

        studyDistanceTv.text = buildSpan {
            foregroundColor(smallColor) {
                addText("离目标还有")
            }
            style(Typeface.BOLD) {
                foregroundColor(bigColor) {
                    // The remaining share is the complement of scoreRate, so a scoreRate of 35
                    // shows 65%.
                    addText("${100 - studyPlan.scoreRate}%")

                }
            }
        }

        studyPb.progress = studyPlan.scoreRate

        literacyProgressTv.text = buildSpan {
            foregroundColor(smallColor) {
                addText("已提升到")
            }
            style(Typeface.BOLD) {
                foregroundColor(bigColor) {
                    addText("${studyPlan.subjectAbility}分")
                }
            }
        }

        literacyDistanceTv.text = buildSpan {
            foregroundColor(smallColor) {
                addText("离目标还有")
            }
            style(Typeface.BOLD) {
                foregroundColor(bigColor) {
                    // The remaining score is goal minus current ability, so a goal of 80 and an
                    // ability of 62 shows 18.
                    addText("${studyPlan.subjectGoalsScore - studyPlan.subjectAbility}分")
                }
            }
        }

        // Skips the division when the goal is 0, leaving the bar at its layout value. With 62 out
        // of 80 the ratio is 77.5, which rounds to 78.
        if (studyPlan.subjectGoalsScore != 0) {
            literacyPb.progress = (studyPlan.subjectAbility / studyPlan.subjectGoalsScore.toFloat() * 100).roundToInt()
        }
    }

    /**
     * Flattens package ids across all modes in order, keeping duplicates, and returns an empty
     * list when there are no modes.
     */
    fun getStudyGoalIds(plan: StudyPlan) = ArrayList<String>().apply {
        plan.modes.forEach { mode ->
            mode.packages.forEach {
                add(it.id)
            }
        }
    }

    /**
     * Runs after onCreateView, so the synthetic view references used by initView are available.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_growth_aim, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    companion object {

        private const val aimDataKey = "key_aim_data"

        private const val indexKey = "key_aim_index"

        private const val isSingleKey = "key_aim_isSingle"

        /**
         * Supplies all three argument keys that initView reads back.
         */
        fun newInstance(aimData: StudyPlan, isSingle: Boolean, index: Int) = StudyAimFragment().apply {
            arguments = Bundle().apply {
                putSerializable(aimDataKey, aimData)
                putBoolean(isSingleKey, isSingle)
                putInt(indexKey, index)
            }
        }
    }
}
