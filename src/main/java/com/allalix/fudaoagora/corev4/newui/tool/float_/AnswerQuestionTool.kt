/*
 * Shows a draggable multiple-choice answer panel during class and reports answers.
 * onQuestionReceived branches on adapter.isConnected(): when true (marked as the teacher side) it
 * shows a dialog comparing the student's choice with the answer; otherwise it shows or hides an
 * OptionsChooseView wrapped in a DragView on the root view. The current question is kept both in
 * FudaoParamStore.classSource.label, which onPause reads to reshow it, and in questionInfo, which
 * the confirm handler reads. On confirm, the choice is judged locally, passed to
 * richMedia.showQuestion and submitted through SessionResourceDataSource, with the subscription
 * added to the shared CompositeDisposable.
 */
package com.allalix.fudaoagora.corev4.newui.tool.float_

import android.app.Activity
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import com.aifudaolib.R
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.allalix.fudao.common.bosslog.BossLogCollector
import com.allalix.fudao.common.log.EventCollector
import com.allalix.fudao.util.ToastUtil
import com.allalix.fudao.v4.classroom.Question
import com.allalix.fudao.v4.newui.NewUIClassSession
import com.allalix.fudaoagora.FudaoParamStore
import com.allalix.fudaoagora.corev4.fudao.ClassAdapter
import com.allalix.fudaoagora.corev4.newui.fudao.NewUIClassSessionHolder
import com.allalix.fudaoagora.corev4.newui.fudao.NewUIGuideHelper
import com.allalix.fudaoagora.corev4.newui.tool.BaseTool
import com.allalix.fudaoagora.corev4.newui.view.DragView
import com.allalix.fudaoagora.corev4.newui.view.FudaoRootView
import com.allalix.fudaoagora.corev4.newui.view.OptionsChooseView
import com.allalix.fudaobase.mvp.BaseActivity
import com.allalix.fudaoutil.extensions.messageForUser
import com.allalix.hfs.fudao.datasource.fdUiSubscribeBy
import com.allalix.hfs.fudao.datasource.GlobalConfig
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.OptionsAnswer
import com.allalix.hfs.fudao.datasource.di.appKodein
import com.allalix.hfs.fudao.datasource.repositories.SessionResourceDataSource
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HfsResult
import com.allalix.utils.GlideApp
import com.allalix.yxdnaui.dialog1b
import com.allalix.yxsp.YxSP

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo

import org.jetbrains.anko.dip
import org.kodein.di.direct
import org.kodein.di.generic.instance

/**
 * The constructor arguments are re-exposed as public properties; the disposables are owned by the
 * caller and only added to here.
 */
class AnswerQuestionTool(mActivity: BaseActivity, adapter: ClassAdapter, classSession: NewUIClassSession, mCompositeDisposable: CompositeDisposable, mRootView: FudaoRootView) : BaseTool(mActivity) {
    val adapter = adapter
    val classSession = classSession
    val disposables = mCompositeDisposable
    val rootView = mRootView

    companion object {
        /**
         * Preference flag that is set once the teacher tip dialog has been shown, so that dialog
         * appears only once per stored preferences.
         */
        private const val KEY_SHOW_OPTION_DIALOG_TIP = "show_option_dialog_tip"
        private const val KEY_SHOW_OPTION_BUTTON_GUIDE = "show_option_button_guide"
        private const val KEY_SHOW_NEW_UI_OPTION_GUIDE = "show_new_ui_option_guide"
        private const val KEY_IS_FIRST_RECEIVED_QUESTION = "is_first_received_question"
    }

    private var toolView: View? = null
    /**
     * Read only when the drag view is first created (passed to setLeft), so changing it later does
     * not move an existing panel.
     */
    var index = 0
    private var optionsView: OptionsChooseView? = null
    private var dragView: DragView? = null
    private var guideHelper: NewUIGuideHelper? = null

    /**
     * Requires optionsView to be non-null when it runs; it is called from a 300 ms delayed post in
     * showOptionChooseView.
     */
    private fun showGuide() {
        val helper = guideHelper ?: NewUIGuideHelper(rootView)
        helper.inflateAnswerBar(optionsView!!)
        helper.showNextGuide()
    }

    /**
     * 隐藏选项视图并清除保存的题目
     */
    private fun hideOptions() {
        // The panel stays attached and is only set to GONE, so the next question reuses it;
        // clearing the label stops onPause from showing it again.
        optionsView?.visibility = View.GONE
        syncOptionState(true)
        FudaoParamStore.classSource.label = null
    }

    private fun removeOptionViews() {
        // Both views are removed together and nulled, so the next showOptionChooseView builds and
        // attaches a fresh pair.
        if (optionsView != null && dragView != null) {
            rootView.removeDragView(dragView)
            rootView.removeView(optionsView)
            optionsView = null
            dragView = null
        }
    }

    override fun dismiss() {
        super.dismiss()
        removeOptionViews()
    }

