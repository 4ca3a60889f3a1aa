/*
 * Shows a draggable floating button for rating the current picture, opens a 0–5 scoring dialog
 * from it, and records per-picture timing for upload. showRateView stores the button state in
 * FudaoParamStore, so resumeTool can load the saved RateInfo entries and rebuild the button.
 * RateInfo entries are looked up or created by index and persisted on each change; their first and
 * second timestamps go out with the rating or with submitImageExplainTime. Users for whom
 * isFudaoTool() is true skip every server upload. A one-off guide bubble is attached to the
 * button, limited by a counter in shared preferences.
 */
package com.allalix.fudaoagora.corev1.fudao.tools

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import com.aifudaolib.R
import com.allalix.base.YxBaseActivity
import com.allalix.base.subscribeWithHandlers
import com.allalix.fudao.log.EventCollector
import com.allalix.fudaoagora.FudaoParamStore
import com.allalix.fudaoagora.corev1.fudao.view.DragView
import com.allalix.fudaoagora.corev1.fudao.view.FloatButtonView
import com.allalix.fudaoagora.corev1.fudao.view.FudaoRootView
import com.allalix.fudaoagora.corev1.fudao.widget.guide.AfdGuideView
import com.allalix.fudaoagora.corev1.fudao.widget.guide.GuideIndicator
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HfsResult
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.ImageExplainTime
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.RateResult
import com.allalix.hfs.fudao.datasource.channel.cache.UserInfoCache
import com.allalix.hfs.fudao.datasource.channel.db.entities.RateInfo
import com.allalix.hfs.fudao.datasource.di.kodein
import com.allalix.hfs.fudao.datasource.repositories.SessionResourceDataSource
import com.allalix.hfs.fudao.datasource.subscribeResult
import com.allalix.hfs.fudao.extensions.errorMessage
import com.allalix.hfs.fudao.extensions.view.onClick
import com.allalix.yxdnaui.dialogView1a
import com.allalix.yxsp.YxSP
import com.allalix.yxsp.YxSPManager
import io.reactivex.Flowable
import io.reactivex.rxkotlin.addTo
import org.jetbrains.anko.dip
import org.kodein.di.direct
import org.kodein.di.generic.instance

class RateTool(val mActivity: YxBaseActivity, private val rootView: FudaoRootView) : BaseTool(mActivity) {

    companion object {
        private const val SHOW_RATE_BUTTON_GUIDE = "show_rate_button_guide"
    }

    private val activity: Activity
    private val sp: YxSP
    /**
     * Set through setView3, but getView returns floatButtonView, so this field is not what callers
     * get back.
     */
    private var view: View? = null
    /**
     * Non-null exactly while the button is attached. removeRateView clears it along with
     * floatButtonView, so the next showRateView builds a fresh button.
     */
    private var dragView: DragView? = null
    private var floatButtonView: FloatButtonView? = null
    /**
     * Per-instance flag: once the guide has been added, neither the preference counter nor the
     * guide is touched again for this tool.
     */
    private var guideShown: Boolean = false
    private var guideView: AfdGuideView? = null
    var selectedScore: Int = 0

    override fun getView(): View? {
        return floatButtonView
    }

    override fun setView3(view: View?) {
        this.view = view
    }

    init {
        this.activity = getActivity()
        // Private preference file holding only the guide counter.
        this.sp = YxSPManager.use(activity, "RateTool", Context.MODE_PRIVATE)
    }

    // Index of the picture the rate button currently belongs to
    private val scores = arrayOf(0)

    /**
     * In-memory cache of RateInfo per picture index, filled from the store on resume and by
     * findRateInfo.
     */
    private val rateInfos = arrayListOf<RateInfo>()

    private val sessionDataSource: SessionResourceDataSource = kodein.direct.instance()

    override fun resumeTool() {
        super.resumeTool()
        // Every resume appends the stored infos, so findRateInfo takes the first entry that
        // matches an index.
        FudaoParamStore.getInstance().getRateInfos()
                .subscribeWithHandlers(
                        onNext = { rateInfos.addAll(it) },
                        hfsNetError = {})
                .addTo(mActivity.compositeDisposable())
        // Restores the last index and rated flag saved by showRateView, so the button reappears
        // after resume.
        FudaoParamStore.getInstance().getRateViewState()?.let {
            showRateView(it.first, it.second)
        }
    }

