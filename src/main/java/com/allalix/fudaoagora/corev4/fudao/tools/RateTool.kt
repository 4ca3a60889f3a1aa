/*
 * Runs a draggable floating score button on the lesson root view, a 0–5 scoring dialog and
 * per-page timing records. Records (RateInfo) are cached in rateInfos, found or created by page
 * index through obtainRateInfo, and every change is pushed to FudaoParamStore.classSource.
 * showRateView stores the last page and submitted flag in classSource.flag, so resumeTool can
 * rebuild the button. A button click opens showRateDialog for the page held in scores[0]. Trial
 * users skip the server calls on SessionResourceDataSource.
 */
package com.allalix.fudaoagora.corev4.fudao.tools

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import com.aifudaolib.R
import com.allalix.base.YxBaseActivity
import com.allalix.base.subscribeBy
import com.allalix.fudao.common.log.EventCollector
import com.allalix.fudao.util.ToastUtil
import com.allalix.fudaoagora.FudaoParamStore
import com.allalix.fudaoagora.corev4.fudao.view.DragView
import com.allalix.fudaoagora.corev4.fudao.view.FloatButtonView
import com.allalix.fudaoagora.corev4.fudao.view.FudaoRootView
import com.allalix.fudaoagora.corev4.fudao.widget.guide.AfdGuideView
import com.allalix.fudaoagora.corev4.fudao.widget.guide.GuideIndicator
import com.allalix.fudaoutil.extensions.messageForUser
import com.allalix.utils.extensions.setOnClick
import com.allalix.hfs.fudao.datasource.fdUiSubscribeBy
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HfsResult
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.ImageExplainTime
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.RateResult
import com.allalix.hfs.fudao.datasource.channel.cache.UserInfoCache
import com.allalix.hfs.fudao.datasource.channel.db.entities.RateInfo
import com.allalix.hfs.fudao.datasource.di.appKodein
import com.allalix.hfs.fudao.datasource.repositories.SessionResourceDataSource
import com.allalix.yxdnaui.dialog1a
import com.allalix.yxsp.YxSPManager
import io.reactivex.Flowable
import io.reactivex.rxkotlin.addTo
import org.jetbrains.anko.dip
import org.kodein.di.direct
import org.kodein.di.generic.instance

/**
 * 打分工具：悬浮打分按钮、打分弹窗及讲解时间上报
 */
class RateTool(mActivity: YxBaseActivity, private val mRootView: FudaoRootView) : BaseTool(mActivity) {
    /**
     * Drag wrapper registered with mRootView. It is created together with floatButton in
     * showRateView, and removeDragView clears both.
     */
    private var dragView : DragView? = null
    private var overlayView : View? = null
    private var floatButton : FloatButtonView? = null
    val baseActivity = mActivity
    private val context = activity
    /**
     * Private preferences file that holds the guide display counter under GUIDE_KEY.
     */
    private val prefs = YxSPManager.use(context, "RateTool", Context.MODE_PRIVATE)
    /**
     * Single slot for the page the button currently shows. The click listener reads it at click
     * time, so it sees the latest index passed to showRateView, not the one present when the
     * listener was attached.
     */
    private val scores = Array(1) { 0 }

    /**
     * Per-page cache. find returns the first entry with a matching pageIndex, so a later duplicate
     * for the same page is never returned.
     */
    private val rateInfos = ArrayList<RateInfo>()

    private val dataSource : SessionResourceDataSource = appKodein().direct.instance()

    /**
     * Copied into DragView.left only when the button is first built. Later changes do not reach an
     * existing DragView.
     */
    var selectedIndex = 0
    /**
     * Pages whose rating was accepted while this tool exists. A page rated twice is added twice,
     * and isRated still only checks membership.
     */
    private val ratedIndexes = ArrayList<Int>()

    // 工具创建时间
    private val createTime = System.currentTimeMillis()

    private val userInfo: UserInfoCache by lazy { appKodein().direct.instance<UserInfoCache>() }

    //引导图
    private var guideView: AfdGuideView? = null
    /**
     * Ensures the guide is counted and shown at most once per tool instance.
     */
    private var showGuide = false

    /**
     * Acts only when both the button and its drag wrapper exist. Resetting the fields lets the
     * next showRateView build a fresh button.
     */
    private fun removeDragView() {
        val view = getView()
        if (view != null && dragView != null) {
            mRootView.removeDragView(dragView!!)
            mRootView.removeView(view)
            setView2(null)
            dragView = null
            floatButton = null
        }
    }