    /**
     * 重新显示已保存的题目选项
     */
    override fun onPause() {
        // label is the (id, options, answers) Triple stored by showOptionChooseView; it is null
        // after hideOptions, so an answered or withdrawn question is not shown again.
        FudaoParamStore.classSource.label?.let {
            showOptionChooseView(it.first, it.second, it.third)
        }
    }

    /**
     * 若用户未阅读过该提示，弹出此提示
     */
    fun showOPtionTipsForTeacher() {
        // The whole check runs on the UI thread because the dialog and the inflated view need it.
        mContext.runOnUiThread {
            if (!prefs.getBoolean(KEY_SHOW_OPTION_DIALOG_TIP, false)) {
                val contentView = (LayoutInflater.from(mContext).inflate(R.layout.fudao_layout_option_tips, rootView, false))
                mContext.dialog1b {
                    dialogTitle = "重要提示"
                    setContentView(contentView)
                    setPositiveButton("知道了") {
                        EventCollector.trackEvent("course_skjm_zxjyxztts_Bzdl")
                    }
                }.show()
                // The flag is written right after show(), not in the button callback, so closing
                // the dialog any other way still counts as seen.
                prefs.putBoolean(KEY_SHOW_OPTION_DIALOG_TIP, true)
            }
        }
    }

    override fun createView(): View? {
        // Returns whatever bindView stored, so this is null until bindView has been called.
        return toolView
    }

    override fun bindView(view: View?) {
        toolView = view
    }

    override fun onClick(view: View) {

    }

    private fun showOptionResultForStudent(isCorrect: Boolean) {
        // Clicks are disabled at once so the answer cannot be sent twice; feedback and hiding
        // follow 200 ms later.
        optionsView?.setEnableClick(false)
        rootView.postDelayed({
            if (!isCorrect) {
                EventCollector.trackEvent("course_skjm_xsdt_Pdcts")
                ToastUtil.showShortToast(activity, "不对哦，问问老师吧~继续加油相信你！")
            } else {
                EventCollector.trackEvent("course_skjm_xsdt_Pddts")
                // On a correct answer an ImageView is shown as a toast for 1800 ms while Glide
                // loads the GIF into it.
                val imageGif = ImageView(mContext)
                ToastUtil.showViewToast(mContext, imageGif, 1800)
                GlideApp.with(mContext)
                        .asGif()
                        .placeholder(R.drawable.all_right)
                        .load(R.drawable.all_right)
                        .listener(object : RequestListener<GifDrawable> {
                            override fun onResourceReady(resource: GifDrawable, model: Any, target: Target<GifDrawable>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                                // Limits the GIF to a single play; returning false lets Glide
                                // still set the drawable into the target.
                                resource.setLoopCount(1)
                                return false
                            }

                            override fun onLoadFailed(e: GlideException?, model: Any, target: Target<GifDrawable>, isFirstResource: Boolean): Boolean {
                                return false
                            }
                        })
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .into(imageGif)
            }
            hideOptions()
        }, 200)
    }

    /**
     * Properties are initialized in declaration order, but these are only read from methods, after
     * construction.
     */
    private val mContext: Activity = activity
    private val dataSource: SessionResourceDataSource = appKodein.direct.instance()
    private val prefs: YxSP = appKodein.direct.instance()

    /**
     * Mirror of the current question: index 0 id, 1 options, 2 correct answer; the confirm
     * listener reads it at click time.
     */
    private val questionInfo = arrayOf("", "", "")

