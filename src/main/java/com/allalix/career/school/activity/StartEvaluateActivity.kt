/*
 * Intro screen shown before an evaluation starts. It shows the evaluation name and fades the title
 * bar from transparent to c01 as the page scrolls. Tapping start reads the launch extras and opens
 * AnswerQuestionActivity. When is_need_consume is set, the presenter first posts a grow-ticket
 * request and the launch waits for its callback. A result of 200 from a child screen closes this
 * screen and passes 200 on.
 */
package com.allalix.career.school.activity

import android.animation.ArgbEvaluator
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.FragmentActivity
import com.allalix.career.R
import com.allalix.hfs.base.BaseActivity
import com.allalix.hfs.sy.contract.LectureDetailContract
import com.allalix.hfs.sy.presenter.LectureDetailPresenter
import com.allalix.utils.CommonUtils
import com.allalix.utils.extensions.onClick
import com.allalix.yxdnaui.YxTitleBar1b
import com.allalix.yxrequest.career.famous.entity.CoursePackDetail
import com.allalix.yxrequest.creditmall.request.GrowTicketReq
import com.allalix.yxrequest.enums.VirtualGoodCode

class StartEvaluateActivity : BaseActivity(), LectureDetailContract.View {

    private val scrollView: NestedScrollView by lazy { findViewById<NestedScrollView>(R.id.scrollView) }
    val evaluateTypeView: TextView by lazy { findViewById<TextView>(R.id.tvEvaluateType) }
    private val titleBar11: YxTitleBar1b by lazy { findViewById<YxTitleBar1b>(R.id.titleBar) }
    val startEvaluateView: View by lazy { findViewById<View>(R.id.startEvaluate) }

    private val argbEvaluator = ArgbEvaluator()
    private lateinit var presenter: LectureDetailPresenter
    /**
     * The career-evaluation code is sent as a string in the grow-ticket request.
     */
    private val functionCode = VirtualGoodCode.FUNCTION_CAREER_EVALUATION.code.toString()


    /**
     * Extras are read at tap time with defaults: from = 1, key_limit = true and is_need_consume =
     * false.
     */
    private fun onSubmitClicked(view: View) {
        val paperId = intent.getStringExtra("paper_id")
        val toolsId = intent.getStringExtra("tools_id")
        val h5Url = intent.getStringExtra("h5_url")
        val from = intent.getIntExtra("from", 1)
        val keyLimit = intent.getBooleanExtra("key_limit", true)
        val isNeedConsume = intent.getBooleanExtra("is_need_consume", false)
        if (isNeedConsume) {//需要消耗成长币
            // The launch happens only when the presenter invokes this callback, so the question
            // screen does not open unless it does.
            presenter.postGrowTicket(GrowTicketReq(functionCode, paperId, emptyList())) {
                launchAnswerQuestion(paperId, toolsId, h5Url, from, keyLimit)
            }
        } else {
            launchAnswerQuestion(paperId, toolsId, h5Url, from, keyLimit)
        }
    }

    /**
     * 开始答题
     */
    private fun launchAnswerQuestion(
            paperId: String?,
            toolsId: String?,
            h5Url: String?,
            from: Int,
            keyLimit: Boolean
    ) {
        // Null extras become empty strings before they are passed on.
        AnswerQuestionActivity.start(this, paperId ?: "", toolsId ?: "", h5Url ?: "", from, keyLimit)
    }

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_start_evaluate)
        intent?.getStringExtra("evaluate_name")?.run {
            // With the empty default name from start, only the prefix is shown.
            evaluateTypeView.text = "即将开始$this"
        }
        presenter = LectureDetailPresenter(this)
        initTitleBar()
        startEvaluateView.onClick {
            onSubmitClicked(it)
        }
    }

    /**
     * Example: if dp2px(88) gives 264 px, scrollY 132 gives 0.5 and a half-blended background.
     * From scrollY 212 (0.80) on, the dark back icon and the title appear. titleState[0] records
     * the current mode (2 for scrolled, 1 for top), so the icon and visibility change only when
     * the mode switches.
     */
    private fun onScrollChanged(calDistance: Float, startColor: Int, endColor: Int, titleState: IntArray, selectIndex: Int, normalIndex: Int, v: NestedScrollView?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        val percentage = scrollY / calDistance
        titleBar11.setBackgroundColor(blendColor(startColor, endColor, percentage))

        if (percentage >= 0.8) {
            if (titleState[0] != selectIndex) {
                titleState[0] = selectIndex
                titleBar11.leftIconView.setImageResource(R.drawable.selector_back)
                titleBar11.titleView.visibility = View.VISIBLE
            }
        } else {
            if (titleState[0] != normalIndex) {
                titleState[0] = normalIndex
                titleBar11.leftIconView.setImageResource(R.drawable.selector_back_white)
                titleBar11.titleView.visibility = View.GONE
            }
        }
    }

    /**
     * Clamps the ratio, so overscroll gives exactly the start color and any scroll past
     * calDistance stays at the end color. In between, ArgbEvaluator blends each channel.
     */
    private fun blendColor(start: Int, end: Int, ratio: Float): Int =
            if (ratio <= 0) {
                start
            } else if (ratio >= 1) {
                end
            } else {
                argbEvaluator.evaluate(ratio, start, end) as Int
            }

    @SuppressLint("SetTextI18n")
    private fun initTitleBar() {
        titleBar11.bottomView.visibility = View.GONE
        // These settings match mode 1 in onScrollChanged, which is why titleState starts at 1.
        titleBar11.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent))
        titleBar11.leftIconView.setImageResource(R.drawable.selector_back_white)
        titleBar11.rightView.visibility = View.GONE
        titleBar11.titleView.visibility = View.GONE
        val startColor = ContextCompat.getColor(getContext(), R.color.transparent)
        val endColor = ContextCompat.getColor(getContext(), R.color.c01)
        val calDistance = CommonUtils.dp2px(88f).toFloat()
        // A one-element array lets the listener lambda keep the title mode between scroll events.
        val titleState = intArrayOf(1)
        scrollView.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            onScrollChanged(calDistance, startColor, endColor, titleState, 2, 1, v, scrollX, scrollY, oldScrollX, oldScrollY)
        })
    }

    /**
     * Course-pack details are not used on this screen.
     */
    override fun showCoursePackDetail(detail: CoursePackDetail) {

    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only result code 200 is handled; other results leave this screen open.
        if (resultCode == 200) {
            setResult(200)
            finish()
        }
    }


    companion object {

        /**
         * Does nothing when activity is null. It uses request code 0 so the caller can catch the
         * 200 result passed back from here.
         */
        fun start(
            activity: FragmentActivity?,
            paperId: String,
            toolsId: String = "",
            h5Url: String = "",
            from: Int = 1,
            evaluateName: String = "",
            keyLimit: Boolean = true,
            isNeedConsume: Boolean = false
        ) {
            val intent = Intent(activity, StartEvaluateActivity::class.java)
            intent.putExtra("paper_id", paperId)
            intent.putExtra("tools_id", toolsId)
            intent.putExtra("h5_url", h5Url)
            intent.putExtra("from", from)
            intent.putExtra("evaluate_name", evaluateName)
            intent.putExtra("key_limit", keyLimit)
            intent.putExtra("is_need_consume", isNeedConsume)
            activity?.startActivityForResult(intent, 0)
        }
    }
}