    /**
     * The counter only increments from 0, 1 or 2. A stored 0 becomes 1 and the guide shows, 1
     * becomes 2 and it shows, and 2 becomes 3, which fails the ≤2 check. The guide therefore
     * appears on at most two tool instances across app runs.
     */
    private fun showRateGuideView() {
        if (!showGuide) {
            val showTimes = prefs.getInt(GUIDE_KEY, 0)
            if (showTimes == 0 || showTimes == 1 || showTimes == 2) {
                prefs.putInt(GUIDE_KEY, showTimes + 1)
            }
        }
        if (prefs.getInt(GUIDE_KEY, 0) <= 2 && !showGuide) {
            // getView() returns floatButton, so this must run after the button exists.
            // showRateView posts this call from the button itself.
            guideView = AfdGuideView(context)
            guideView?.apply {
                //关联view
                setAssociatedView(getView() as View)
                //指示器的位置
                setIndicatorSide(GuideIndicator.Location.RIGHT.value)
                setText("对本题进行打分评价，做笔记从而方便老师回顾备课")
                setShowCloseButton(true)

                setPadding(23f, 11f, 11f, 11f)

                //矫正y坐标
                setOffsetY(context.dip(3).toFloat())
                // Closing only removes the view. showGuide stays true, so the guide does not
                // return during this instance.
                setOnCloseListener {
                    mRootView.removeView(this)
                }
            }
            mRootView.addView(guideView, MATCH_PARENT, WRAP_CONTENT)
            showGuide = true
        }
    }

    /**
     * A newly created record is appended to the cache but reaches classSource only when a caller
     * invokes saveRateInfo.
     */
    private fun obtainRateInfo(index: Int) =
        rateInfos.find { index == it.pageIndex } ?: RateInfo(index).apply {
            rateInfos.add(this)
        }

    override fun onClick(view: View) {

    }

    override fun clearView() {
        super.clearView()
        removeDragView()
    }

    override fun getView(): View? = floatButton

    /**
     * Stored records are appended to the cache, and errors are ignored. The subscription is
     * disposed with the activity's disposables. A saved flag then rebuilds the button for that
     * page.
     */
    override fun resumeTool() {
        super.resumeTool()
        FudaoParamStore.classSource.observeRateInfos().subscribeBy(
            onError = {},
            onNext = {
                this.rateInfos.addAll(it)
            }
        ).addTo(baseActivity.disposables)
        FudaoParamStore.classSource.flag?.let {
            showRateView(it.first, it.second)
        }
    }

    /**
     * Writes the current time into startTime and persists the record.
     */
    fun stampRateEditTime(index: Int) {
        val rateInfo = obtainRateInfo(index).apply {
            startTime = System.currentTimeMillis()
        }
        saveRateInfo(rateInfo)
    }

    fun showRateDialog(index: Int, onRateComplete: () -> Unit) {
        // -1 means no score chosen yet. Tapping an option sets it from the view's tag, which
        // ranges from 0 to 5.
        var score = -1
        val contentView = LayoutInflater.from(context).inflate(R.layout.fudao_layout_rate_content, mRootView, false)

        val commentEt = (contentView.findViewById<EditText>(R.id.commentEt))

        val list = listOf(
                contentView.findViewById<TextView>(R.id.scoreZero).apply {
                    tag = 0
                },
                contentView.findViewById<TextView>(R.id.scoreOne).apply {
                    tag = 1
                },
                contentView.findViewById<TextView>(R.id.scoreTwo).apply {
                    tag = 2
                },
                contentView.findViewById<TextView>(R.id.scoreThree).apply {
                    tag = 3
                },
                contentView.findViewById<TextView>(R.id.scoreFour).apply {
                    tag = 4
                },
                contentView.findViewById<TextView>(R.id.scoreFive).apply {
                    tag = 5
                })
        list.forEach { view ->
            view.setOnClick {
                EventCollector.trackEvent("course_skjm_Bdf")
                // Clears every option before selecting the tapped one, so only one score is ever
                // highlighted.
                list.forEach {
                    it.isSelected = false
                }
                view.isSelected = true
                score = view.tag as Int
            }
        }
        commentEt.setOnClickListener {
            EventCollector.trackEvent("course_skjm_skdf_Bpjbjsrk")
        }
        dialog1a(baseActivity) {
            setDialogTitle(String.format("第%d张-打分", index))
            setContentView(contentView)
            negativeButton {
                EventCollector.trackEvent("course_skjm_skdf_Bqx")
            }

            positiveButton {
                EventCollector.trackEvent("course_skjm_skdf_Bqd")
                if (score == -1) {
                    ToastUtil.showShortToast(baseActivity, "请先打分")
                } else {
                    // obtainRateInfo returns the same cached object that stampRateStartTime
                    // updates. The endTime filled in just below is therefore the value sent in the
                    // request.
                    val rateInfo = obtainRateInfo(index)
                    if (rateInfo.endTime == 0L) {
                        stampRateStartTime(index)
                    }
                    (if (userInfo.isTrialUser()) {
                        Flowable.just(HfsResult(0, "", Any()))
                    } else {
                        dataSource.submitRateResult(rateInfo.picId, RateResult(score, commentEt.text.toString(), rateInfo.startTime, rateInfo.endTime))
                    }).fdUiSubscribeBy(
                            onError = {
                                ToastUtil.showShortToast(baseActivity, it.messageForUser())
                            },
                            onFail = {
                                ToastUtil.showShortToast(baseActivity, it.msg)
                            },
                            onNext = {
                                ToastUtil.showShortToast(baseActivity, "提交成功！")
                                ratedIndexes.add(index)
                                onRateComplete()
                                dialog.dismiss()
                            }
                    )
                }
            }
        }.show()

    }

