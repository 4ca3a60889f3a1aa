/*
 * Runs the multiple-choice question flow of a class: the student answers through a floating,
 * draggable option button, and the other side sees a dialog comparing the correct answer with the
 * student's answer. showQuestion picks the path: when the adapter reports a connection it shows
 * the result dialog, otherwise it shows or hides the option button. The active question is kept in
 * two places: FudaoParamStore.classSource.label, so onRelease can rebuild the button, and
 * questionInfo, which the submit handler reads. showOptionButton must run before any submit,
 * because the submit handler builds the submitted question from questionInfo.
 */
package com.allalix.fudaoagora.corev4.fudao.tools

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.aifudaolib.R
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.allalix.fudao.common.log.EventCollector
import com.allalix.fudao.util.ToastUtil
import com.allalix.fudao.v4.classroom.ClassSession
import com.allalix.fudao.v4.classroom.Question
import com.allalix.fudaoagora.FudaoParamStore
import com.allalix.fudaoagora.corev4.fudao.ClassAdapter
import com.allalix.fudaoagora.corev4.fudao.view.DragView
import com.allalix.fudaoagora.corev4.fudao.view.FloatButtonView
import com.allalix.fudaoagora.corev4.fudao.view.FudaoRootView
import com.allalix.fudaoagora.corev4.fudao.widget.guide.AfdGuideView
import com.allalix.fudaoagora.corev4.fudao.widget.guide.GuideIndicator
import com.allalix.fudaobase.mvp.BaseActivity
import com.allalix.fudaoutil.extensions.messageForUser
import com.allalix.hfs.fudao.datasource.fdUiSubscribeBy
import com.allalix.hfs.fudao.datasource.GlobalConfig
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.OptionsAnswer
import com.allalix.hfs.fudao.datasource.di.fudaoKodein
import com.allalix.hfs.fudao.datasource.repositories.SessionResourceDataSource
import com.allalix.utils.GlideApp
import com.allalix.yxdnaui.buildDialog1b
import com.allalix.yxsp.YxSP
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import org.jetbrains.anko.dip
import org.kodein.di.direct
import org.kodein.di.generic.instance

/**
 * Answer uploads are added to mCompositeDisposable, so disposing it cancels pending uploads. The
 * button, the drag view and the guide are all added to mRootView.
 */
