/*
 * Runs a multiple-choice paper: it loads a paper's questions, shows one per page, records the
 * chosen options and submits them with the time spent. onCreate reads the launch extras, asks the
 * presenter for the questions and starts the elapsed-time counter. When questions arrive in
 * showQuestion, a pager is built whose fragments report picks through a callback. The questions
 * list and each question's userOptions are the only answer state, and every page change rebuilds
 * the buttons and progress from it. Both submit callbacks end in submitPaper, which stops the
 * timer and opens a dialog leading to the report page.
 */
package com.allalix.career.school.activity

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.allalix.career.R
import com.allalix.career.school.AnswerQuestionPresenter
import com.allalix.career.school.AnswerQuestionView
import com.allalix.career.school.fragment.AnswerQuestionFragment
import com.allalix.hfs.base.BaseActivity
import com.allalix.hfs.base.BaseFragment
import com.allalix.hfs.h5.WebViewActivity
import com.allalix.hfs.task.TaskPresenter
import com.allalix.ui.NoScrollViewPager
import com.allalix.utils.CommonUtils
import com.allalix.utils.ListUtils
import com.allalix.utils.extensions.onClick
import com.allalix.yxdnaui.YxTitleBar1b
import com.allalix.yxdnaui.showInputDialog
import com.allalix.yxrequest.career.school.entity.CareerReport
import com.allalix.yxrequest.career.school.entity.Option
import com.allalix.yxrequest.career.school.entity.Question
import com.allalix.yxrequest.career.school.entity.QuestionEntity
import com.allalix.yxrequest.task.TASK_IDS
import io.reactivex.Flowable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus

/**
 * Implements the view callbacks for the presenter and listens to the pager so each page selection
 * refreshes the navigation buttons and progress.
 */
class AnswerQuestionActivity : BaseActivity(), AnswerQuestionView, ViewPager.OnPageChangeListener {

    lateinit var presenter: AnswerQuestionPresenter

    val titleBar by lazy {
        findViewById(R.id.titleBar) as YxTitleBar1b
    }
    val progressBar: ProgressBar by lazy {
        findViewById(R.id.progressBar) as ProgressBar
    }
    val viewPager: NoScrollViewPager by lazy {
        findViewById(R.id.viewPager) as NoScrollViewPager
    }
    val lastQuestionView: View by lazy {
        findViewById(R.id.flLastQuestion)
    }
    val nextQuestionView: View by lazy {
        findViewById(R.id.flNextQuestion)
    }
    val submitView: View by lazy {
        findViewById(R.id.flSubmit)
    }
    val lastButton: TextView by lazy {
        findViewById(R.id.tvLast) as TextView
    }
    val nextButton: TextView by lazy {
        findViewById(R.id.tvNext) as TextView
    }
    val nowOpenView: View by lazy {
        findViewById(R.id.tvNowOpen)
    }

    /**
     * Assigned in onCreate before anything can read it; the result dialog appends "&reportId=..."
     * to it directly.
     */
    lateinit var h5Url: String

    // 已提交
    var submitted = false

    /**
     * Shared answer state: the pager callback writes the chosen option into userOptions, and
     * updateButtons and the submit click read it back.
     */
    var questions: List<Question> = emptyList()
    // 试卷 id
    var paperId = ""

    // 工具 id，用于提交答案
    var toolsId = ""

    // 以什么方式进入的页面
    var from = FROM_DEFAULT

    // 决定提交答案时调用的接口
    var keyLimit = true

    // 已经用时秒数
    var elapsedSeconds: Long = 0

    /**
     * Always points at the newest 60-second round, so disposing it stops the counter.
     */
    var timerDisposable: Disposable? = null

    companion object {

        const val FROM_DEFAULT = 1

        const val FROM_REPORT = 2

        /**
         * Returned to the caller both after a submission and when the user quits from the exit
         * dialog.
         */
        const val RESULT_FINISHED = 200

        /**
         * Starts the screen for a result with request code 0; callers that omit the last three
         * arguments get an empty report URL, the default entry mode and key limiting on.
         */
        fun start(activity: BaseActivity, paperId: String, toolsId: String, h5Url: String = "",
                  from: Int = FROM_DEFAULT, keyLimit: Boolean = true) {
            val intent = Intent(activity, AnswerQuestionActivity::class.java)
            intent.putExtra("paper_id", paperId)
            intent.putExtra("tools_id", toolsId)
            intent.putExtra("h5_url", h5Url)
            intent.putExtra("from", from)
            intent.putExtra("key_limit", keyLimit)
            activity.startActivityForResult(intent, 0)
        }
    }

