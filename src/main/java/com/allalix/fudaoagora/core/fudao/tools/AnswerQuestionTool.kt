/*
 * Runs an in-class multiple-choice question. While adapter.isFinished is false, an incoming
 * Question with its three fields set is shown as a draggable floating options button. On submit,
 * the picked answer is checked, sent over the session messenger and uploaded. While
 * adapter.isFinished is true, an incoming answered Question becomes a result dialog instead. The
 * current question lives in the answers array and in FudaoParamStore, so onResume can show it
 * again; resetQuestion clears the store and hides the button. One floatButton/dragView pair is
 * built on the first showQuestion and reused until reset removes it.
 */
package com.allalix.fudaoagora.core.fudao.tools

import android.app.Activity
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import com.aifudaolib.R
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.allalix.fudao.classroom.ClassSession
import com.allalix.fudao.classroom.Question
import com.allalix.fudao.log.EventCollector
import com.allalix.fudao.util.ToastUtil
import com.allalix.fudaoagora.FudaoParamStore
import com.allalix.fudaoagora.core.fudao.ClassAdapter
import com.allalix.fudaoagora.core.fudao.view.DragView
import com.allalix.fudaoagora.core.fudao.view.FloatButtonView
import com.allalix.fudaoagora.core.fudao.view.FudaoRootView
import com.allalix.fudaoagora.core.fudao.widget.guide.AfdGuideView
import com.allalix.fudaoagora.core.fudao.widget.guide.GuideIndicator
import com.allalix.hfs.fudao.datasource.GlobalConfig
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.OptionsAnswer
import com.allalix.hfs.fudao.datasource.di.kodeinConfig
import com.allalix.hfs.fudao.datasource.repositories.SessionResourceDataSource
import com.allalix.hfs.fudao.datasource.subscribeResult
import com.allalix.hfs.fudao.extensions.toMessage
import com.allalix.hfs.fudao.mvp.BaseActivity
import com.allalix.utils.GlideApp
import com.allalix.yxdnaui.afdDialog
import com.allalix.yxsp.YxSP
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import org.jetbrains.anko.dip
import org.kodein.di.direct
import org.kodein.di.generic.instance

/**
 * 课中答题 Tool：学生端展示题目选项并提交答案，老师端展示学生的答题结果。
 */
