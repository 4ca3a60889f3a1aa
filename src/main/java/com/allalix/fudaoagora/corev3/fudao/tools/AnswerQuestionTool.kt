/*
 * Shows a floating multiple-choice answer button over the classroom root view when a question
 * arrives, checks the student's pick locally against the stored answer, and uploads the selection.
 * handleQuestion is the entry point: when adapter.isDebug is set it instead shows a dialog
 * comparing the answer with the student's answer, otherwise complete data goes to showOptionButton
 * and incomplete data to resetState. The current question lives both in the answers array and in
 * FudaoParamStore.classSource.label, so onRelease can rebuild the button later. A guide bubble
 * anchored on the button is rationed through a preference counter, and removeViews tears down the
 * button and its drag view together.
 */
package com.allalix.fudaoagora.corev3.fudao.tools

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
import com.allalix.fudao.common.log.EventCollector
import com.allalix.fudao.util.ToastUtil
import com.allalix.fudao.v3.classroom.ClassSession
import com.allalix.fudao.v3.classroom.Question
import com.allalix.fudaoagora.FudaoParamStore
import com.allalix.fudaoagora.corev3.fudao.ClassAdapter
import com.allalix.fudaoagora.corev3.fudao.view.DragView
import com.allalix.fudaoagora.corev3.fudao.view.FloatButtonView
import com.allalix.fudaoagora.corev3.fudao.view.FudaoRootView
import com.allalix.fudaoagora.corev3.fudao.widget.guide.AfdGuideView
import com.allalix.fudaoagora.corev3.fudao.widget.guide.GuideIndicator
import com.allalix.fudaobase.mvp.BaseActivity
import com.allalix.fudaoutil.extensions.messageForUser
import com.allalix.hfs.fudao.datasource.GlobalConfig
import com.allalix.hfs.fudao.datasource.fdUiSubscribeBy
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.OptionsAnswer
import com.allalix.hfs.fudao.datasource.di.kodeinConfig
import com.allalix.hfs.fudao.datasource.repositories.SessionResourceDataSource
import com.allalix.utils.GlideApp
import com.allalix.yxdnaui.dialog1b
import com.allalix.yxsp.YxSP
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import org.jetbrains.anko.dip
import org.kodein.di.direct
import org.kodein.di.generic.instance