class AnswerQuestionTool(val mActivity: BaseActivity,
                         val adapter: ClassAdapter,
                         val classSession: ClassSession,
                         val mCompositeDisposable: CompositeDisposable,
                         val mRootView: FudaoRootView) : BaseTool(mActivity) {

    companion object {
        /**
         * Shared-preferences counter of how many times the option guide has been counted.
         */
        private const val optionGuideKey = "show_option_button_guide"
        /**
         * Shared-preferences flag that becomes true once the tips dialog has been displayed.
         */
        private const val optionDialogTipKey = "show_option_dialog_tip"
    }

    /**
     * Set from outside through setView2; this class never inflates it.
     */
    private var contentView: View? = null

    override fun getView(): View? = contentView

    /**
     * Also detaches the option button and its drag view from the root view, so they do not stay on
     * screen.
     */
    override fun clearView() {
        super.clearView()
        removeFloatViews()
    }

    override fun setView2(view: View?) {
        contentView = view
    }

    /**
     * Rebuilds the button from the stored triple. Nothing is shown after clearState has set the
     * label to null.
     */
    override fun onRelease() {
        val config = FudaoParamStore.classSource.label
        if (config != null) showOptionButton(config.first, config.second, config.third)
    }

    override fun onClick(view: View) {
    }

    /**
     * Commas are stripped before the comparison, so "A,B" against "B,A" becomes "AB" against "BA"
     * and is reported as wrong, because order counts. The connected path needs all four fields
     * non-empty. The other path needs three fields, and anything less hides the button.
     */
    fun showQuestion(question: Question) {
        if (adapter.isConnected()) {
            if (TextUtils.isEmpty(question.questionID) || TextUtils.isEmpty(question.options) ||
                    TextUtils.isEmpty(question.answers) || TextUtils.isEmpty(question.studentAnswers)) {
                if (GlobalConfig.instance.isDebugMode) {
                    ToastUtil.showShortToast(activity, "收到数据错误，数据为：${question.questionID}, ${question.options}, ${question.answers}, ${question.studentAnswers}")
                }
            } else {
                showOptionResultForTeacher(question.answers.replace(",", ""), question.studentAnswers.replace
                (",", ""))
            }
        } else {
            if (!TextUtils.isEmpty(question.questionID) && !TextUtils.isEmpty(question.options) &&
                    !TextUtils.isEmpty(question.answers)) {
                showOptionButton(question.questionID, question.options, question.answers)
            } else {
                clearState()
            }
        }

    }

    // Holds the current question id, its options and the correct answer
    private val questionInfo = Array(3) { "" }
    private val sessionDataSource: SessionResourceDataSource = fudaoKodein.direct.instance()
    private val sharedPrefs: YxSP = fudaoKodein.direct.instance()
    private var floatButton: FloatButtonView? = null
    private var dragView: DragView? = null
    /**
     * Traced across launches: a stored 0 becomes 1 and the guide shows, 1 becomes 2 and it shows,
     * 2 becomes 3 and it does not. After that the counter stays at 3. Within one tool instance
     * guideShown stops both the increment and the display after the first time.
     */
    private fun showOptionGuideView() {
        // The guide is shown at most three times in total
        if (!guideShown) {
            val guideCount = sharedPrefs.getInt(optionGuideKey, 0)
            if (guideCount == 0 || guideCount == 1 || guideCount == 2) {
                sharedPrefs.putInt(optionGuideKey, guideCount + 1)
            }
        }
        val guideCount = sharedPrefs.getInt(optionGuideKey, 0)
        if (guideCount <= 2 && !guideShown) {
            guideView = AfdGuideView(activity).apply {
                // The cast needs floatButton to be non-null. Both callers run only after
                // showOptionButton has created it.
                setAssociatedView(floatButton as View)
                setIndicatorBias(0.15f)
                setIndicatorSide(GuideIndicator.Location.TOP.value)
                setText("选择对应选项后，即可点击提交")
                setShowCloseButton(true)
                setRightPaddding(20f)
                setOffsetY(context.dip(2).toFloat())
                // Clearing the reference makes setGuideHidden a no-op afterwards.
                setOnCloseListener {
                    mRootView.removeView(this)
                    guideView = null
                }
            }
            mRootView.addView(guideView, LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT)
            guideShown = true
        }
    }

    /**
     * Hides the button rather than removing it, so the next showOptionButton reuses it. Clearing
     * the label stops onRelease from bringing back an answered question.
     */
    private fun clearState() {
        floatButton?.visibility = View.GONE
        setGuideHidden(true)
        FudaoParamStore.classSource.label = null
    }

    /**
     * Removes the views only when both exist, since they are always created together.
     */
    private fun removeFloatViews() {
        if (floatButton != null && dragView != null) {
            mRootView.removeDragView(dragView!!)
            mRootView.removeView(floatButton)
            floatButton = null
            dragView = null
        }
    }

    /**
     * Read only when the drag view is created. Later changes do not reach an existing drag view.
     */
    var optionIndex = 0
    private var guideView: AfdGuideView? = null
    /**
     * Never reset, so one tool instance shows the guide at most once.
     */
    private var guideShown = false
    private fun setGuideHidden(h: Boolean) {
        guideView?.visibility = if (h) View.GONE else View.VISIBLE
    }

    /**
     * The label and questionInfo are written on the calling thread before the UI work is posted,
     * so a later submit sees this question. Listeners are wired only in the creation branch. The
     * reuse branch keeps the ones already attached.
     */
    fun showOptionButton(questionId: String, questionOptions: String, answerOptions: String) {
        FudaoParamStore.classSource.label = Triple(questionId, questionOptions, answerOptions)
        questionInfo[0] = questionId
        questionInfo[1] = questionOptions
        questionInfo[2] = answerOptions
        activity.runOnUiThread {
            if (floatButton != null) {
                floatButton?.visibility = View.VISIBLE
                floatButton?.setOptions(questionOptions, answerOptions)
                val params = RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT)
                // Left margin = root width − paddingLeft − 50dp. For example, width 1080px,
                // padding 0 and density 3 give 1080 − 30 − 120 = 930px, which puts the button near
                // the right edge, 14dp from the top. If the root has not been laid out yet, its
                // width is 0 and this margin is negative.
                params.setMargins(mRootView.width - mRootView.paddingLeft -
                        activity.dip(10) - activity.dip(40), activity.dip(14), activity
                        .dip(14), 0)
                floatButton?.layoutParams = params
            } else {
                floatButton = FloatButtonView.createOptionButton(activity, questionOptions, answerOptions)

                // The drag view wraps the button and is registered with the root view, so the
                // button can be dragged.
                dragView = floatButton!!.ExpendDragView().apply {
                    setView(floatButton!!)
                    setLeft(optionIndex)
                }
                val params = RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT)
                params.setMargins(mRootView.width - mRootView.paddingLeft -
                        activity.dip(10) - activity.dip(40), activity.dip(14), activity.dip(14),
                        0)
                mRootView.addView(floatButton, params)
                mRootView.addDragView(dragView)

                floatButton?.setOnClickListener {
                    EventCollector.instance.trackEvent("course_skjm_xsdt_Bzk")
                    floatButton?.toggle()
                    showOptionGuideView()
                }

                floatButton?.setContentClickListener(object : FloatButtonView.ContentClickListener {
                    override fun onOptionClick(optionNumber: Int) {
                        EventCollector.instance.trackEvent("course_skjm_xsdt_Bxx")
                    }

                    // The answer is compared with questionInfo[2] as an exact string, commas
                    // included. The same answer is then sent to richMedia and, split on commas,
                    // uploaded.
                    override fun onSubmit(answer: String) {
                        EventCollector.instance.trackEvent("course_skjm_xsdt_Btj")
                        if (answer.isEmpty()) {
                            ToastUtil.showShortToast(activity, "请先选择答案")
                        } else {
                            showOptionResultForStudent(answer == questionInfo[2])
                            classSession.richMedia.showQuestion(Question(questionInfo[0], questionInfo[1], questionInfo
                            [2], answer))
                            submitAnswer(questionInfo[0], answer.split(","))
                        }
                    }

                    override fun onArrowClick() {
                        EventCollector.instance.trackEvent("course_skjm_xsdt_Bsq")
                        floatButton?.toggle()
                    }
                })
                // Any touch on the button dismisses the guide for good, because guideView is set
                // to null.
                floatButton?.setOnTouchDownListener(object : FloatButtonView.OnTouchDownListener {
                    override fun onTouchDown() {
                        mRootView.removeView(guideView)
                        guideView = null
                    }
                })
            }

            // The button starts invisible and becomes visible only when its spread animation ends.
            // post defers the toggle and the guide until the view has been attached to the root.
            floatButton?.also {
                it.visibility = View.INVISIBLE
                it.setOnSpreadEndlistener(object : FloatButtonView.OnSpreadEndListener {
                    override fun onSpreadEnd() {
                        floatButton?.visibility = View.VISIBLE
                    }
                })
                it.post {
                    floatButton?.toggle()
                    showOptionGuideView()
                    setGuideHidden(false)
                }
            }
        }
    }

    /**
     * Clicks are disabled right away, so the answer cannot be submitted twice. The feedback and
     * clearState follow 200ms later on the root view's handler.
     */
    private fun showOptionResultForStudent(isCorrect: Boolean) {
        floatButton?.setEnableClick(false)
        mRootView.postDelayed({
            if (!isCorrect) {
                EventCollector.instance.trackEvent("course_skjm_xsdt_Pdcts")
                ToastUtil.showShortToast(activity, "不对哦，问问老师吧~继续加油相信你！")
            } else {
                EventCollector.instance.trackEvent("course_skjm_xsdt_Pddts")
                val imageGif = ImageView(activity)
                ToastUtil.showViewToast(activity, imageGif, 1800)
                // The same drawable serves as placeholder and source. setLoopCount(1) plays the
                // GIF once. Returning false from both callbacks leaves Glide's default handling of
                // the target in place.
                GlideApp.with(activity).asGif().placeholder(R.drawable.all_right).load(R.drawable.all_right)
                        .listener(object : RequestListener<GifDrawable> {
                            override fun onResourceReady(resource: GifDrawable, model: Any, target: Target<GifDrawable>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                                resource.setLoopCount(1)
                                return false
                            }

                            override fun onLoadFailed(e: GlideException?, model: Any, target: Target<GifDrawable>, isFirstResource: Boolean): Boolean {
                                return false
                            }
                        }).diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(imageGif)
            }
            clearState()
        }, 200)
    }

    /**
     * TextUtils.equals compares the comma-free strings exactly, so the same letters in a different
     * order count as wrong. The format fills in the student's answer first, then the correct one.
     */
    private fun showOptionResultForTeacher(answer: String, studentAnswer: String) {
        val message: String = if (TextUtils.equals(answer, studentAnswer)) {
            String.format("学生选择的是%s，答案是%s，学生作答正确，快夸奖学生吧~", studentAnswer, answer)
        } else {
            String.format("学生选择的是%s，答案是%s，学生作答错误，了解孩子错在哪里，并解决孩子的问题~", studentAnswer, answer)
        }
        buildDialog1b(activity) {
            dialogTitle = "学生作答结果"
            content = message
            positiveButton("知道了") {
                EventCollector.instance.trackEvent("course_skjm_xszdjg_Bzdl")
            }
        }.display()
    }

    /**
     * Each outcome shows a toast: the error's user message, the failed result's msg, or a success
     * text. The subscription is owned by mCompositeDisposable.
     */
    private fun submitAnswer(questionIDRaw: String, split: List<String>) {
        sessionDataSource.submitStudentAnswer(questionIDRaw, OptionsAnswer(split)).fdUiSubscribeBy({ error ->
            ToastUtil.showShortToast(activity, error.messageForUser())
        }, onFail = { result ->
            ToastUtil.showShortToast(activity, result.msg)
        }, onNext = {
            ToastUtil.showShortToast(activity, "上传答案成功")
        }).addTo(mCompositeDisposable)
    }

    /**
     * Shown at most once per stored preferences. The flag is written as soon as the dialog is
     * displayed, whether or not the button is pressed.
     */
    fun showOPtionTipsForTeacher() {
        activity.runOnUiThread {
            if (!sharedPrefs.getBoolean(optionDialogTipKey, false)) {
                val contentView = LayoutInflater.from(activity).inflate(R.layout
                        .fudao_layout_option_tips,mRootView,false)
                buildDialog1b(activity) {
                    dialogTitle = "重要提示"
                    setContentView(contentView)
                    positiveButton("知道了") {
                        EventCollector.instance.trackEvent("course_skjm_zxjyxztts_Bzdl")
                    }
                }.display()
                sharedPrefs.putBoolean(optionDialogTipKey, true)
            }
        }
    }
}