class AnswerQuestionTool(
        val mActivity: BaseActivity,
        val adapter: ClassAdapter,
        val classSession: ClassSession,
        val mCompositeDisposable: CompositeDisposable,
        val mRootView: FudaoRootView
) : BaseTool(mActivity) {

    private val mContext: Activity = activity

    /**
     * Both dependencies are resolved from the Kodein container once, when the tool is built.
     */
    private val dataSource: SessionResourceDataSource = kodeinConfig.direct.instance()
    private val prefs: YxSP = kodeinConfig.direct.instance()

    // 填充 answers 的三个参数是 questionId，options，answer
    private val answers = Array(3) { "" }
    /**
     * Holds the root view this tool exposes through getView and setView2.
     */
    private var contentView: View? = null
    /**
     * Created together with floatButton and registered with mRootView, so the button can be
     * dragged; both are nulled together in removeFloatButton.
     */
    private var dragView: DragView? = null
    private var floatButton: FloatButtonView? = null
    /**
     * Non-null only while a submit guide is attached to mRootView; closing it or touching the
     * button removes it.
     */
    private var guideView: AfdGuideView? = null
    /**
     * Limits the submit guide to one showing per tool instance, on top of the stored counter.
     */
    private var guideShown = false

    /**
     * Read only when dragView is first created, so changing it later does not move an existing
     * dragView.
     */
    var selectedIndex = 0

    override fun getView(): View? {
        return contentView
    }

    override fun setView2(view: View?) {
        contentView = view
    }

    /**
     * Nothing is shown when the store holds null, as it does after resetQuestion.
     */
    override fun onResume() {
        FudaoParamStore.getInstance().getQuestion()?.let { (qId, options, answer) ->
            showQuestion(qId, options, answer)
        }
    }

    /**
     * The question is saved to the store before any UI work, so onResume can rebuild it; all view
     * changes then run on the UI thread.
     */
    fun showQuestion(questionId: String, questionOptions: String, answerOptions: String) {
        FudaoParamStore.getInstance().saveQuestion(Triple(questionId, questionOptions, answerOptions))
        this.answers[0] = questionId
        this.answers[1] = questionOptions
        this.answers[2] = answerOptions
        mContext.runOnUiThread {
            if (floatButton != null) {//题目可能会被更新，此时重新打开答题界面，并更新题目信息
                floatButton?.visibility = View.VISIBLE
                floatButton?.setOptions(questionOptions, answerOptions)
                val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                // The left margin places the button near the right edge: with width 1080 px,
                // paddingLeft 0 and density 3, the margins are left 1080 - 30 - 120 = 930 px, top
                // 42 px and right 42 px.
                params.setMargins(mRootView.width - mRootView.paddingLeft - mContext.dip(10) - mContext.dip(40), mContext.dip(14), mContext.dip(14), 0)
                floatButton?.layoutParams = params
            } else {
                // 悬浮按钮的View，用于在选项和收起状态之间进行切换
                val view = FloatButtonView.createOptionsView(mContext, questionOptions, answerOptions)
                dragView = view.ExpendDragView()
                dragView?.setView(view)
                dragView?.setLeft(selectedIndex)
                floatButton = view
                val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                params.setMargins(mRootView.width - mRootView.paddingLeft - mContext.dip(10) - mContext.dip(40), mContext.dip(14), mContext.dip(14), 0)
                mRootView.addView(floatButton, params)
                mRootView.addDragView(dragView)
                floatButton?.setOnClickListener {
                    EventCollector.onEvent("course_skjm_xsdt_Bzk")
                    floatButton?.toggle()
                    showGuide()
                }
                floatButton?.setContentClickListener(object : FloatButtonView.ContentClickListener {
                    override fun onResultClick(answer: String) {
                        EventCollector.onEvent("course_skjm_xsdt_Btj")
                        // An empty string means no option is picked, so nothing is checked, sent
                        // or uploaded.
                        if (answer.isEmpty()) {
                            mActivity.toast("请先选择答案")
                            return
                        }
                        // Correctness is an exact string comparison with the stored answer, so
                        // "A,B" matches only "A,B".
                        showStudentResult(answer == answers[2])
                        classSession.messenger().sendQuestion(Question(answers[0], answers[1], answers[2], answer))
                        // The comma-joined selection is split for upload: "A,C" becomes ["A",
                        // "C"].
                        val options = answer.split(",")
                        submitAnswer(answers[0], options)
                    }

                    override fun onArrowClick() {
                        EventCollector.onEvent("course_skjm_xsdt_Bsq")
                        floatButton?.toggle()
                    }

                    override fun onOptionClick(index: Int) {
                        EventCollector.onEvent("course_skjm_xsdt_Bxx")
                    }
                })
                // Touching the button drops the guide at once.
                floatButton?.setOnTouchDownListener {
                    mRootView.removeView(guideView)
                    guideView = null
                }
            }
            // On every showQuestion the button starts INVISIBLE and becomes VISIBLE when its
            // spread animation ends. The post defers the toggle until after layout.
            // setGuideVisible(false) shows the guide again if resetQuestion had hidden it.
            floatButton?.let {
                it.visibility = View.INVISIBLE
                it.setOnSpreadEndlistener { floatButton?.visibility = View.VISIBLE }
                it.post {
                    floatButton?.toggle()
                    showGuide()
                    setGuideVisible(false)
                }
            }
        }
    }

    /**
     * 学生作答完成后，显示答题的结果
     */
    private fun showStudentResult(correct: Boolean) {
        // Further clicks are blocked as soon as an answer is submitted.
        floatButton?.setEnableClick(false)//设置不可点击
        // Feedback comes after 200 ms. Both branches end in resetQuestion, which hides the button
        // and clears the stored question so onResume will not show it again.
        mRootView.postDelayed({
            if (!correct) {
                EventCollector.onEvent("course_skjm_xsdt_Pdcts")
                mActivity.toast("不对哦，问问老师吧~继续加油相信你！")
            } else {
                EventCollector.onEvent("course_skjm_xsdt_Pddts")
                val view = ImageView(mContext)
                ToastUtil.showViewToast(mContext, view, 1800)
                // The GIF plays once because its loop count is set to 1. Both listener methods
                // return false, so Glide still handles the result itself and sets the resource
                // into the view.
                GlideApp.with(mContext).asGif().a(R.drawable.all_right).load(R.drawable.all_right)
                        .b(object : RequestListener<GifDrawable> {
                            override fun onResourceReady(resource: GifDrawable, model: Any, target: Target<GifDrawable>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                                resource.setLoopCount(1)
                                return false
                            }

                            override fun onLoadFailed(e: GlideException?, model: Any, target: Target<GifDrawable>, isFirstResource: Boolean): Boolean {
                                return false
                            }
                        })
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(view)
            }
            resetQuestion()
        }, 200)
    }

    /**
     * 提交答案
     *
     * @param questionId 题目 id
     * @param options    提交的答案
     */
    private fun submitAnswer(questionId: String, options: List<String>) {
        // Every outcome ends in a toast. Adding the subscription to mCompositeDisposable ties its
        // lifetime to that container.
        dataSource.submitOptionsAnswer(questionId, OptionsAnswer(options))
                .subscribeResult({ mActivity.toast(it.toMessage()) }, onFail = { mActivity.toast(it.msg) }, onSuccess = { mActivity.toast("上传答案成功") })
                .addTo(mCompositeDisposable)
    }

    /**
     * 老师端显示学生的答题情况
     *
     * @param options        正确答案
     * @param studentAnswers 学生选择的答案
     */
    private fun showResultForTeacher(options: String, studentAnswers: String) {
        // handleQuestion strips commas before calling this, so answers "A,B" and "AB" both compare
        // as "AB".
        val msg = if (TextUtils.equals(options, studentAnswers)) {
            String.format("学生选择的是%s，答案是%s，学生作答正确，快夸奖学生吧~", studentAnswers, options)
        } else {
            String.format("学生选择的是%s，答案是%s，学生作答错误，了解孩子错在哪里，并解决孩子的问题~", studentAnswers, options)
        }
        mContext.afdDialog {
            setDialogTitle("学生作答结果")
            setContent(msg)
            addYesButton(text = "知道了", click = { EventCollector.onEvent("course_skjm_xszdjg_Bzdl") })
        }.show()
    }

    /**
     * 老师端的选项答题提示，只弹出一次
     */
    fun showOptionTips() {
        mContext.runOnUiThread {
            // The flag is set right after the dialog is shown, so the tip appears once for the
            // lifetime of the stored preference.
            if (!prefs.get(dialogTipKey, false)) {
                val views = LayoutInflater.from(mContext).inflate(R.layout.fudao_layout_option_tips, mRootView, false)
                mContext.afdDialog {
                    setDialogTitle("重要提示")
                    setContentView(views)
                    addYesButton(text = "知道了", click = { EventCollector.onEvent("course_skjm_zxjyxztts_Bzdl") })
                }.show()
                prefs.put(dialogTipKey, true)
            }
        }
    }

    /**
     * 展示提交答案的引导，展示次数记录在本地
     */
    private fun showGuide() {
        // The stored counter goes up by one only for values 0 to 2. The guide shows only while the
        // counter is at most 2 after that step. Trace: the first instance moves it 0→1 and shows,
        // the second moves it 1→2 and shows, the third moves it 2→3 and does not show, and later
        // instances leave it at 3.
        if (!guideShown) {
            val guideTimes = prefs.get(buttonGuideKey, 0)
            when (guideTimes) {
                0, 1, 2 -> prefs.put(buttonGuideKey, guideTimes + 1)
            }
        }
        val guideTimes = prefs.get(buttonGuideKey, 0)
        if (guideTimes <= 2 && !guideShown) {
            val view = AfdGuideView(mContext)
            view.setAssociatedView(floatButton as View)
            view.setIndicatorBias(0.15f)
            view.setIndicatorSide(GuideIndicator.Location.TOP.value)
            view.setText("选择对应选项后，即可点击提交")
            view.setShowCloseButton(true)
            view.setRightPaddding(20f)
            view.setOffsetY(view.context.dip(2))
            view.setOnCloseListener {
                mRootView.removeView(view)
                guideView = null
            }
            guideView = view
            // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
            mRootView.addView(guideView, -1, -2)
            guideShown = true
        }
    }

    /**
     * The parameter is inverted against its use in showQuestion: true hides with GONE, false
     * shows.
     */
    private fun setGuideVisible(hidden: Boolean) {
        guideView?.visibility = if (hidden) View.GONE else View.VISIBLE
    }

    /**
     * 重置答题功能，为进入下次答题做准备
     */
    private fun resetQuestion() {
        // Unlike removeFloatButton, this keeps the views attached, so the next showQuestion reuses
        // them.
        floatButton?.visibility = View.GONE
        setGuideVisible(true)
        FudaoParamStore.getInstance().saveQuestion(null)
    }

    /**
     * 移除答题控件
     */
    private fun removeFloatButton() {
        // Both references are cleared together, so the next showQuestion builds a fresh button and
        // drag view.
        if (floatButton != null && dragView != null) {
            mRootView.removeDragView(dragView)
            mRootView.removeView(floatButton)
            floatButton = null
            dragView = null
        }
    }

    /**
     * In the finished state all four fields must be non-empty; otherwise the message is dropped,
     * with a toast only in debug builds. Otherwise, a message missing any of its three question
     * fields resets the current question instead of showing one.
     */
    fun handleQuestion(question: Question) {
        if (adapter.isFinished) {
            if (TextUtils.isEmpty(question.questionId) || TextUtils.isEmpty(question.options) || TextUtils.isEmpty(question.answers)
                    || TextUtils.isEmpty(question.studentAnswers)) {
                if (GlobalConfig.isDebug()) {
                    mActivity.toast("收到数据错误，数据为：${question.questionId}, ${question.options}, ${question.answers}, ${question.studentAnswers}")
                }
                return
            }
            val answer = question.answers.replace(",", "")
            val studentAnswer = question.studentAnswers.replace(",", "")
            showResultForTeacher(answer, studentAnswer)
        } else {
            if (!TextUtils.isEmpty(question.questionId) && !TextUtils.isEmpty(question.options) && !TextUtils.isEmpty(question.answers)) {
                showQuestion(question.questionId, question.options, question.answers)
            } else {
                resetQuestion()
            }
        }
    }

    /**
     * After the base reset the views are detached, so a later question recreates them.
     */
    override fun reset() {
        super.reset()
        removeFloatButton()
    }


    override fun onClick(view: View) {

    }

    /**
     * Preference keys: one for the one-time tip dialog, one for the guide counter.
     */
    companion object {
        private const val dialogTipKey = "show_option_dialog_tip"
        private const val buttonGuideKey = "show_option_button_guide"
    }

}
