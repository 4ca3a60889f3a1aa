/*
 * Runs a classroom answer flow for multiple-choice questions, for both the student and the teacher
 * side. When a question arrives, handleQuestion either shows the teacher a dialog comparing the
 * correct and student answers or shows the student a draggable floating answer button. On submit,
 * the student's answer is checked locally, sent to the session's rich media channel and posted to
 * the session resources API. The current question is also kept in FudaoParamStore, so onResume can
 * rebuild the button after the activity is recreated. A one-time tip dialog and a limited guide
 * bubble are controlled by flags in YxSP.
 */
package com.allalix.fudaoagora.corev1.fudao.tools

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
import com.allalix.fudao.log.EventCollector
import com.allalix.fudao.util.ToastUtil
import com.allalix.fudao.v1.classroom.ClassSession
import com.allalix.fudao.v1.classroom.Question
import com.allalix.fudaoagora.FudaoParamStore
import com.allalix.fudaoagora.corev1.fudao.ClassAdapter
import com.allalix.fudaoagora.corev1.fudao.view.DragView
import com.allalix.fudaoagora.corev1.fudao.view.FloatButtonView
import com.allalix.fudaoagora.corev1.fudao.view.FudaoRootView
import com.allalix.fudaoagora.corev1.fudao.widget.guide.AfdGuideView
import com.allalix.fudaoagora.corev1.fudao.widget.guide.GuideIndicator
import com.allalix.hfs.fudao.datasource.GlobalConfig
import com.allalix.hfs.fudao.datasource.subscribeResult
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.OptionsAnswer
import com.allalix.hfs.fudao.datasource.di.appKodein
import com.allalix.hfs.fudao.datasource.repositories.SessionResourceDataSource
import com.allalix.hfs.fudao.extensions.errorMessage
import com.allalix.hfs.fudao.mvp.BaseActivity
import com.allalix.utils.GlideApp
import com.allalix.yxdnaui.dialog1b
import com.allalix.yxsp.YxSP
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import org.jetbrains.anko.dip
import org.kodein.di.direct
import org.kodein.di.generic.instance

/**
 * Owns the floating answer button, its drag helper and the guide bubble, all added to mRootView;
 * reset releases them.
 */
