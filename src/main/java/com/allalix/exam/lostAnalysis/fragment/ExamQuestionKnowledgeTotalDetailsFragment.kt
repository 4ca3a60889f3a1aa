/*
 * Builds the summary text of a knowledge-point analysis for one subject. newInstance stores the
 * subject in the arguments, onCreate reads it back, and onCreateView inflates the layout once and
 * then reuses it. A caller passes an ExamKnowledgeContentBean to bind, which fills the rank,
 * chapter-count, strong, weak and advice tips and shows the container last. bind uses sortChapters
 * to order chapters by their score ratio, and that order decides which chapter names appear.
 */
package com.allalix.exam.lostAnalysis.fragment

import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.allalix.exam.R
import com.allalix.hfs.base.BaseFragment
import com.allalix.yxrequest.v3.exam.entity.Chapters
import com.allalix.yxrequest.v3.exam.entity.ExamKnowledgeContentBean
import kotlinx.android.synthetic.main.fragment_exam_question_knowledge_total_details.*

class ExamQuestionKnowledgeTotalDetailsFragment : BaseFragment() {


    // Null when the fragment was created without arguments; bind passes it into the string
    // resources and into the advice switch.
    private var subject: String? = ""
    var contentView: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        subject = arguments?.getString("subject")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The inflated view is kept in contentView, so a later onCreateView returns the same view
        // instead of inflating again.
        if (contentView == null) {
            contentView = inflater
                .inflate(
                    R.layout.fragment_exam_question_knowledge_total_details,
                    container, false
                )
        }
        return contentView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // Reads views through the synthetic layout properties, so it must be called only once the
    // fragment's view exists. Null or chapter-less input hides the container; otherwise the
    // container is set visible only at the very end.
    fun bind(mExamKnowledgeBean: ExamKnowledgeContentBean?) {
        if (mExamKnowledgeBean == null) {
            cl_totalDetailsContains.visibility = View.GONE
            return
        }
        if (mExamKnowledgeBean.chapters.isEmpty()) {
            cl_totalDetailsContains.visibility = View.GONE
            return
        }
        val score = mExamKnowledgeBean.score
        val totalScore = mExamKnowledgeBean.totalScore
        // A zero total score returns here without changing the container's visibility.
        if (totalScore == 0) {
            return
        }
        val rankCourse = mExamKnowledgeBean.provincialRank
        val rankTotal = mExamKnowledgeBean.provincialTotal
        val rankCourseValue = rankCourse.toDouble()
        val rankTotalValue = rankTotal.toDouble()
        // The level goes by rank as a share of the total, and a lower rank is better. Rank 30 of
        // 100 fails 30 > 70 and 30 > 40 but passes 30 > 15, giving "良好"; rank 10 of 100 falls
        // through to the last branch.
        val tipLevel = when {
            rankCourseValue > 0.7 * rankTotalValue -> {
                "待提高"
            }
            rankCourseValue > 0.4 * rankTotalValue -> {
                "中等"
            }
            rankCourseValue > rankTotalValue * 0.15 -> {
                "良好"
            }
            else -> {
                "优秀"
            }
        }
        // Built in order: first the rank tip from question_knowledge_bottom_total_tip, then one
        // closing piece chosen by score.
        val bottomTotalContentBufferBuffer = StringBuffer()

        bottomTotalContentBufferBuffer.append(
            resources.getString(
                R.string.question_knowledge_bottom_total_tip,
                subject,
                "$rankCourse/$rankTotal",
                tipLevel
            )
        )
        // With score 0 only a full stop is added, and a full score adds the extra tip. Otherwise
        // the gap goes in; for example, total 150 and score 120 passes "30".
        if (score == 0) {
            bottomTotalContentBufferBuffer.append("。")
        } else {
            if (score == totalScore) {
                bottomTotalContentBufferBuffer.append(resources.getString(R.string.question_knowledge_bottom_total_extra_tip))
            } else {
                bottomTotalContentBufferBuffer.append(
                    resources.getString(
                        R.string.question_knowledge_bottom_total_fill_tip,
                        (totalScore - score).toString()
                    )
                )
            }
        }
        // Html.fromHtml parses the assembled string as HTML, so markup in the string resources
        // takes effect.
        tip_bottomTotalContent.text = Html.fromHtml(bottomTotalContentBufferBuffer.toString())

        val bottomTotalDetailsContentBuffer = StringBuffer()
        //所有知识点
        val mChapters: List<Chapters> = mExamKnowledgeBean.chapters
        if (mChapters.isEmpty()) return

        //好知识点
        val goodChapters: ArrayList<Chapters> = arrayListOf()
        //差知识点
        val badChapters: ArrayList<Chapters> = arrayListOf()
        val chaptersAPart = arrayListOf<Chapters>()
        val chaptersBPart = arrayListOf<Chapters>()
        val chaptersCPart = arrayListOf<Chapters>()
        val chaptersDPart = arrayListOf<Chapters>()
        // Chapters whose rank part is not one of the four letters join no list, yet they still
        // count in mChapters.size below.
        mChapters.forEach {
            when (it.chapterRankPart) {
                "A" -> chaptersAPart.add(it)
                "B" -> chaptersBPart.add(it)
                "C" -> chaptersCPart.add(it)
                "D" -> chaptersDPart.add(it)
            }
        }

        // For example, 5 chapters with 2 in part A picks the middle tip with 5, 2 and 3, where the
        // last number counts every chapter not in part A.
        if (chaptersAPart.size == mChapters.size) {
            bottomTotalDetailsContentBuffer.append(
                resources.getString(
                    R.string.question_knowledge_bottom_total_details_good_tip,
                    subject,
                    chaptersAPart.size.toString()
                )
            )
        } else if (chaptersAPart.isEmpty()) {
            bottomTotalDetailsContentBuffer.append(
                resources.getString(
                    R.string.question_knowledge_bottom_total_details_bad_tip,
                    subject,
                    mChapters.size.toString(),
                    mChapters.size.toString()
                )
            )
        } else {
            bottomTotalDetailsContentBuffer.append(
                resources.getString(
                    R.string.question_knowledge_bottom_total_details_middle_tip,
                    subject,
                    mChapters.size.toString(),
                    chaptersAPart.size.toString(),
                    (mChapters.size - chaptersAPart.size).toString()
                )
            )
        }
        tip_bottomTotalDetails.text = Html.fromHtml(bottomTotalDetailsContentBuffer.toString())
        // bottomGoodPowers collects the powers of each named good chapter, in the order the names
        // are added.
        val bottomGoodContentBuffer = StringBuffer()
        //需抽出powers
        val bottomGoodPowers = arrayListOf<String>()

        // Good chapters are part A by descending score ratio, then part B the same way. addAll
        // copies the current order, so re-sorting chaptersBPart later does not change
        // goodChapters.
        sortChapters(chaptersAPart, "down")
        goodChapters.addAll(chaptersAPart)
        sortChapters(chaptersBPart, "down")
        goodChapters.addAll(chaptersBPart)
        //拼接
        if (chaptersAPart.isEmpty()) {
            tip_bottomGoodContent.visibility = View.GONE
        } else {
            tip_bottomGoodContent.visibility = View.VISIBLE

            // With six or more chapters, up to the first three good chapters are named, and these
            // may include B chapters. With fewer chapters only the first is named, which is the
            // best A chapter because part A is non-empty here.
            if (mChapters.size >= 6) {
                if (goodChapters.size >= 3) {
                    for (index in 0..2) {
                        bottomGoodContentBuffer.append("\"")
                            .append(goodChapters[index].chapterName).append("\"")
                        goodChapters[index].powers.forEach {
                            bottomGoodPowers.add(it)
                        }
                    }
                } else {
                    for (item in goodChapters) {
                        bottomGoodContentBuffer.append("\"")
                            .append(item.chapterName).append("\"")
                        item.powers.forEach {
                            bottomGoodPowers.add(it)
                        }
                    }
                }
            } else {
                bottomGoodContentBuffer.append("\"")
                    .append(goodChapters[0].chapterName).append("\"")
                goodChapters[0].powers.forEach {
                    bottomGoodPowers.add(it)
                }
            }
        }
        // Visibility doubles as the flag set above, so the powers of the named chapters are joined
        // with "，" only when the good tip shows.
        if (tip_bottomGoodContent.visibility == View.VISIBLE) {
            val goodPowersBuffer = StringBuffer()
            bottomGoodPowers.forEachIndexed { index, s ->
                goodPowersBuffer.append(s)
                if (index < bottomGoodPowers.size - 1) goodPowersBuffer.append("，")
            }
            tip_bottomGoodContent.text = Html.fromHtml(
                resources.getString(
                    R.string.question_knowledge_bottom_good_content_tip,
                    bottomGoodContentBuffer.toString(),
                    goodPowersBuffer.toString()
                )
            )
        }

        val bottomBadContentBuffer = StringBuffer()
        // Bad chapters run from the D chapters, then C, then B, each sorted by ascending score
        // ratio, so the first names are the lowest ratios in the lowest part.
        sortChapters(chaptersDPart, "up")
        badChapters.addAll(chaptersDPart)
        sortChapters(chaptersCPart, "up")
        badChapters.addAll(chaptersCPart)
        sortChapters(chaptersBPart, "up")
        badChapters.addAll(chaptersBPart)
        // Hidden when every chapter is A or no chapter is B to D. Otherwise up to three bad chapters are named when
        // there are six or more chapters, or just the first one.
        if (chaptersAPart.size == mChapters.size || badChapters.isEmpty()) {
            tip_bottomBadContent.visibility = View.GONE
        } else {
            tip_bottomBadContent.visibility = View.VISIBLE
            // Uses the same count rule as the good tip: at most three names with six or more
            // chapters, otherwise just the first.
            if (mChapters.size >= 6) {
                if (badChapters.size >= 3) {
                    for (index in 0..2) {
                        bottomBadContentBuffer.append("\"")
                            .append(badChapters[index].chapterName).append("\"")
                    }
                } else {
                    for (item in badChapters) {
                        bottomBadContentBuffer.append("\"")
                            .append(item.chapterName).append("\"")
                    }
                }
            } else {
                bottomBadContentBuffer.append("\"")
                    .append(badChapters[0].chapterName).append("\"")
            }
        }
        if (tip_bottomBadContent.visibility == View.VISIBLE) {
            tip_bottomBadContent.text = Html.fromHtml(
                resources.getString(
                    R.string.question_knowledge_bottom_bad_content_tip,
                    bottomBadContentBuffer.toString()
                )
            )
        }

        // Only the six listed subject names set advice text; any other subject, or a null one,
        // leaves tip_bottomAdviceContent as it was.
        subject?.let {
            when (it) {
                "语文" -> {
                    tip_bottomAdviceContent.text =
                        Html.fromHtml(
                            resources.getString(R.string.question_knowledge_bottom_advice_chinese_content_tip)
                        )
                }
                "数学" -> {
                    tip_bottomAdviceContent.text =
                        Html.fromHtml(
                            resources.getString(R.string.question_knowledge_bottom_advice_math_content_tip)
                        )
                }
                "物理" -> {
                    tip_bottomAdviceContent.text =
                        Html.fromHtml(
                            resources.getString(R.string.question_knowledge_bottom_advice_physical_content_tip)
                        )

                }
                "化学" -> {
                    tip_bottomAdviceContent.text =
                        Html.fromHtml(
                            resources.getString(R.string.question_knowledge_bottom_advice_chemical_content_tip)
                        )

                }
                "历史" -> {
                    tip_bottomAdviceContent.text =
                        Html.fromHtml(
                            resources.getString(R.string.question_knowledge_bottom_advice_history_content_tip)
                        )

                }
                "政治" -> {
                    tip_bottomAdviceContent.text =
                        Html.fromHtml(
                            resources.getString(R.string.question_knowledge_bottom_advice_political_content_tip)
                        )

                }
                else -> {
                }
            }
        }
        cl_totalDetailsContains.visibility = View.VISIBLE
    }

