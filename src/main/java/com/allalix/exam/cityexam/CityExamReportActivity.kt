/*
 * Shows the report for one city exam paper. onCreate passes this activity to CityExamPresenter and
 * asks it to load the paper whose id came in the launch intent. showQuestion then fills in the
 * header, counts right and wrong answers, and adds one grid cell per question through
 * addNavigationItem. It also builds a score summary whose values are colored. Each cell opens
 * CityExamPracticeActivity at its question, and the button either points student clients to the
 * parent app or opens the recharge page.
 */
package com.allalix.exam.cityexam

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.gridlayout.widget.GridLayout
import com.alibaba.android.arouter.launcher.ARouter
import com.allalix.button.YxButton
import com.allalix.exam.R
import com.allalix.exam.cityexam.constract.CityExamContract
import com.allalix.exam.cityexam.present.CityExamPresenter
import com.allalix.hfs.HfsApp
import com.allalix.hfs.base.BaseActivity
import com.allalix.hfs.utils.ParentJumpUtil
import com.allalix.hfs.utils.ShieldUtil
import com.allalix.utils.CommonUtils
import com.allalix.utils.extensions.onClick
import com.allalix.yxdnaui.showSimpleDialog
import com.allalix.yxrequest.v3.exam.entity.CityExamQuestion

class CityExamReportActivity : BaseActivity(), CityExamContract.CityExamPracticeView {
    /**
     * Sets the grid's column count and is also used to split a question index into row and column,
     * so index 7 lands in row 1, column 2.
     */
    private val columnCount = 5 // 网格的列数
    private val examNameView by lazy<TextView> { findViewById(R.id.tvExamName) }
    private val submitTimeView by lazy<TextView> { findViewById(R.id.tvSubmitTime) }
    private val elapsedTimeView by lazy<TextView> { findViewById(R.id.tvElapsedTime) }

    private val totalQuestionView by lazy<TextView> { findViewById(R.id.tvTotalQuestion) }
    private val correctNumView by lazy<TextView> { findViewById(R.id.tvCorrectNum) }
    private val failureNumView by lazy<TextView> { findViewById(R.id.tvFailureNum) }

    private val resultView by lazy<TextView> { findViewById(R.id.tvCityExamResult) }

    private val gridView by lazy<GridLayout> { findViewById(R.id.gridview) }
    private val submitButton by lazy<YxButton> { findViewById(R.id.yxbtn) }

    companion object {
        const val PAPER_ID_EXTRA = "paperId"

        /**
         * onCreate reads the same extra with a default of 0, so a missing extra and the default
         * paperId both load paper 0.
         */
        fun start(context: Context, paperId: Long = 0) {
            val intent = Intent(context, CityExamReportActivity::class.java)
            intent.putExtra(PAPER_ID_EXTRA, paperId)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_city_exam_report)
        // The presenter is created here and not stored in any field of this activity.
        CityExamPresenter(this).loadQuestion(intent?.getLongExtra(PAPER_ID_EXTRA, 0) ?: 0)
    }

    override fun onSubmitSuccess(paperId: Int) {

    }

    override fun showQuestionEmpty() {

    }