class AnswerQuestionTool(val mActivity: BaseActivity,
                         val adapter: ClassAdapter,
                         val classSession: ClassSession,
                         val mCompositeDisposable: CompositeDisposable,
                         val mRootView: FudaoRootView
) : BaseTool(mActivity) {

    /**
     * Resolved once from the Kodein container and used only by submitAnswer.
     */
    private val sessionResources: SessionResourceDataSource = appKodein.direct.instance()
    /**
     * Holds the one-time teacher tip flag and the guide display counter.
     */
    private val prefs: YxSP = appKodein.direct.instance()

    /**
     * Read only when the DragView is first created, so changing it later does not move an existing
     * button.
     */
    private var dragPosition = 0
    private var view: View? = null
    /**
     * Stores whatever view the caller passes in, which getView then returns unchanged.
     */
    override fun setView3(view: View?) {
        this.view = view

    }

    override fun getView(): View? {
        return view
    }

    fun setDragPosition(position: Int){
        dragPosition = position
    }

    fun getDragPosition():Int{
        return dragPosition
    }
    /**
     * If a question was still open before recreation, rebuild the button from the stored triple;
     * resetOptions clears it, so answered or reset questions are not restored.
     */
    override fun onResume() {
        // 重建恢复
        FudaoParamStore.instance.optionQuestion?.let {
            showAnswerButton(it.first, it.second, it.third)
        }
    }

    /**
     * 课堂悬浮按钮
     *
     */
    private var floatButton: FloatButtonView? = null
    //负责拖动的辅助类
    private var dragView: DragView? = null
    /**
     * Non-null only while the guide bubble is attached to mRootView; the close button and any
     * touch on the float button remove it and null it.
     */
    private var guideView: AfdGuideView? = null
    /**
     * Per-instance flag, so within one tool the guide is added at most once and the shared counter
     * advances at most once.
     */
    private var guideShown = false
    /**
     * 提交答案用到的信息
     */
    private val optionValues = arrayOf("", "", "")

    /**
     * 显示提交答题的按钮
     */
    fun showAnswerButton(questionId: String, questionOptions: String, answerOptions: String) {
        // Persist first, so a recreation during the UI-thread hop can still restore the question.
        FudaoParamStore.instance.optionQuestion = Triple(questionId, questionOptions, answerOptions)
        optionValues[0] = questionId
        optionValues[1] = questionOptions
        optionValues[2] = answerOptions
        // May be called from a session callback thread, so all view work is moved to the UI
        // thread.
        activity.runOnUiThread {
            // Reuse the existing button: only its options and position are refreshed, and
            // listeners set on first creation stay in place.
            if (floatButton != null) { //已经实例化

                floatButton?.let {
                    it.visibility = View.VISIBLE
                    //更新
                    it.setOptions(questionOptions, answerOptions)
                    val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams
                            .WRAP_CONTENT)
                    // Places the button near the right edge, for example width 1080, padding 0 and
                    // density 3 give 1080 - 0 - 30 - 120 = 930 px left margin.
                    params.setMargins(mRootView.width - mRootView.paddingLeft - activity.dip(10) - activity.dip(40), activity.dip(14), activity.dip(14), 0)
                    it.layoutParams = params
                }
            } else {
                // First question for this tool: build the button, its drag helper and all
                // listeners once.
                floatButton = FloatButtonView.newOptionInstance(activity, questionOptions, answerOptions).also {
                    //设置拖动
                    dragView = it.ExpendDragView().apply {
                        setView(it)
                        setLeft(dragPosition)

                    }
                    val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams
                            .WRAP_CONTENT)
                    params.setMargins(mRootView.width - mRootView.paddingLeft - activity.dip(10) - activity.dip(40), activity.dip(14), activity.dip(14), 0)
                    mRootView.addView(it, params)
                    // Registers the drag helper with the root view so the button can be moved;
                    // releaseViews undoes this.
                    mRootView.addDragView(dragView)


                    // Tapping the collapsed button expands or collapses it and may show the guide.
                    it.setOnClickListener {
                        EventCollector.onEvent("course_skjm_xsdt_Bzk")
                        floatButton?.toggle()
                        showOptionGuideView()

                    }
                    it.setContentClickListener(object : FloatButtonView.ContentClickListener {
                        override fun onResultClick(answer: String) {
                            EventCollector.onEvent("course_skjm_xsdt_Btj")
                            // An empty answer string means no option is selected, so nothing is
                            // checked or sent.
                            if (answer.isEmpty()) {
                                mActivity.toast("请先选择答案")
                            } else {
                                // Exact string match against the stored correct answer, for
                                // example "A,B" equals "A,B" but not "B,A". optionValues is read
                                // here rather than the creation-time arguments, so later questions
                                // are checked against their own answers.
                                showOptionResultForStudent(answer == optionValues[2])
                                classSession.getRichMedia().sendQuestion(Question(optionValues[0], optionValues[1], optionValues[2], answer))
                                // The comma-joined answer is split for the API, for example "A,B"
                                // becomes ["A", "B"].
                                submitAnswer(optionValues[0], answer.split(","))
                            }

                        }

                        override fun onArrowClick() {
                            EventCollector.onEvent("course_skjm_xsdt_Bsq")
                            floatButton?.toggle()
                        }

                        override fun onOptionClick(id: Int) {
                            EventCollector.onEvent("course_skjm_xsdt_Bxx")
                        }
                    })
                    it.setOnTouchDownListener(object : FloatButtonView.OnTouchDownListener {
                        override fun onTouchDown() {
                            // Any touch on the button dismisses the guide bubble.
                            mRootView.removeView(guideView)
                            guideView = null
                        }
                    })

                }
            }
            // The button is hidden until its spread animation ends, then shown by the listener
            // below.
            floatButton?.let {
                it.visibility = View.INVISIBLE
                it.setOnSpreadEndlistener(object : FloatButtonView.OnSpreadEndListener {
                    override fun onSpreadEnd() {
                        floatButton?.visibility = View.VISIBLE
                    }

                })
                // Posted so that toggling and guide placement happen after the button has been
                // laid out.
                it.post {
                    floatButton?.toggle()
                    showOptionGuideView()
                    setGuideVisible(false)
                }

            }
        }
    }

    private fun showOptionResultForStudent(result: Boolean) {
        // Blocks further taps while the result is shown; resetOptions then hides the button.
        floatButton?.setEnableClick(false)
        // Runs 200 ms later; a wrong answer shows a toast, a right one shows a GIF toast for 1800
        // ms.
        mRootView.postDelayed({
            if (!result) {
                EventCollector.onEvent("course_skjm_xsdt_Pdcts")
                mActivity.toast("不对哦，问问老师吧~继续加油相信你！")
            } else {
                EventCollector.onEvent("course_skjm_xsdt_Pddts")
                val imageGif = ImageView(activity)
                ToastUtil.showView(activity, imageGif, 1800)

                GlideApp
                        .with(activity)
                        .asGif()
                        .a(R.drawable.all_right)
                        .load(R.drawable.all_right)
                        .listener(object : RequestListener<GifDrawable> {
                            override fun onResourceReady(resource: GifDrawable, model: Any, target: Target<GifDrawable>,
                                                         dataSource: DataSource, isFirstResource: Boolean): Boolean {
                                // Plays the GIF once; returning false lets Glide still put the
                                // drawable into imageGif.
                                resource.setLoopCount(1)
                                return false
                            }

                            override fun onLoadFailed(e: GlideException?, model: Any, target: Target<GifDrawable>, isFirstResource: Boolean)
                                    = false

                        })
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .into(imageGif)
            }

            // Hides the button and clears the stored question, so onResume will not bring back an
            // answered question.
            resetOptions()
        }, 200)
    }

    private fun submitAnswer(questionId: String, answers: List<String>) {
        // Errors and success are both reported as toasts; the subscription is added to the shared
        // disposable so it ends with the owner.
        sessionResources.submitOptionsAnswer(questionId, OptionsAnswer(answers))
                .subscribeResult({ mActivity.toast(it.errorMessage()) }, onError2 = { mActivity.toast(it.msg) })
                { mActivity.toast("上传答案成功") }
                .addTo(mCompositeDisposable)
    }

    private fun showOptionResultForTeacher(correctAnswer: String, studentAnswer: String) {
        // Both arguments arrive with commas removed, so "A,B" and "AB" compare as equal.
        val message = if (TextUtils.equals(correctAnswer, studentAnswer)) {
            String.format("学生选择的是%s，答案是%s，学生作答正确，快夸奖学生吧~", studentAnswer, correctAnswer)
        } else {
            String.format("学生选择的是%s，答案是%s，学生作答错误，了解孩子错在哪里，并解决孩子的问题~", studentAnswer, correctAnswer)
        }

        activity.dialog1b {
            setDialogTitle("学生作答结果")
            this.setContent(message)
            setPositiveButton("知道了") {
                EventCollector.onEvent("course_skjm_xszdjg_Bzdl")
            }
        }.show()
    }

    /**
     * 显示答题提示弹窗，只能显示一次
     */
    fun showOPtionTipsForTeacher() {
        activity.runOnUiThread {
            val key = "show_option_dialog_tip"
            // Shown only while the flag is unset; the flag is written right after show(), so it
            // counts as seen even if dismissed at once.
            if (!prefs.getBoolean(key, false)) {
                val contentView = LayoutInflater.from(activity).inflate(R.layout.fudao_layout_option_tips, mRootView, false)
                activity.dialog1b {

                    setDialogTitle("重要提示")
                    setContentView(contentView)
                    setPositiveButton("知道了") {
                        EventCollector.onEvent("course_skjm_zxjyxztts_Bzdl")
                    }
                }.show()
                prefs.putBoolean(key, true)
            }
        }
    }

    /**
     * recycle
     */
    private fun releaseViews() {
        val localOption = floatButton
        val localDrag = dragView
        // Views are removed only when both were created together; otherwise the fields are left as
        // they are.
        if (localOption != null && localDrag != null) {
            mRootView.removeDragView(localDrag)
            mRootView.removeView(localOption)
            floatButton = null
            dragView = null
        }
    }

    /**
     * 有新问题时：isLive 时显示学生作答结果，否则显示答题按钮，
     * 数据不全则重置
     *
     */
    fun handleQuestion(question: Question) {
        // The live side is the teacher: the result dialog needs all four fields, including the
        // student's answer, else it returns, with a debug toast in debug builds.
        if (adapter.isLive) {

            if (TextUtils.isEmpty(question.questionID) || TextUtils.isEmpty(question.options) || TextUtils.isEmpty(question.answers) || TextUtils.isEmpty(question.studentAnswers)) {
                if (GlobalConfig.isDebug) {
                    mActivity.toast("收到数据错误，数据为：${question.questionID}, ${question.options}, ${question.answers}, ${question.studentAnswers}")
                }

                return
            }
            // Commas are stripped so the dialog reads, for example, "AB" instead of "A,B".
            showOptionResultForTeacher(question.answers.replace(",", ""), question.studentAnswers.replace(",", ""))

        } else {
            // Student side: a complete question shows the button; any missing field hides it and
            // clears the stored question.
            if (!TextUtils.isEmpty(question.questionID) && !TextUtils.isEmpty(question.options) && !TextUtils.isEmpty(question.answers)) {
                showAnswerButton(question.questionID, question.options, question.answers)
            } else {
                resetOptions()
            }
        }

    }

    private fun showOptionGuideView() {
        // Counts tool instances that reached this point, stopping at 3: fresh prefs go 0 to 1 to 2
        // to 3.
        if (!guideShown) {
            val guideCountKey = "show_option_button_guide"
            val guideCount = prefs.getInt(guideCountKey, 0)
            when (guideCount) {
                0, 1, 2 -> {
                    prefs.putInt(guideCountKey, guideCount + 1)
                }
            }
        }
        // Once the counter passes 2, no guide is added, so it appears for at most the first two
        // tool instances.
        if (prefs.getInt("show_option_button_guide", 0) > 2) return

        if (!guideShown) {
            guideView = AfdGuideView(activity).apply {
                // The bubble is anchored to the float button; this cast assumes the button has
                // already been created.
                associatedView = floatButton as View
                indicatorBias = 0.15f
                indicatorSide = GuideIndicator.Location.TOP.value
                setText("选择对应选项后，即可点击提交")
                isShowCloseButton = true
                rightPaddding = 20f
                offsetY = activity.dip(2)
                // Closing removes the bubble from the root view and drops the reference, the same
                // as a touch on the button.
                onCloseListener = {
                    mRootView.removeView(this)
                    guideView = null
                }
            }
            // Added full width (-1) and wrap-content height (-2).
            mRootView.addView(guideView, -1, -2)
            guideShown = true
        }
    }

    private fun setGuideVisible(visible: Boolean) {
        guideView?.visibility = if (visible) View.GONE else View.VISIBLE
    }

    private fun resetOptions() {
        // Hidden with GONE rather than removed, so showAnswerButton can reuse the same view and
        // listeners.
        floatButton?.visibility = View.GONE
        setGuideVisible(true)
        FudaoParamStore.instance.optionQuestion = null
    }

    override fun reset() {
        super.reset()
        // After the base reset, removes the button and drag helper, so the next question builds
        // fresh views.
        releaseViews()
    }

    override fun onClick(view: View) {

    }
}
