/*
 * Shows a city exam paper one question per page in a ViewPager, with each question rendered by its
 * own practice fragment. Questions come from the intent's serialized extra when present, otherwise
 * the presenter loads them by paper id and calls back into showQuestion. Each fragment reports a
 * picked answer through a callback, which records it both on the question bean and in a single
 * CityExamAnswer. A one-second timer counts answering time. In answering mode the last page leads
 * to a submit dialog; in review mode it opens the report.
 */
package com.allalix.exam.cityexam

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Route
import com.allalix.exam.R
import com.allalix.exam.cityexam.constract.CityExamContract
import com.allalix.exam.cityexam.present.CityExamPresenter
import com.allalix.hfs.base.BaseActivity
import com.allalix.networkmodule.rx.YxSubscriber
import com.allalix.utils.extensions.onClick
import com.allalix.yxdnaui.YxTitleBar1b
import com.allalix.yxdnaui.showSimpleDialog
import com.allalix.yxrequest.v3.exam.entity.CityExamAnswer
import com.allalix.yxrequest.v3.exam.entity.CityExamQuestion
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

@Route(path = "exam/cityexam/CityExamPracticeActivity")
class CityExamPracticeActivity : BaseActivity(), CityExamContract.CityExamPracticeView {

    companion object {
        const val PAPER_ID_KEY = "paperId"
        const val EXAM_NAME_KEY = "examName"
        const val QUES_DATA_KEY = "quesData"
        const val CUR_ITEM_KEY = "curItem"
        /**
         * Set as the activity result only after the presenter reports a successful submit.
         */
        const val RESULT_SUBMITTED = 1000
    }

    private lateinit var present: CityExamContract.CityExamPracticePresent

    private val titleBar by lazy { findViewById<YxTitleBar1b>(R.id.titleBar) }

    private val viewPager by lazy { findViewById<ViewPager>(R.id.viewpager) }

    private val lastView by lazy { findViewById<TextView>(R.id.last) }

    private val nextView by lazy { findViewById<TextView>(R.id.next) }

    private val pageNumberView by lazy { findViewById<TextView>(R.id.pageNumber) }

    private var question: CityExamQuestion? = null
    private var paperId: Long = 0

    /**
     * Holds at most one entry per question name, plus the paper id copied from the intent in
     * onCreate; this is the object handed to the presenter on submit.
     */
    private var answer = CityExamAnswer()

    /**
     * Stores the choice on the bean for the unanswered check, then updates or inserts by name, so
     * re-answering question "3" overwrites its earlier entry rather than adding a second one.
     */
    private fun CityExamQuestion.QuestionsBean.saveAnswer(name: String?, answer: String) {
        myAnswer = answer
        if (this@CityExamPracticeActivity.answer.answers.find { it.name == name } == null) {
            this@CityExamPracticeActivity.answer.answers.add(CityExamAnswer.AnswersBean(name, answer))
        } else {
            this@CityExamPracticeActivity.answer.answers.find { it.name == name }?.answer = answer
        }
    }

    // 0: answering mode, otherwise the answers are only reviewed
    private var answerType = 0

    private var adapter: PracticeFragmentAdapter? = null

    /**
     * Builds one fragment per question bean and wires each fragment's callback to that bean's
     * saveAnswer. The list reaches the pager only through the adapter created in onCreate.
     */
    override fun showQuestion(question: CityExamQuestion?) {
        this.question = question
        val fragments = arrayListOf<Fragment>()

        this.question?.run {
            this.questions?.forEach { questionBean ->
                fragments.add(CityExamPracticeFragment.newInstance(questionBean, answerType).apply {
                    onAnswerSelected = { s, i -> questionBean.saveAnswer(s, i) }
                })
            }
        }

        adapter?.let {
            it.fragments = fragments
            it.notifyDataSetChanged()
            updateButtons(it)
        }
        // Restores the page passed in the intent; a changed page fires onPageSelected, which
        // refreshes the buttons again for the new position.
        viewPager.currentItem = intent?.getIntExtra(CUR_ITEM_KEY, 0) ?: 0
        // The counter stays at zero until the first tick, so a fresh load starts the timer.
        if (elapsedSeconds == 0) {
            startTimer()
        }
    }