    fun showRateView(i: Int, isRated: Boolean) {
        // Saved before the UI work so the state survives even if the view is torn down before the
        // post runs.
        FudaoParamStore.getInstance().setRateViewState(Pair(i, isRated))
        activity.runOnUiThread {
            scores[0] = i
            // An existing button is only made visible and updated. The construction below runs
            // once per attach.
            if (floatButtonView != null) {
                floatButtonView?.visibility = View.VISIBLE
                floatButtonView?.setScore(i, isRated)
            } else {
                // Posted so rootView has been laid out and getWidth/getHeight return real sizes
                // for the margin math.
                rootView.post {
                    val floatButtonView = FloatButtonView.newScoreInstance(activity, i, isRated)
                    val dragView = DragView()
                    val relativeLayout = dragView.also {
                        this.dragView = it
                    }
                    relativeLayout.setView(floatButtonView)
                    relativeLayout.setLeft(selectedScore)
                    this.floatButtonView = floatButtonView
                    // -2 is WRAP_CONTENT. Example at density 3 with width 1080, height 1920 and no
                    // padding: left = 1080-0-30-120 = 930, top = 960+390 = 1350.
                    val params = RelativeLayout.LayoutParams(-2, -2).let {
                        it.setMargins(rootView.getWidth() - rootView.getPaddingLeft() - activity.dip(10) - activity.dip(40), (rootView.getHeight() / 2) + activity.dip(130), 0, 0)
                        it
                    }
                    rootView.addView(floatButtonView, params)
                    rootView.addDragView(relativeLayout)
                    // Reads scores[0] when clicked rather than capturing i, so the dialog follows
                    // the latest index. After a rating it redraws the button as rated.
                    floatButtonView.setOnClickListener {
                        EventCollector.onEvent("course_skjm_Bskdf")
                        showRateDialog(scores[0]) {
                            showRateView(scores[0], true)
                        }
                    }
                    floatButtonView.setOnTouchDownListener(
                            object : FloatButtonView.OnTouchDownListener {
                                override fun onTouchDown() {
                                    // Any touch on the button dismisses the guide bubble.
                                    rootView.removeView(guideView)
                                }
                            }
                    )
                    // Posted again so the guide can anchor to the button after it has been laid
                    // out.
                    floatButtonView.post {
                        showRateGuideView()
                    }
                }
            }
        }
    }


    fun showRateDialog(index: Int, onRateComplete: () -> Unit) {
        // -1 means nothing is picked yet. The confirm button refuses to submit while it stays -1.
        var score = -1
        val contentView = LayoutInflater.from(activity).inflate(R.layout.fudao_layout_rate_content, rootView, false)
        val commentEt = contentView.findViewById<EditText>(R.id.commentEt)
        val scores = listOf(
                contentView.findViewById<TextView>(R.id.scoreZero)
                        .also { it.tag = 0 },
                contentView.findViewById<TextView>(R.id.scoreOne)
                        .also { it.tag = 1 },
                contentView.findViewById<TextView>(R.id.scoreTwo)
                        .also { it.tag = 2 },
                contentView.findViewById<TextView>(R.id.scoreThree)
                        .also { it.tag = 3 },
                contentView.findViewById<TextView>(R.id.scoreFour)
                        .also { it.tag = 4 },
                contentView.findViewById<TextView>(R.id.scoreFive)
                        .also { it.tag = 5 }
        )
        // Single-choice behaviour: a tap clears every selection, marks the tapped view, and reads
        // its tag (0–5) as the score.
        scores.forEach { tv ->
            tv.onClick {
                EventCollector.onEvent("course_skjm_Bdf")
                scores.forEach { it.isSelected = false }
                tv.isSelected = true
                score = tv.tag as Int
            }
        }
        commentEt.setOnClickListener {
            EventCollector.onEvent("course_skjm_skdf_Bpjbjsrk")
        }
        mActivity.dialogView1a {
            setDialogTitle(String.format("第%d张-打分", index))
            setContentView(contentView)
            left(onClick = {
                EventCollector.onEvent("course_skjm_skdf_Bqx")
            })
            right(onClick = {
                EventCollector.onEvent("course_skjm_skdf_Bqd")
                if (score == -1) {
                    mActivity.toast("请先打分")
                } else {
                    // Creates an empty RateInfo when this index has none. Its picId then comes
                    // from the default unless setPicId ran earlier.
                    val rateInfo = findRateInfo(index)
                    // The second timestamp is taken only once, so a later rating or explain-time
                    // upload keeps the first value.
                    if (rateInfo.secondTime == 0L) {
                        recordSecondTime(index)
                    }
                    // Tool users are not submitted to the server
                    val flow = if (userInfo.isFudaoTool()) {
                        Flowable.just(HfsResult(0, "", Any()))
                    } else {
                        sessionDataSource.uploadRateResult(
                                rateInfo.picId,
                                RateResult(score, commentEt.text.toString(), rateInfo.firstTime, rateInfo.secondTime))
                    }

                    // The index is marked rated, the callback run and the dialog closed only in
                    // onComplete. On error the dialog stays open so the user can retry.
                    flow.subscribeResult(
                            hfsError = {
                                mActivity.toast(it.errorMessage())
                            },
                            onNext = {
                                mActivity.toast(it.msg)
                            },
                            onComplete = {
                                mActivity.toast("提交成功！")
                                rateIds.add(index)
                                onRateComplete()
                                dialog.dismiss()
                            }
                    )
                }
            })
        }.show()
    }