    override fun showQuestion(data: CityExamQuestion?) {
        // When data is null, none of the views are filled and the button keeps its layout state.
        data?.let { city ->
            // 会员隐藏充值提示
            submitButton.visibility = if (city.isIsMember || (HfsApp.getInstance().isParentClient() && ShieldUtil.isParentPayHiddenForClient())) {
                View.GONE
            } else {
                View.VISIBLE
            }
            submitButton.onClick {
                // Student clients get a dialog pointing to the parent app, while other clients go
                // straight to the recharge page with extra_page 0.
                if (HfsApp.getInstance().isStudentClient()) {
                    showSimpleDialog {
                        setDialogTitle("温馨提示")
                        setContent("该功能暂未开放，可在家长端进行查看")
                        setCancelButton("取消", true) { }
                        setOkButton("跳转到家长端", true) {
                            context?.let { context ->
                                ParentJumpUtil.openParentDownload(context)
                            }
                        }
                    }.display()
                } else {
                    ARouter.getInstance().build("/user/activity/RechargeActivity")
                        .withInt("extra_page", 0)
                        .navigation()
                }

            }

            examNameView.text = data.name
            submitTimeView.text = "提交时间：${data.submitTime}"
            elapsedTimeView.text = "测练用时：${data.elapsedTime}分钟"

            // The total comes from questions.size, so it always equals correctNum plus
            // incorrectNum once the loop ends.
            totalQuestionView.text = getString(R.string.raise_score_teacher_coach_report_item_count, data.questions.size)
            var correctNum = 0
            var incorrectNum = 0

            gridView.columnCount = columnCount
            data.questions.forEachIndexed { index, question ->
                var isCorrect = !question.myAnswer.isNullOrEmpty() && question.myAnswer.equals(question.answer)
                if (isCorrect) {
                    correctNum++
                } else {
                    incorrectNum++
                }
                // Cells are appended in question order, and their position in the grid comes from
                // the index rather than the insertion order.
                addNavigationItem(index, data, gridView, isCorrect)
            }
            failureNumView.text = getString(R.string.raise_score_teacher_coach_report_item_count_2, incorrectNum)
            correctNumView.text = getString(R.string.raise_score_teacher_coach_report_item_count_2, correctNum)

            // The colored spans below are found by searching for these literal labels, so any
            // change to the wording must also change the offsets.
            val result = "本次测练总分${data.totalScore}，参与测试${data.ksCount}人，最高分${data.max}，" +
                "平均分${data.avg}，本次测练你的分数${CommonUtils.formatScore(data.myScore)}，所处排名${data.rank}"
            resultView.text = SpannableString(result).apply {
                val color = ContextCompat.getColor(this@CityExamReportActivity, R.color.r25)
                // Each span runs from the end of one label to the start of the next. "本次测练总分" is 6
                // characters, so with a total score of 100 the first span covers "100" at indexes
                // 6 to 9.
                setSpan(ForegroundColorSpan(color), 6, result.indexOf("，参与测试"), Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
                // The offsets +5, +5, +4, +9 and +5 are the lengths of the labels they skip, such
                // as "，参与测试" (5) and "，本次测练你的分数" (9).
                setSpan(ForegroundColorSpan(color), result.indexOf("，参与测试") + 5, result.indexOf("人，最高分"), Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
                setSpan(ForegroundColorSpan(color), result.indexOf("人，最高分") + 5, result.indexOf("，平均分"), Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
                setSpan(ForegroundColorSpan(color), result.indexOf("，平均分") + 4, result.indexOf("，本次测练你的分数"), Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
                setSpan(ForegroundColorSpan(color), result.indexOf("，本次测练你的分数") + 9, result.indexOf("，所处排名"), Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
                // The last span runs to the end of the string, so it colors the rank.
                setSpan(ForegroundColorSpan(color), result.indexOf("，所处排名") + 5, result.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
            }
        }
    }


    /**
     * Builds one numbered cell with a right-or-wrong icon that opens the practice screen for that
     * question.
     */
    fun addNavigationItem(
        current: Int,
        challengeDetail: CityExamQuestion,
        navigationLayout: GridLayout,
        isCorrect: Boolean = false
    ) {
        // The view is inflated with the grid as parent but not attached to it, so its layoutParams
        // are GridLayout params that can be changed before addView.
        val view = LayoutInflater.from(this).inflate(
            R.layout.item_exercise_navigation,
            navigationLayout,
            false
        )
        val text = view.findViewById<TextView>(R.id.tv_question_title)
        text.isEnabled = false
        // Cells are labelled from 1, so index 0 shows "1".
        text.text = (current + 1).toString()
        view.onClick { _ ->
            val intent = Intent(this, CityExamPracticeActivity::class.java)
            intent.putExtra("answer_type", 1)
            // Each cell passes the whole paper plus its own index, so the practice screen can open
            // on that question.
            intent.putExtra("quesData", challengeDetail)
            intent.putExtra("curItem", current)
            intent.putExtra("examName", challengeDetail.name)
            startActivity(intent)
        }

        val state = view.findViewById<ImageView>(R.id.iv_question_state)
        state.setImageResource(
            if (isCorrect) R.drawable.nav_icon_correct
            else
                R.drawable.nav_icon_worry
        )
        state.visibility = View.VISIBLE

        val params = view.layoutParams as GridLayout.LayoutParams
        // Width 0 combined with weight 1f on the column spec shares the row width equally among
        // the 5 columns. Index 12 goes to row 2, column 2.
        params.width = 0
        params.rowSpec = GridLayout.spec(current / columnCount, 1f)
        params.columnSpec = GridLayout.spec(current % columnCount, 1f)
        view.layoutParams = params
        navigationLayout.addView(view)

    }
}