    override fun showQuestionEmpty() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_city_exam_practice)
        titleBar.leftIconView.onClick {
            handleBack()
        }
        // Read before the adapter is built so the adapter and every fragment get the same mode.
        answerType = intent?.getIntExtra("answer_type", 0) ?: 0
        viewPager.apply {
            this@CityExamPracticeActivity.adapter = PracticeFragmentAdapter(supportFragmentManager, answerType = answerType)
            setAdapter(this@CityExamPracticeActivity.adapter)
            addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {

                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

                }

                override fun onPageSelected(position: Int) {
                    this@CityExamPracticeActivity.adapter?.run {
                        updateButtons(this)
                    }
                }

            })
        }
        lastView.onClick {
            if (viewPager.currentItem > 0) {
                viewPager.currentItem--
            }
        }
        // On the last page, answering mode asks to submit, while review mode goes to the report
        // and closes this screen.
        nextView.onClick {
            adapter?.run {
                if (viewPager.currentItem + 1 >= count) {
                    if (answerType == 0) {
                        showSubmitDialog()
                    } else {
                        CityExamReportActivity.start(this@CityExamPracticeActivity, paperId)
                        finish()
                    }
                } else {
                    viewPager.currentItem++
                }
            }
        }
        titleBar.titleView.text = intent?.getStringExtra(EXAM_NAME_KEY) ?: ""

        present = CityExamPresenter(this)

        intent?.apply {
            // Read before showQuestion or loadQuestion so both the loaded paper and the later
            // report use the same id.
            paperId = getLongExtra(PAPER_ID_KEY, 0)
            val quesData = getSerializableExtra(QUES_DATA_KEY) as? CityExamQuestion
            if (quesData != null) {
                showQuestion(quesData)
            } else {
                present.loadQuestion(paperId)
            }
            answer.paperId = paperId
        }
    }

    /**
     * In answering mode leaving discards the collected answers, so the user must confirm; in
     * review mode it closes at once.
     */
    private fun handleBack() {
        if (answerType == 0) {
            showSimpleDialog {
                setDialogTitle("温馨提示")
                setContent("退出将不保存作答记录，是否继续退出")
                setCancelButton("取消") {

                }
                setOkButton("确认") {
                    finish()
                }
            }.show()
        } else {
            finish()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Routes the hardware back key through the same confirmation as the title bar icon and
        // consumes the event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    private var elapsedSeconds: Int = 0

    /**
     * Example: with 10 pages and current item 9, 9 + 1 >= 10 marks the last page, so the button
     * reads submit or view report and the counter shows "10/10"; the previous button hides on page
     * 0.
     */
    private fun updateButtons(adapter: PracticeFragmentAdapter) {
        nextView.text = if (viewPager.currentItem + 1 >= adapter.count) {
            if (answerType == 0) "提交" else "查看报告"
        } else "下一题"
        lastView.visibility = if (viewPager.currentItem <= 0) View.GONE else View.VISIBLE
        pageNumberView.text = "${viewPager.currentItem + 1}/${adapter.count}"
    }

    // Counts the seconds spent answering
    private fun startTimer() {
        // Ticks are observed on the main thread, so elapsedSeconds is only changed there, the same
        // thread the submit dialog reads it on.
        addDisposable(
                Flowable.interval(1, TimeUnit.SECONDS).onBackpressureBuffer()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(object : YxSubscriber<Long>() {
                            override fun onValue(t: Long?) {
                                elapsedSeconds++
                            }
                        })
        )
    }

    /**
     * Collects the names of questions with no stored answer. If any are missing, the dialog only
     * offers to keep answering; otherwise it asks to confirm and submits. For example, with
     * questions A, B and C where A and C are unanswered, the list reads "A、C".
     */
    private fun showSubmitDialog() {
        showSimpleDialog {
            setDialogTitle("温馨提示")
            question?.questions.let { question ->
                if (question != null && question.isNotEmpty()) {
                    val builder = StringBuilder()
                    question.forEachIndexed { index, it ->
                        if (it == null || !it.myAnswer.isNullOrEmpty()) return@forEachIndexed

                        builder.append("${it.name}${if (index == question.size - 1) "" else "、"}")
                    }
                    if (builder.toString().isNotEmpty()) {
                        setContent("您还有以下题目未作答:$builder")
                        getCancelButton().visibility = View.GONE
                        setOkButton("继续作答") {

                        }
                    } else {
                        setContent("是否确认提交？")
                        setCancelButton("取消") {

                        }
                        setOkButton("提交") {
                            // Sent in whole minutes; 125 seconds becomes 2.
                            answer.elapsedTime = elapsedSeconds / 60
                            present.submitAnswer(answer)
                        }
                    }
                } else {
                    // A null or empty question list closes the screen instead of offering a
                    // submit.
                    finish()
                }
            }
        }.show()
    }

    override fun onSubmitSuccess(code: Int) {
        // The code is not inspected; any success opens the report for this paper and returns
        // RESULT_SUBMITTED to the caller.
        CityExamReportActivity.start(this@CityExamPracticeActivity, paperId)
        setResult(RESULT_SUBMITTED)
        finish()
    }

    /**
     * Serves the fragment list built in showQuestion. The count is 0 while the list is null, so
     * the pager requests no items before questions arrive.
     */
    class PracticeFragmentAdapter(manager: FragmentManager, var fragments: List<Fragment>? = null,
                                  var answerType: Int = 0) : FragmentStatePagerAdapter(manager) {
        override fun getItem(position: Int): Fragment {
            return fragments!![position]
        }

        override fun getCount(): Int {
            return fragments?.size ?: 0
        }


    }

}