    fun showOptionChooseView(questionId: String, questionOptions: String, answerOptions: String) {
        // Both stores are written before the UI-thread hop, so onPause and the confirm handler see
        // the newest question even if the view update is still queued.
        FudaoParamStore.classSource.label = Triple(questionId, questionOptions, answerOptions)
        questionInfo[0] = questionId
        questionInfo[1] = questionOptions
        questionInfo[2] = answerOptions
        mContext.runOnUiThread {
            // An existing panel is reused: new data is set and its layout params are reset, so a
            // dragged panel goes back to its start position.
            if (optionsView != null) {
                optionsView?.visibility = View.VISIBLE
                optionsView?.setData(questionOptions, answerOptions)
                RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT).apply {
                    addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                    // Top margin is half the root height plus 80dp, right margin 75dp; with a 1000
                    // px root at density 2 that gives top 660 px and right 150 px.
                    setMargins(0, rootView.height / 2 + mContext.dip(80), mContext.dip(75), 0)
                    optionsView?.layoutParams = this
                }
            } else {
                // First question only: the panel is created, wrapped in a drag view and added to
                // the root; listeners are wired once here and serve every later question.
                optionsView = OptionsChooseView.create(mContext, questionOptions, answerOptions)
                dragView = optionsView?.ExpendDragView()
                dragView?.setView(optionsView)
                dragView?.setLeft(index)
                RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT).apply {
                    addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                    setMargins(0, rootView.height / 2 + mContext.dip(80), mContext.dip(75), 0)
                    rootView.addView(optionsView, this)
                    rootView.addDragView(dragView)
                    optionsView?.setOnClickListener {
                        EventCollector.trackEvent("course_skjm_xsdt_Bzk")
                        optionsView?.toggle()
                    }
                    optionsView?.setContentClickListener(object : OptionsChooseView.ContentClickListener {
                        override fun onConfirm(answer: String) {
                            EventCollector.trackEvent("course_skjm_xsdt_Btj")
                            if (answer.isEmpty()) {
                                ToastUtil.showShortToast(activity, "请先选择答案")
                            } else {
                                val session = NewUIClassSessionHolder.classSession!!
                                BossLogCollector.logWithModule("fy_skjm_tj_click", "fy", session.roomInfo.sessionId.toString())
                                // Correctness is exact string equality with the stored answer, so
                                // a choice of "B,A" against "A,B" is judged wrong.
                                showOptionResultForStudent(answer == questionInfo[2])
                                // Throws if NewUIClassSessionHolder has no session; the answer is
                                // split on commas for submission, e.g. "A,C" becomes ["A","C"].
                                classSession.richMedia.showQuestion(Question(questionInfo[0], questionInfo[1], questionInfo[2], answer))
                                submitAnswer(questionInfo[0], answer.split(","))
                            }
                        }

                        override fun onOptionClick(index: Int) {
                            EventCollector.trackEvent("course_skjm_xsdt_Bxx")
                        }

                        override fun onCollapse() {
                            EventCollector.trackEvent("course_skjm_xsdt_Bsq")
                            optionsView?.toggle()
                        }
                    })
                    optionsView?.setOnTouchDownListener { }

                }
            }
            // Both branches end here: the panel starts INVISIBLE, toggle is posted to the next
            // frame to expand it, and it becomes VISIBLE when the spread ends.
            optionsView?.let {
                it.visibility = View.INVISIBLE
                it.setOnSpreadEndlistener(object : OptionsChooseView.OnSpreadEndListener {
                    override fun onSpreadEnd() {
                        optionsView?.visibility = View.VISIBLE
                    }
                })
                it.post {
                    optionsView?.toggle()
                }
                // The guide is delayed 300 ms so it is laid over the panel after expansion starts.
                it.postDelayed({ showGuide() }, 300)
                Unit
            }
        }
    }

    private fun syncOptionState(result: Boolean) {
    }

    private fun submitAnswer(questionId: String, answers: List<String>) {
        // Transport errors go to handleErr and failed server results to handleRemoteError; success
        // only shows a toast, and the subscription lives in the shared disposables.
        dataSource.submitStudentAnswer(questionId, OptionsAnswer(answers))
                .fdUiSubscribeBy(this::handleErr,
                        onFail = this::handleRemoteError) {
                    ToastUtil.showShortToast(activity, "上传答案成功")
                }.addTo(disposables)
    }

    private fun handleRemoteError(result: HfsResult<Any>) {
        ToastUtil.showShortToast(activity, result.msg)
    }

    private fun handleErr(error: Throwable) {
        ToastUtil.showShortToast(activity, error.messageForUser())
    }

    private fun showOptionResultForTeacher(answer: String, studentChoice: String) {
        // Plain string comparison; callers strip commas first, so "A,C" and "C,A" become "AC" and
        // "CA" and are reported as wrong.
        val message = if (TextUtils.equals(answer, studentChoice)) {
            String.format("学生选择的是%s，答案是%s，学生作答正确，快夸奖学生吧~", studentChoice, answer)
        } else {
            String.format("学生选择的是%s，答案是%s，学生作答错误，了解孩子错在哪里，并解决孩子的问题~", studentChoice, answer)
        }
        mContext.dialog1b {
            dialogTitle = "学生作答结果"
            content = message
            setPositiveButton("知道了") {
                EventCollector.trackEvent("course_skjm_xszdjg_Bzdl")
            }
        }.show()
    }

    fun onQuestionReceived(question: Question) {
        // On this side all four fields, including studentAnswers, must be non-empty; otherwise a
        // debug-only toast shows the raw data and nothing else happens.
        if (adapter.isConnected()) { // 老师端
            if (TextUtils.isEmpty(question.questionID) || TextUtils.isEmpty(question.options) ||
                    TextUtils.isEmpty(question.answers) || TextUtils.isEmpty(question.studentAnswers)) {
                if (GlobalConfig.instance.isDebugMode) {
                    ToastUtil.showShortToast(activity, "收到数据错误，数据为：${question.questionID}, ${question.options}, ${question.answers}, ${question.studentAnswers}")
                }
                return
            }
            // Example: answers "A,C" and studentAnswers "A,C" both become "AC", so the dialog uses
            // the correct-answer message.
            showOptionResultForTeacher(question.answers.replace(",", ""),
                    question.studentAnswers.replace(",", ""))
        } else if (!TextUtils.isEmpty(question.questionID) && !TextUtils.isEmpty(question.options) && !TextUtils.isEmpty(question.answers)) {
            showOptionChooseView(question.questionID, question.options, question.answers)
        } else {
            hideOptions()
        }
    }
}