    @SuppressLint("CheckResult")
    fun submitImageExplainTime(index: Int, isNeedSave: Boolean = false) {

        val rateInfo = findRateInfo(index)
        // With isNeedSave, the second timestamp is set only if still unset, as in the rating
        // dialog.
        if (isNeedSave && rateInfo.secondTime == 0L) {
            recordSecondTime(index)
        }
        // Tool users still get the local timestamp above but upload nothing.
        if (userInfo.isFudaoTool()) {
            return
        }
        sessionDataSource.uploadImageExplainTime(
                rateInfo.picId,
                ImageExplainTime(rateInfo.firstTime, rateInfo.secondTime))
                .subscribeResult(
                        hfsError = {
                            mActivity.toast(it.errorMessage())
                        },
                        onNext = {
                            mActivity.toast(it.msg)
                        }
                )
    }

    private fun showRateGuideView() {
        // Count how often the guide was offered, up to three times
        if (!guideShown) {
            // Counter trace: 0→1 shows the guide, 1→2 shows it, 2→3 fails the check below. The
            // guide therefore shows on at most two button creations ever.
            sp.getInt(SHOW_RATE_BUTTON_GUIDE, 0).let {
                when (it) {
                    0, 1, 2 -> {
                        sp.putInt(SHOW_RATE_BUTTON_GUIDE, it + 1)
                    }
                }
            }

        }
        // Also stops a second guide in the same instance once one has been added.
        if (sp.getInt(SHOW_RATE_BUTTON_GUIDE, 0) > 2 || guideShown) return
        guideView = AfdGuideView(activity).let {
            // Anchors to floatButtonView through getView. This runs only from the post inside
            // showRateView, after that field is set.
            it.setAssociatedView(getView() as View)
            it.setIndicatorSide(GuideIndicator.Location.RIGHT.value)
            it.setText("对本题进行打分评价，做笔记从而方便老师回顾备课")
            it.setShowCloseButton(true)
            it.setPaddingDp(23f, 11f, 11f, 11f)
            it.setOffsetY(it.context.dip(3))
            it.setOnCloseListener {
                val rootView = this.rootView
                rootView.removeView(it)
            }
            it
        }
        val rootView = this.rootView
        // -1/-2 are MATCH_PARENT width and WRAP_CONTENT height.
        rootView.addView(guideView, -1, -2)
        guideShown = true
    }


    private fun removeRateView() {
        val view = getView()
        val dragView = this.dragView
        // Does nothing unless both the button and its drag wrapper exist, so calling it twice is
        // harmless.
        if (view != null && dragView != null) {
            rootView.removeDragView(dragView)
            rootView.removeView(view)
            // Clears the references so showRateView's null check will build a new button next
            // time.
            setView3(null)
            this.floatButtonView = null
            this.dragView = null
        }
    }

    override fun onClick(view: View) {
    }

    fun recordFirstTime(i: Int) {
        val rateInfo = findRateInfo(i)
        // Overwrites any earlier value with the current epoch milliseconds and persists it at
        // once.
        rateInfo.firstTime = System.currentTimeMillis()
        saveRateInfo(rateInfo)
    }

    fun recordSecondTime(i: Int) {
        val rateInfo = findRateInfo(i)
        rateInfo.secondTime = System.currentTimeMillis()
        saveRateInfo(rateInfo)
    }

    /**
     * Binds the server picture id used by both upload calls to this index.
     */
    fun setPicId(i: Int, picId: String) {
        val rateInfo = findRateInfo(i)
        rateInfo.picId = picId
        saveRateInfo(rateInfo)
    }

    // Returns the cached info for the index, creating it when missing
    private fun findRateInfo(i: Int): RateInfo {
        return rateInfos.find { i == it.index } ?: run {
            val rateInfo = RateInfo(i)
            rateInfos.add(rateInfo)
            rateInfo
        }
    }

    /**
     * Every change to a RateInfo goes through here, so the store copy tracks the cached one.
     */
    private fun saveRateInfo(rateInfo: RateInfo) {
        FudaoParamStore.getInstance().putRateInfo(rateInfo)
    }

    /**
     * Only in memory. isRated forgets earlier ratings once a new RateTool is created.
     */
    private val rateIds = arrayListOf<Int>()

    fun isRated(i: Int): Boolean {
        return rateIds.contains(i)
    }

    override fun reset() {
        super.reset()
        // Detaches the button and drag view on reset. Stored rate state and cached infos are kept.
        removeRateView()
    }

    private val createTime = System.currentTimeMillis()
    private val userInfo by lazy { kodein.direct.instance<UserInfoCache>() }
}
