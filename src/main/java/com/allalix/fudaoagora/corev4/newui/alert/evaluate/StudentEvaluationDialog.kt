/*
 * Asks a student to rate the teacher when a class ends, and then closes the activity. show
 * compares the class length with a configured minimum and either opens the rating dialog or goes
 * straight to finishTutoring. The dialog is built once and reused. postEvaluate reads the star
 * rating, the toggled labels and the free text from the shared views and sends them through the
 * data source. The submit's onFinish handler, the decline button and the short-class path all lead
 * to finishTutoring, and every subscription is added to the caller's disposables.
 */
package com.allalix.fudaoagora.corev4.newui.alert.evaluate

import android.app.Dialog
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.RatingBar
import android.widget.TextView
import com.aifudaolib.R
import com.allalix.base.subscribeDefault
import com.allalix.fudao.common.bosslog.BossLogCollector
import com.allalix.fudaoagora.corev4.newui.fudao.NewUIClassSessionHolder
import com.allalix.fudaobase.mvp.BaseActivity
import com.allalix.utils.extensions.setOnClick
import com.allalix.hfs.fudao.datasource.fdUiSubscribeBy
import com.allalix.hfs.fudao.datasource.channel.cache.GlobleConfigCache
import com.allalix.hfs.fudao.datasource.di.kodeinConfig
import com.allalix.hfs.fudao.datasource.repositories.FudaoDataSource
import com.allalix.yxdnaui.NewDialog
import com.allalix.yxdnaui.createDialog1a
import io.reactivex.Flowable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import org.jetbrains.anko.dip
import org.kodein.di.direct
import org.kodein.di.generic.instance
import timber.log.Timber

/**
 * lessonKey, lessonType and teacherInfoId are only forwarded to submitScoreDetail; disposables
 * belongs to the caller and collects both the submit and the delayed-finish subscriptions.
 */