    override fun showQuestion(entity: QuestionEntity) {
        // With no questions it returns before any adapter is set, so the pager stays empty and
        // updateProgress never divides by an empty size.
        if (ListUtils.isEmpty(entity.questions)) {
            return
        }
        questions = entity.questions
        lastQuestionView.onClick {
            if (viewPager.currentItem - 1 >= 0) {
                viewPager.setCurrentItem(viewPager.currentItem - 1, true)
            }
        }
        nextQuestionView.onClick {
            // Advances only while a later page exists: with 5 questions, index 3 is the last that
            // can move on, to index 4.
            if (viewPager.currentItem <= questions.size - 2) {
                viewPager.setCurrentItem(viewPager.currentItem + 1, true)
            }
        }
        // The callback's index is the option position within the current question, and it replaces
        // any earlier pick, so each question holds one choice; on the last question there is no
        // next page, so the submit button is shown directly.
        viewPager.adapter = AnswerQuestionAdapter({ index, _ ->
            val position = viewPager.currentItem
            questions[position].apply {
                userOptions.clear()
                userOptions.add(options[index])
            }
            if (position <= questions.size - 2) {
                viewPager.setCurrentItem(position + 1, true)
            } else {
                submitView.visibility = View.VISIBLE
            }
        }, supportFragmentManager, questions)
        viewPager.addOnPageChangeListener(this)
        // Buttons and progress for the first page are set explicitly here rather than left to
        // onPageSelected.
        viewPager.setCurrentItem(0, true)
        updateButtons(0)
        updateProgress(0)
    }

    fun updateProgress(position: Int) {
        // Integer percentage of the page reached: with 4 questions, position 1 gives 2 * 100 / 4 =
        // 50, and the last page always gives 100.
        progressBar.progress = (position + 1) * 100 / questions.size
    }

    fun updateButtons(position: Int) {
        // The next button shows only when a later question exists, and it is selected and
        // clickable only once the current question has an answer.
        if (questions.size > position + 1) {
            nextQuestionView.visibility = View.VISIBLE
            // 当前展示题目是否作答，没有作答时，不允许点击下一题
            nextButton.isSelected = !ListUtils.isEmpty(questions[position].userOptions)
            nextQuestionView.isClickable = nextButton.isSelected
        } else {
            nextQuestionView.visibility = View.GONE
        }
        if (position - 1 >= 0) {
            lastQuestionView.visibility = View.VISIBLE
            lastButton.isSelected = true
        } else {
            lastQuestionView.visibility = View.GONE
        }
        // 如果所有题目都答完了，则展示提交按钮
        var count = questions.size
        questions.forEach {
            if (ListUtils.isEmpty(it.userOptions)) {
                count--
                return@forEach
            }
        }
        if (count == questions.size) {
            submitView.visibility = View.VISIBLE
        } else {
            submitView.visibility = View.GONE
        }
    }

    /**
     * The report path passes its id on, while showSubmitSuccess passes null, so only the report
     * path gets a reportId in the URL.
     */
    override fun showReport(report: CareerReport) {
        submitPaper(report.id)
    }

    override fun showSubmitSuccess() {
        submitPaper(null)
    }

    override fun onPageScrollStateChanged(state: Int) {}

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageSelected(position: Int) {
        updateButtons(position)
        updateProgress(position)
    }

    /**
     * Back never leaves directly; the user must confirm in the dialog.
     */
    override fun onBackPressed() {
        showExitDialog()
    }

    fun showExitDialog() {
        showInputDialog {
            content = "现在退出将不保留答题数据"
            // "退出" warns that answers are not kept, then closes with RESULT_FINISHED.
            setCancelButton("退出", true) {
                setResult(RESULT_FINISHED)
                finish()
            }
            setOkButtonWithView("继续答题", true) { _, _ -> }
        }.show()
    }