class AnswerQuestionTool(val mActivity: BaseActivity, val adapter: ClassAdapter,
                         val classSession: ClassSession, val mCompositeDisposable: CompositeDisposable,
                         val mRootView: FudaoRootView) : BaseTool(mActivity) {
    companion object {
        private const val optionGuideKey = "show_option_button_guide"
        private const val dialogTipKey = "show_option_dialog_tip"
    }

    private val hostActivity = activity
    private var guideShown = false
    private var guideView: AfdGuideView? = null
    /**
     * Holds question id, options and correct answer at indices 0, 1 and 2; the click listeners
     * read it at click time, so each showOptionButton call overwrites it for the next submission.
     */
    private val answers = arrayOf("", "", "")
    override var iconView: View? = null
    private var floatButton: FloatButtonView? = null
    private var dragView: DragView? = null
    private val dataSource: SessionResourceDataSource = kodeinConfig.direct.instance()
    private val prefs: YxSP = kodeinConfig.direct.instance()
    /**
     * Copied into dragView.offsetX only when the drag view is first created; changing it later
     * does not move an existing one.
     */
    var optionIndex = 0

    override fun onClick(view: View) {
    }

    /**
     * Besides the base cleanup, detaches the floating button and its drag view.
     */
    override fun clearIcon() {
        super.clearIcon()
        removeViews()
    }

    /**
     * Rebuilds the button from the triple saved by showOptionButton; after resetState the label is
     * null, so nothing is shown.
     */
    override fun onRelease() {
        val answer = FudaoParamStore.classSource.label
        if (answer != null) {
            showOptionButton(answer.first, answer.second, answer.third)
        }
    }

    /**
     * The counter advances at most once per tool instance and only from 0, 1 or 2, and the bubble
     * shows only while the stored value is at most 2. Trace: stored 0 becomes 1 and shows, 1
     * becomes 2 and shows, 2 becomes 3 and no longer shows, so it appears in at most two
     * instances.
     */
    private fun showOptionGuide() {
        if (!guideShown) {
            var guideStep = prefs.getInt(optionGuideKey, 0)
            if (guideStep == 0 || guideStep == 1 || guideStep == 2) {
                guideStep++
                prefs.putInt(optionGuideKey, guideStep)
            }
        }
        if (prefs.getInt(optionGuideKey, 0) <= 2 && !guideShown) {
            guideView = AfdGuideView(hostActivity)
            guideView?.apply {
                // The cast throws on null; both callers run only after floatButton has been
                // assigned.
                setAssociatedView(floatButton as View)
                setIndicatorBias(0.15f)
                setIndicatorSide(GuideIndicator.Location.TOP.value)
                setText("选择对应选项后，即可点击提交")
                setShowCloseButton(true)
                setRightPaddding(20f)
                setOffsetY(context.dip(2).toFloat())
                // Clearing the reference stops setGuideVisible and the touch-down listener from
                // touching a removed view.
                setOnCloseListener {
                    mRootView.removeView(this)
                    guideView = null
                }
                mRootView.addView(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
            guideShown = true
        }
    }


    /**
     * Hides the button but keeps it attached, so the next showOptionButton takes the reuse branch;
     * clearing the label stops onRelease from restoring it. Passing true hides the guide.
     */
    private fun resetState() {
        floatButton?.visibility = View.GONE
        setGuideVisible(true)
        FudaoParamStore.classSource.label = null
    }

    /**
     * Removes views only when both button and drag view exist, then nulls both so the next
     * showOptionButton builds fresh ones.
     */
    private fun removeViews() {
        floatButton?.let {
            dragView?.let {
                mRootView.removeDragView(it)
                mRootView.removeView(floatButton)
                floatButton = null
                dragView = null
            }
        }
    }

    /**
     * 显示选项tips
     */
    fun showOptionTipsForTeacher() {
        // Wrapped in runOnUiThread so it can be called from any thread; the flag is saved right
        // after showing, so the dialog appears once per stored preference.
        hostActivity.runOnUiThread {
            if (!prefs.getBoolean(dialogTipKey, false)) {
                //第一次触发，显示tips
                val contentView = LayoutInflater.from(hostActivity).inflate(R.layout.fudao_layout_option_tips, mRootView, false)
                dialog1b(hostActivity) {
                    dialogTitle = "重要提示"
                    setContentView(contentView)
                    setPositiveButton("知道了", onClick = {
                        EventCollector.trackEvent("course_skjm_zxjyxztts_Bzdl")
                    })
                }.show()
                prefs.putBoolean(dialogTipKey, true)
            }
        }
    }

    private fun showAnswerFeedback(answerEquals: Boolean) {
        // Clicks are disabled at once so the answer cannot be submitted again during the 200 ms
        // delay before feedback.
        floatButton?.setEnableClick(false)
        mRootView.postDelayed({
            if (!answerEquals) {
                EventCollector.trackEvent("course_skjm_xsdt_Pdcts")
                ToastUtil.showShortToast(mActivity, "不对哦，问问老师吧~继续加油相信你！")
            } else {
                EventCollector.trackEvent("course_skjm_xsdt_Pddts")
                val imageView = ImageView(hostActivity)
                ToastUtil.showViewToast(hostActivity, imageView, 1800)
                // The GIF goes into an ImageView shown as a view toast for 1800 ms; the same
                // drawable is the error fallback.
                val imageViewTarget = GlideApp.with(hostActivity).asGif().load(R.drawable.all_right)
                imageViewTarget.error(R.drawable.all_right)
                        .listener(object : RequestListener<GifDrawable> {
                            override fun onResourceReady(resource: GifDrawable, model: Any, target: Target<GifDrawable>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                                // Plays the animation once; returning false lets Glide still set
                                // the drawable on the target.
                                resource.setLoopCount(1)
                                return false
                            }

                            override fun onLoadFailed(e: GlideException?, model: Any, target: Target<GifDrawable>, isFirstResource: Boolean): Boolean {
                                // Returning false lets Glide apply the error drawable.
                                return false
                            }
                        })
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .into(imageView)
            }
            // Runs after either feedback, so the button is hidden once the result is shown.
            resetState()
        }, 200)
    }

    /**
     * Saves the triple first so onRelease can restore it. Reuse updates options and layout;
     * creation also builds the drag view and registers listeners. Both paths end with the button
     * invisible until its spread finishes.
     */
    fun showOptionButton(questionId: String, questionOptions: String, answerOptions: String) {
        FudaoParamStore.classSource.label = Triple(questionId, questionOptions, answerOptions)

        answers[0] = questionId
        answers[1] = questionOptions
        answers[2] = answerOptions
        val activity = hostActivity
        activity.runOnUiThread {
            if (floatButton != null) {
                floatButton?.visibility = View.VISIBLE
                floatButton?.setOptions(questionOptions, answerOptions)
                val param = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    // Left margin is root width minus left padding minus 50dp, keeping the button
                    // near the right edge. Example: width 1080px, padding 0, density 3 gives 1080
                    // − 30 − 120 = 930px, with 42px top and right margins.
                    setMargins(mRootView.width - mRootView.paddingLeft - activity.dip(10) - activity.dip(40),
                            activity.dip(14), activity.dip(14), 0)
                }
                floatButton?.layoutParams = param
            } else {
                floatButton = FloatButtonView.createSelectView(activity, questionOptions, answerOptions)
                dragView = floatButton?.ExpendDragView()
                dragView?.setView(floatButton)
                dragView?.offsetX = optionIndex
                val param = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    setMargins(mRootView.width - mRootView.paddingLeft - activity.dip(10) - activity.dip(40),
                            activity.dip(14), activity.dip(14), 0)
                }

                mRootView.addView(floatButton, param)
                // Registered with the root so removeViews can later unregister the same instance.
                mRootView.addDragView(dragView)
                // Listeners are attached only at creation; they read floatButton and answers when
                // fired, so the reuse branch needs no re-registration.
                floatButton?.setOnClickListener {
                    EventCollector.trackEvent("course_skjm_xsdt_Bzk")
                    floatButton?.spread()
                    showOptionGuide()
                }
                floatButton?.setContentClickListener(object : FloatButtonView.ContentClickListener {
                    override fun onOptionClick(index: Int) {
                        EventCollector.trackEvent("course_skjm_xsdt_Bxx")
                    }

                    override fun onConfirm() {
                        EventCollector.trackEvent("course_skjm_xsdt_Bsq")
                        floatButton?.spread()
                    }

                    override fun onResultClick(result: String) {
                        EventCollector.trackEvent("course_skjm_xsdt_Btj")
                        // An empty result means no option was selected, so nothing is checked or
                        // uploaded.
                        if (result.isEmpty()) {
                            ToastUtil.showShortToast(mActivity, "请先选择答案")
                        } else {
                            //本地判断答案
                            showAnswerFeedback(result == answers[2])
                            classSession.richMedia.addQuestion(Question(answers[0], answers[1], answers[2], result))
                            // The result is split at commas, so "A,B" uploads as ["A", "B"].
                            uploadOptions(answers[0], result.split(","))
                        }
                    }
                })
                floatButton?.setOnTouchDownListener(object : FloatButtonView.OnTouchDownListener {
                    override fun onTouchDown() {
                        // Any touch on the button dismisses the guide bubble.
                        guideView?.let {
                            mRootView.removeView(it)
                            guideView = null
                        }
                    }
                })
            }
            floatButton?.apply {
                // Kept invisible until the spread end listener shows it; post waits until the view
                // is laid out before spreading.
                visibility = View.INVISIBLE
                setOnSpreadEndlistener(object : FloatButtonView.OnSpreadEndListener {
                    override fun onSpreadEnd() {
                        floatButton?.visibility = View.VISIBLE
                    }
                })
                post {
                    floatButton?.spread()
                    showOptionGuide()
                    // Passing false makes the guide visible again.
                    setGuideVisible(false)
                }
            }
        }
    }

    private fun uploadOptions(questionID: String, selectAnswer: List<String>) {
        // Success and failure both end in a toast; adding to mCompositeDisposable lets the owner
        // cancel the request when it disposes.
        dataSource.submitStudentAnswer(questionID, OptionsAnswer(selectAnswer))
                .fdUiSubscribeBy(onError = {
                    ToastUtil.showShortToast(mActivity, it.messageForUser())
                }, onFail = {
                    ToastUtil.showShortToast(mActivity, it.msg)
                }, onNext = {
                    ToastUtil.showShortToast(mActivity, "上传答案成功")
                }).addTo(mCompositeDisposable)
    }

    private fun showResultDialog(answer: String, choice: String) {
        // Callers pass values with commas removed, so "A,B" compares as "AB".
        val content = if (TextUtils.equals(answer, choice)) {
            String.format("学生选择的是%s，答案是%s，学生作答正确，快夸奖学生吧~", choice, answer)
        } else {
            String.format("学生选择的是%s，答案是%s，学生作答错误，了解孩子错在哪里，并解决孩子的问题~", choice, answer)
        }
        dialog1b(hostActivity) {
            dialogTitle = "学生作答结果"
            this.content = content
            setPositiveButton("知道了", onClick = {
                EventCollector.trackEvent("course_skjm_xszdjg_Bzdl")
            })
        }.show()
    }

    /**
     * true means hide (GONE), false means VISIBLE; does nothing when no guide exists.
     */
    private fun setGuideVisible(hide: Boolean) {
        guideView?.visibility = if (hide) View.GONE else View.VISIBLE
    }

    fun handleQuestion(question: Question) {
        // In this branch all four fields must be non-empty; malformed data only produces a toast
        // when GlobalConfig.isDebugMode is set.
        if (adapter.isDebug) {

            if (TextUtils.isEmpty(question.questionID) || TextUtils.isEmpty(question.options)
                    || TextUtils.isEmpty(question.answers)
                    || TextUtils.isEmpty(question.studentAnswers)) {
                if (GlobalConfig.isDebugMode) {
                    ToastUtil.showShortToast(mActivity, "收到数据错误，数据为：${question.questionID}, ${question.options}, ${question.answers}, ${question.studentAnswers}")
                }
            } else {
                // Stripping commas lets "A,B" and "AB" compare equal.
                showResultDialog(question.answers.replace(",", ""), question.studentAnswers.replace(",", ""))
            }
        } else if (!TextUtils.isEmpty(question.questionID) &&
                !TextUtils.isEmpty(question.options) &&
                !TextUtils.isEmpty(question.answers)) {
            // 显示选项按钮
            showOptionButton(question.questionID, question.options, question.answers)
        } else {
            // A question missing its id, options or answer hides the button and clears the saved
            // label.
            resetState()
        }
    }
}