    /**
     *curValue上升：up
     * 下降：down
     */
    companion object {
        const val TAG = "ExamQuestionKnowledgeTotalDetailsFragment"

        @JvmStatic
        fun newInstance(subject: String): ExamQuestionKnowledgeTotalDetailsFragment {
            val args = Bundle()
            args.putString("subject", subject)
            val fragment = ExamQuestionKnowledgeTotalDetailsFragment()
            fragment.arguments = args
            return fragment
        }

        /**
         * Bubble sort done in place on the list passed in, which is also returned. "up" orders by
         * ascending score/chapterScore and "down" by descending, and any other flag leaves the
         * list unchanged. Lists of zero or one element skip the loops because 0..size-2 is then
         * empty.
         */
        fun sortChapters(sortList: ArrayList<Chapters>, sortFlag: String): List<Chapters> {
            for (i in 0..sortList.size - 2) {
                // Each pass i stops i places earlier, because the previous passes have already
                // moved the extreme ratios to the end.
                for (j in 1..(sortList.size - 1 - i)) {
                    //左移小得在前面，大的右移
                    val curPercent = String.format(
                        "%.4f",
                        sortList[j - 1].score.toFloat() / (sortList[j - 1].chapterScore)
                    )
                    val curValue =
                        String.format("%.4f", sortList[j].score.toFloat() / (sortList[j].chapterScore))
                    //比较
                    when (sortFlag) {
                        "up" ->
                            if (curPercent.compareTo(curValue) > 0) {
                                val tempChapter: Chapters = sortList[j - 1]
                                sortList[j - 1] = sortList[j]
                                sortList[j] = tempChapter
                            }
                        "down" ->
                            if (curPercent.compareTo(curValue) < 0) {
                                val tempChapter: Chapters = sortList[j - 1]
                                sortList[j - 1] = sortList[j]
                                sortList[j] = tempChapter
                            }
                    }
                }
            }
            return sortList
        }
    }
}