    fun showResultDialog(reportId: String?) {
        showInputDialog {
            // Lets the dialog body take the height of the inflated report view.
            getChildAt(0).layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            val view = LayoutInflater.from(this@AnswerQuestionActivity.context).inflate(R.layout.dialog_look_report, null, false)
            // Converts counted seconds to minutes for display: 95 seconds gives about 1.58, shown
            // to one decimal place.
            val minutes = elapsedSeconds.toFloat() / 60
            view.findViewById<TextView>(R.id.tvUseTime).text = "— 用时${CommonUtils.formatDecimal(minutes.toDouble(), 1)}分钟完成 —"
            setContentView(view)
            setOkButton("查看报告", true) {
                openH5Page(h5Url + if (reportId != null) "&reportId=$reportId" else "")
            }
            setCancelButton("返回", true) {

            }
            // Closing the dialog by any button ends this screen as well.
            setOnDismissListener {
                finish()
            }
        }.show()
    }

    fun openH5Page(h5Url: String) {
        startActivity(Intent(context, WebViewActivity::class.java).apply {
            putExtra("url", h5Url)
        })
        finish()
    }

    fun submitPaper(reportId: String?) {
        // Runs in order: mark as submitted, post an empty QuestionEntity on the event bus, set the
        // result, stop the timer, report the evaluation task codes and show the result dialog.
        submitted = true
        EventBus.getDefault().post(QuestionEntity())
        setResult(RESULT_FINISHED)
        timerDisposable?.apply {
            if (!isDisposed) {
                dispose()
            }
        }
        // The task presenter is created on the first submission and reused after that.
        if (taskPresenter == null) taskPresenter = TaskPresenter(this)
        taskPresenter.doTasks(*TASK_IDS.SY_EVALUATION.codes)
        showResultDialog(reportId)
    }

    // 每轮计时 60 秒，结束后重新开始下一轮
    private fun startTimer() {
        // Each round emits 1 through 60, the first after one second and then one per second, so
        // elapsedSeconds grows by one per tick. On the 60th tick a new round starts, and
        // timerDisposable is pointed at that newest round so submitPaper can stop it.
        val disposable = Flowable.intervalRange(1, 60, 1, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .doOnNext {
                    elapsedSeconds += 1
                    if (it == 60L) {
                        startTimer()
                    }
                }
                .subscribe()
        timerDisposable = disposable
        addDisposable(disposable)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_answer_question)
        titleBar.run {
            rightView.visibility = View.GONE
            bottomView.visibility = View.GONE
        }
        presenter = AnswerQuestionPresenter(this)
        intent.also { intent ->
            paperId = intent.getStringExtra("paper_id") ?: ""
            toolsId = intent.getStringExtra("tools_id") ?: ""
            h5Url = intent.getStringExtra("h5_url") ?: ""
            from = intent.getIntExtra("from", FROM_DEFAULT)
            keyLimit = intent.getBooleanExtra("key_limit", true)
        }
        presenter.loadQuestion(paperId)
        nowOpenView.onClick {
            // Maps each answered question id to the key of its first chosen option; unanswered
            // questions are left out.
            val answerMap = HashMap<String, String>()
            questions.forEach {  question ->
                if (!ListUtils.isEmpty(question.userOptions)) {
                    answerMap[question.id] = question.userOptions[0].key
                }
            }
            // With keyLimit off the report call is used whatever the entry mode; otherwise default
            // entry submits answers with toolsId, and any other entry sends feedback.
            if (!keyLimit) {
                presenter.loadReport(answerMap, paperId, elapsedSeconds)
            } else if (from == FROM_DEFAULT) {
                presenter.submitAnswers(answerMap, paperId, elapsedSeconds, toolsId)
            } else {
                presenter.submitFeedback(paperId, answerMap, elapsedSeconds)
            }
        }
        // The counter starts before the questions load, so the elapsed time includes loading.
        startTimer()
    }

    /**
     * Builds one fragment per question up front, each given its index, the total count and the
     * pick callback, so the pager only hands out the stored instances.
     */
    class AnswerQuestionAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        val fragments = ArrayList<BaseFragment>()
        var questions: List<Question> = ArrayList()

        constructor(func: (Int, ArrayList<Option>) -> Unit,
                    fm: FragmentManager, questions: List<Question>) : this(fm) {
            questions.forEachIndexed { index, question ->
                fragments.add(AnswerQuestionFragment.newInstance(question, index, questions.size, func))
            }
            this.questions = questions
        }

        /**
         * Returns the prebuilt fragment for the page.
         */
        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        override fun getCount(): Int {
            return fragments.size
        }

    }

}