    /**
     * Writes the current time into endTime and persists the record.
     */
    fun stampRateStartTime(index: Int) {
        val rateInfo = obtainRateInfo(index).apply {
            endTime = System.currentTimeMillis()
        }
        saveRateInfo(rateInfo)
    }

    fun submitImageExplainTime(index : Int, isNeedSave: Boolean = false) {
        val rateInfo = obtainRateInfo(index)
        // With isNeedSave, a missing endTime is stamped first, so the request carries a closing
        // time. Nothing is sent for trial users, and success has no handler.
        if (isNeedSave && rateInfo.endTime == 0L) {
            stampRateStartTime(index)
        }
        if (!userInfo.isTrialUser()) {
            dataSource.submitImageExplainTime(rateInfo.picId, ImageExplainTime(rateInfo.startTime, rateInfo.endTime)).fdUiSubscribeBy(
                    onError = {
                        ToastUtil.showShortToast(baseActivity, it.messageForUser())
                    },
                    onFail = {
                        ToastUtil.showShortToast(baseActivity, it.msg)
                    })
        }
    }

    fun showRateView(index: Int, isSubmite: Boolean) {
        // The flag is saved before any UI work, so resumeTool can restore the button even if it is
        // never built here.
        FudaoParamStore.classSource.flag = index to isSubmite
        context.runOnUiThread {
            scores[0] = index
            if (floatButton != null) {
                floatButton?.apply {
                    visibility = View.VISIBLE
                    setScore(index, isSubmite)
                }
            } else {
                // Posting to mRootView delays creation until the root has been laid out, because
                // the margins below use its width and height.
                mRootView.post {
                    // Checked again inside the post: two showRateView calls made before the post
                    // runs would otherwise each create a button.
                    if (floatButton != null) {
                        floatButton?.setScore(index, isSubmite)
                        return@post
                    }
                    dragView = FloatButtonView.createScoreButton(context, index, isSubmite).let { view ->
                        floatButton = view
                        DragView().apply {
                            this.view = view
                            left = selectedIndex
                        }
                    }

                    RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                        // Left margin is width minus paddingLeft minus dip(10) and dip(40). For
                        // example, with width 1080, padding 0 and density 3, that is
                        // 1080−30−120=930. Top is half the height plus dip(130).
                        setMargins(mRootView.width - mRootView.paddingLeft - context.dip(10) - context.dip(40), mRootView.height / 2 + context.dip(130), 0, 0)
                    }.also {
                        mRootView.addView(floatButton, it)
                    }
                    mRootView.addDragView(dragView)
                    floatButton?.setOnClickListener {
                        EventCollector.trackEvent("course_skjm_Bskdf")
                        // On completion the button is shown again for the same page with isSubmite
                        // set to true.
                        showRateDialog(scores[0]) {
                            showRateView(scores[0], true)
                        }
                    }

                    floatButton?.setOnTouchDownListener {
                        mRootView.removeView(guideView)
                    }
                    // Posted on the button so the guide attaches only after the button has been
                    // added to the root.
                    floatButton?.post { showRateGuideView() }
                }
            }
        }
    }

    override fun setView2(view: View?) {
        overlayView = view
    }

    /**
     * Stores the server picture id later used by both submission calls, then persists the record.
     */
    fun setPicId(index: Int, picId: String) {
        obtainRateInfo(index).also {
            it.picId = picId
        }.apply(this::saveRateInfo)
    }

    private fun saveRateInfo(rateInfo: RateInfo) {
        FudaoParamStore.classSource.addRateInfo(rateInfo)
    }

    fun isRated(index: Int): Boolean = ratedIndexes.contains(index)

    companion object {
        private const val GUIDE_KEY = "show_rate_button_guide"
    }
}