class StudentEvaluationDialog(
        private val activity: BaseActivity,
        private val lessonKey: String,
        private val lessonType: Int,
        private val teacherInfoId: String,
        private val classDuration: Long,
        private val disposables: CompositeDisposable
) : EvaluationDialog {
    /**
     * Stays null until the first showEvaluateDialog call and is then kept, so later show calls
     * reopen the same dialog with its rating and label selections intact.
     */
    private var evaluateDialog: NewDialog? = null
    private val dataSource: FudaoDataSource = kodeinConfig.direct.instance()
    private val configCache: GlobleConfigCache = kodeinConfig.direct.instance()
    /**
     * Inflated once with no parent and then set as the dialog content, so the child views below
     * keep their state across reopenings.
     */
    private val view: View = LayoutInflater.from(activity).inflate(R.layout.new_student_evaluate, null)
    private val ratingBar: RatingBar = view.findViewById(R.id.ratingBarStu)
    private val ratingDesc: TextView = view.findViewById(R.id.ratingDesTv)
    private val evaluateEditText: EditText = view.findViewById(R.id.evaluateEt)
    private val label1: TextView = view.findViewById(R.id.label1)
    private val label2: TextView = view.findViewById(R.id.label2)
    private val label3: TextView = view.findViewById(R.id.label3)
    private val label4: TextView = view.findViewById(R.id.label4)
    private val label5: TextView = view.findViewById(R.id.label5)
    private val label6: TextView = view.findViewById(R.id.label6)
    private val label7: TextView = view.findViewById(R.id.label7)
    private val label8: TextView = view.findViewById(R.id.label8)

    init {
        // Each tap flips the label's selected flag; postEvaluate reads that flag through an array
        // in the same label1 to label8 order, so both orders must match.
        arrayOf(label1, label2, label3, label4, label5, label6, label7, label8).forEach { temp ->
            temp.setOnClick {
                it.isSelected = !it.isSelected
            }
        }
    }

    override fun show(isEnd: Boolean) {
        // Minimum class length in minutes before the evaluation is asked for
        val configDuration = configCache.getShowFeedbackLimitTime().toLong()
        // classDuration is divided by 60 to compare in minutes: 1800 gives 30.0, which passes a
        // threshold of 30. isEnd always skips the dialog and finishes at once.
        if ((classDuration / 60.0f) >= configDuration && !isEnd) {
            // Reopens the dialog that was already built; only when none exists yet is it built and
            // shown.
            evaluateDialog?.show() ?: showEvaluateDialog()
        } else {
            finishTutoring()
        }
    }

    /**
     * Creates the dialog and attaches the rating listener only on the first call, then shows it
     * and logs the event. classSession is read with !!, so a missing session throws here and in
     * both button handlers.
     */
    private fun showEvaluateDialog() {
        if (evaluateDialog == null) {
            evaluateDialog = activity.createDialog1a {
                setDialogTitle(activity.getString(R.string.evaluateTeacher))
                setContentView(view)
                setCancelable(false)
                setPositiveButton("提交", false) {
                    BossLogCollector.logWithModule("pjls_skjm_tj_click", "pjls", NewUIClassSessionHolder.classSession!!.roomInfo.sessionId.toString())
                    postEvaluate(it)
                }
                setNegativeButton("暂不评价", true) {
                    BossLogCollector.logWithModule("pjls_skjm_zbpj_click", "pjls", NewUIClassSessionHolder.classSession!!.roomInfo.sessionId.toString())
                    finishTutoring()
                }
            }

            // Sits inside the null check, so it is attached only once. Only user changes update
            // the text: whole-star values get a description, and any other value, such as 2.5,
            // falls back to the prompt.
            ratingBar.setOnRatingBarChangeListener { _, rating, fromUser ->
                if (fromUser) {
                    val desc = when (rating) {
                        1.0f -> "非常差"
                        2.0f -> "差"
                        3.0f -> "一般"
                        4.0f -> "满意"
                        5.0f -> "非常满意"
                        else -> "请打分"
                    }
                    ratingDesc.text = desc
                }
            }
        }
        evaluateDialog?.show()
        // Changes only the height, to 400 dp converted to pixels; all other window attributes are
        // kept because the current attributes object is modified and assigned back.
        evaluateDialog?.dialog?.window?.let { it.attributes = it.attributes.apply { height = activity.dip(400) } }
        BossLogCollector.logWithModule("pjls_skjm_lt_click", "pjls", NewUIClassSessionHolder.classSession!!.roomInfo.sessionId.toString())
    }

    /**
     * Checks input before any network call. A rating that truncates to 0, or no selected label,
     * shows a toast and returns with the dialog still open. Otherwise the comment is the selected
     * label texts joined by 、, then ； and the trimmed free text if there is any. For example,
     * labels A and C plus "good" give "A、C；good".
     */
    private fun postEvaluate(dialog: Dialog) {
        val details = ArrayList<Int>()
        val star = ratingBar.rating
        if (star.toInt() == 0) {
            activity.showToast("请选择星级")
            return
        }
        val detail = StringBuilder()
        val labelList = arrayOf(label1, label2, label3, label4, label5, label6, label7, label8)
        labelList.forEachIndexed { index, textView ->
            if (textView.isSelected) {
                details.add(index)
                detail.append(textView.text).append("、")
            }
        }
        if (detail.isEmpty()) {
            activity.showToast("请对老师打分")
            return
        }
        // Drops the trailing 、 left by the loop; this works only because the empty case has
        // already returned.
        detail.deleteCharAt(detail.length - 1)

        val content = evaluateEditText.text.trim().toString()
        if (!content.isBlank() && content.isNotEmpty()) {
            detail.append("；").append(content)
        }

        val detailComment = detail.toString()
        // Shown before the request starts; onFinish hides it, then dismisses the dialog and calls
        // finishTutoring.
        activity.showProgress("")
        dataSource.submitScoreDetail(lessonKey, lessonType, teacherInfoId, star, detailComment).fdUiSubscribeBy(
                {
                    Timber.e(it)
                    activity.showToast("提交失败")
                },
                onNext = {
                    activity.showToast("提交成功")
                },
                onFail = {
                    Timber.e(it.msg)
                    activity.showToast("提交失败")
                },
                onFinish = {
                    activity.hideProgress()
                    dialog.dismiss()
                    finishTutoring()
                }
        ).addTo(disposables)
    }

    /**
     * Shared end path for short classes, declined evaluations and finished submits. It hides any
     * progress and tells the user the session is ending. After a one-second delay on the io
     * scheduler, it logs the exit and finishes the activity. Because the timer is added to
     * disposables, clearing them before it fires stops the activity from finishing.
     */
    private fun finishTutoring() {
        activity.hideProgress()
        activity.showToast("正在结束辅导...")
        Flowable.just(true)
                .delay(1000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .subscribeDefault(onComplete = {
                    BossLogCollector.logWithModule("gd_skjm_tckt_click", "gd", NewUIClassSessionHolder.classSession!!.roomInfo.sessionId.toString())
                    activity.finish()
                })
                .addTo(disposables)
    }


}
