package com.allalix.fudaoagora.corev3.fudao.tools

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import com.aifudaolib.R
import com.allalix.fudao.common.log.EventCollector
import com.allalix.fudao.util.ToastUtil
import com.allalix.fudaoagora.FudaoParamStore
import com.allalix.fudaoagora.corev3.fudao.FudaoActivity
import com.allalix.fudaoagora.corev3.fudao.view.DragView
import com.allalix.fudaoagora.corev3.fudao.view.FloatButtonView
import com.allalix.fudaoagora.corev3.fudao.view.FudaoRootView
import com.allalix.fudaoutil.extensions.messageForUser
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.ImageExplainTime
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.RateResult
import com.allalix.hfs.fudao.datasource.di.appKodein
import com.allalix.hfs.fudao.datasource.fdUiSubscribeBy
import com.allalix.hfs.fudao.datasource.repositories.SessionResourceDataSource
import com.allalix.yxdnaui.dialog1a
import io.reactivex.rxkotlin.addTo
import org.jetbrains.anko.dip
import org.kodein.di.direct
import org.kodein.di.generic.instance

/**
 * The teacher's record of how long each courseware page was explained (corev3's own copy is
 * missing: written from its callers). A page counts from the time its picture is shown; leaving
 * the class submits the open page's span. The courseware drawing marks each page's span, and a
 * floating score button (and each page's footer prompt) lets the teacher score the page.
 */
class RateTool(private val mActivity: FudaoActivity, private val rootView: FudaoRootView) : BaseTool(mActivity) {

    private class RateInfo(var picId: String = "", var startTime: Long = 0L, var endTime: Long = 0L)

    private val dataSource: SessionResourceDataSource = appKodein().direct.instance()

    private val rateInfos = mutableMapOf<Int, RateInfo>()

    override var iconView: View? = null

    override fun onClick(view: View) {
    }

    private val ratedIndexes = mutableSetOf<Int>()

    private var floatButton: FloatButtonView? = null

    private var dragView: DragView? = null

    /** The page the floating button scores: the latest one shown. */
    private var rateIndex = 0

    private fun rateInfo(index: Int) = rateInfos.getOrPut(index) { RateInfo() }

    /**
     * The page before [index] ends now, so page [index]'s explanation starts now.
     */
    fun recordEndTime(index: Int) {
        rateInfo(index).startTime = System.currentTimeMillis()
    }

    /**
     * A later page is shown: page [index]'s explanation ends now.
     */
    fun recordStartTime(index: Int) {
        rateInfo(index).endTime = System.currentTimeMillis()
    }

    fun isSubmitted(index: Int): Boolean = ratedIndexes.contains(index)

    /**
     * Shows the floating score button for page [index] (kept in the class source so it comes back
     * with the class); a tap opens that page's score dialog.
     */
    fun showRateView(index: Int, submitted: Boolean = isSubmitted(index)) {
        FudaoParamStore.classSource.flag = index to submitted
        rateIndex = index
        mActivity.runOnUiThread {
            floatButton?.apply {
                visibility = View.VISIBLE
                setScore(index, submitted)
            } ?: rootView.post {
                floatButton?.let { it.setScore(index, submitted); return@post }
                floatButton = FloatButtonView.createScoreView(mActivity, index, submitted)
                dragView = DragView().apply { view = floatButton }
                val param = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    setMargins(rootView.width - rootView.paddingLeft - mActivity.dip(10) - mActivity.dip(40),
                            rootView.height / 2 + mActivity.dip(130), 0, 0)
                }
                rootView.addView(floatButton, param)
                rootView.addDragView(dragView)
                floatButton?.setOnClickListener {
                    EventCollector.trackEvent("course_skjm_Bskdf")
                    showRateDialog(rateIndex) { showRateView(rateIndex, true) }
                }
            }
        }
    }

    /**
     * The teacher scores page [index] (0 to 5) with a remark; [onRated] runs once the score is
     * sent.
     */
    fun showRateDialog(index: Int, onRated: () -> Unit) {
        var score = -1
        val contentView = LayoutInflater.from(mActivity).inflate(R.layout.fudao_layout_rate_content, rootView, false)
        val commentEt = contentView.findViewById<EditText>(R.id.commentEt)
        val scoreViews = listOf(R.id.scoreZero, R.id.scoreOne, R.id.scoreTwo, R.id.scoreThree,
                R.id.scoreFour, R.id.scoreFive).map { contentView.findViewById<TextView>(it) }
        scoreViews.forEachIndexed { value, view ->
            view.setOnClickListener {
                EventCollector.trackEvent("course_skjm_Bdf")
                scoreViews.forEach { it.isSelected = false }
                view.isSelected = true
                score = value
            }
        }
        dialog1a(mActivity) {
            setDialogTitle(String.format("第%d张-打分", index))
            setContentView(contentView)
            negativeButton {
                EventCollector.trackEvent("course_skjm_skdf_Bqx")
            }
            positiveButton(dismissOnClick = false) { dialog ->
                EventCollector.trackEvent("course_skjm_skdf_Bqd")
                if (score == -1) {
                    ToastUtil.showShortToast(mActivity, "请先打分")
                    return@positiveButton
                }
                val rateInfo = rateInfo(index)
                if (rateInfo.endTime == 0L) {
                    recordStartTime(index)
                }
                dataSource.submitRateResult(rateInfo.picId, RateResult(score, commentEt.text.toString(),
                        rateInfo.startTime, rateInfo.endTime))
                        .fdUiSubscribeBy(onError = {
                            ToastUtil.showShortToast(mActivity, it.messageForUser())
                        }, onFail = {
                            ToastUtil.showShortToast(mActivity, it.msg)
                        }) {
                            ToastUtil.showShortToast(mActivity, "提交成功！")
                            ratedIndexes.add(index)
                            onRated()
                            dialog.dismiss()
                        }
                        .addTo(mActivity.compositeDisposable())
            }
        }.show()
    }

    fun updateRatePic(index: Int, picId: String) {
        rateInfos[index] = RateInfo(picId, System.currentTimeMillis())
    }

    fun submitImageExplainTime(index: Int, isNeedSave: Boolean = false) {
        val rateInfo = rateInfos[index] ?: return
        if (isNeedSave && rateInfo.endTime == 0L) {
            rateInfo.endTime = System.currentTimeMillis()
        }
        dataSource.submitImageExplainTime(rateInfo.picId, ImageExplainTime(rateInfo.startTime, rateInfo.endTime))
                .fdUiSubscribeBy(onError = { ToastUtil.showShortToast(mActivity, it.message) })
                .addTo(mActivity.compositeDisposable())
    }
}
