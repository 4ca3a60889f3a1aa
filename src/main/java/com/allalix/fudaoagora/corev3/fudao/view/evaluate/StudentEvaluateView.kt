/*
 * Runs the after-lesson flow for a student: an optional teacher-rating dialog, then an optional
 * credit summary, then the host activity is closed. show() either redisplays the dialog it already
 * built or calls fetchExtendInfo(), which uses the course extension info, lessonType and
 * classDuration to pick the rating dialog (with or without a bean payment section) or an immediate
 * finish. Submitting checks the star and label input, posts the score and, when beans are paid,
 * the payment, then hands over to checkCreditDialog(). The label views, rootView and
 * evaluateDialog are shared state across these steps. Every subscription is added to the caller's
 * compositeDisposable.
 */
package com.allalix.fudaoagora.corev3.fudao.view.evaluate

import android.app.Dialog
import androidx.core.content.ContextCompat
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.aifudaolib.R
import com.google.gson.Gson
import com.allalix.base.subscribeWithCallbacks
import com.allalix.fudao.util.ToastUtil
import com.allalix.fudaobase.mvp.BaseActivity
import com.allalix.utils.extensions.setOnClick
import com.allalix.hfs.fudao.datasource.AppInfo
import com.allalix.hfs.fudao.datasource.fdUiSubscribeBy
import com.allalix.hfs.fudao.datasource.channel.api.entities.CourseExtensionInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.CreditItem
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.TaskResult
import com.allalix.hfs.fudao.datasource.channel.cache.GlobleConfigCache
import com.allalix.hfs.fudao.datasource.di.appKodein
import com.allalix.hfs.fudao.datasource.repositories.AfdDataSource
import com.allalix.hfs.fudao.datasource.repositories.FudaoDataSource
import com.allalix.hfs.fudao.datasource.repositories.TaskDataSource
import com.allalix.yxdnaui.NewDialog
import com.allalix.yxdnaui.createDialog1b
import com.allalix.yxsp.YxSP
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import org.jetbrains.anko.dip
import org.kodein.di.direct
import org.kodein.di.generic.instance
import timber.log.Timber
import java.util.concurrent.TimeUnit

/**
 * compositeDisposable belongs to the caller, and every request started here is added to it, so
 * disposing it drops pending callbacks. classDuration is divided by 60 before it is compared with
 * the configured feedback limit.
 */
class StudentEvaluateView(val activity: BaseActivity,
                          val lessonKey: String,
                          private val teacherInfoId: String,
                          private val lessonType: Int,
                          private val limitDoudou: Boolean,
                          private val classDuration: Long,
                          private val courseExtensionInfo: CourseExtensionInfo?,
                          val compositeDisposable: CompositeDisposable) : EvaluteView {

    /**
     * Stays null until showEvaluateDialog() first builds the dialog; after that, show() only
     * redisplays it, so star and label choices made earlier remain.
     */
    private var evaluateDialog: NewDialog? = null

    companion object {
        /**
         * Defaults to true when unset, so the credit dialog keeps appearing until the user ticks
         * the checkbox in it, which stores false.
         */
        private const val SHOW_CREDIT_DIALOG_KEY = "show_credit_dialog"
    }

    /**
     * All data sources are resolved from Kodein when the object is built, not when they are first
     * used.
     */
    private val taskDataSource: TaskDataSource = appKodein().direct.instance()
    private val fudaoDataSource: FudaoDataSource = appKodein().direct.instance()
    private val afdDataSource: AfdDataSource = appKodein().direct.instance()
    private val sharedPrefs: YxSP = appKodein().direct.instance()
    private val configCache: GlobleConfigCache = appKodein().direct.instance()

    private val inflater = LayoutInflater.from(activity)
    /**
     * Inflated once with no parent and later set as the dialog content; the label selection state
     * lives in these views and is both read and written by the methods below.
     */
    private val rootView = inflater.inflate(R.layout.student_evaluate, null)
    private val ratingBar = rootView.findViewById<RatingBar>(R.id.ratingbarStu)
    /**
     * With limitDoudou set, the user cannot change the bean count, so submitEvaluation reads
     * whatever rating the bar already holds.
     */
    private val beanRatingBar = rootView.findViewById<RatingBar>(R.id.ratingbarStuBean).apply {
        isEnabled = !limitDoudou
    }

    /**
     * label1 to label8 map to indexes 0 to 7 in the lists built by applyLocalEvaluate and
     * submitEvaluation, and those indexes are what LocalEvaluate saves, so both lists must keep
     * the same order.
     */
    private val label1 = rootView.findViewById<TextView>(R.id.lable1).apply {
        setOnClick {
            it.isSelected = !it.isSelected
        }
    }
    private val label2 = rootView.findViewById<TextView>(R.id.lable2).apply {
        setOnClick {
            it.isSelected = !it.isSelected
        }
    }
    private val label3 = rootView.findViewById<TextView>(R.id.lable3).apply {
        setOnClick {
            it.isSelected = !it.isSelected
        }
    }
    private val label4 = rootView.findViewById<TextView>(R.id.lable4).apply {
        setOnClick {
            it.isSelected = !it.isSelected
        }
    }
    private val label5 = rootView.findViewById<TextView>(R.id.lable5).apply {
        setOnClick {
            it.isSelected = !it.isSelected
        }
    }
    private val label6 = rootView.findViewById<TextView>(R.id.lable6).apply {
        setOnClick {
            it.isSelected = !it.isSelected
        }
    }
    private val label7 = rootView.findViewById<TextView>(R.id.lable7).apply {
        setOnClick {
            it.isSelected = !it.isSelected
        }
    }
    private val label8 = rootView.findViewById<TextView>(R.id.lable8).apply {
        setOnClick {
            it.isSelected = !it.isSelected
        }
    }

    /**
     * Showing the dialog a second time skips fetchExtendInfo and leaves the earlier input as it
     * was.
     */
    override fun show() {
        evaluateDialog?.run {
            show()
        } ?: fetchExtendInfo()
    }

    /**
     * 结束辅导，1秒后关闭页面
     */
    private fun finishAfterDelay() {
        // Callers may arrive while a progress indicator is showing, so it is hidden before the
        // toast appears and the one-second delay ends with activity.finish().
        activity.hideProgress()
        ToastUtil.showShortToast(activity, "正在结束辅导...")
        Flowable.just(true)
                .delay(1000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .subscribeWithCallbacks(onNext = {
                    activity.finish()
                })
    }

    /**
     * A courseExtensionInfo passed to the constructor saves a network request; otherwise the data
     * field of getCourseExtensionV2 is used.
     */
    private fun fetchExtendInfo() {
        val extendValue = courseExtensionInfo?.let {
            Flowable.just(it)
        } ?: afdDataSource.getCourseExtensionV2(lessonKey).map { it.data }

        activity.showProgress()
        extendValue
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally {
                    // doFinally hides the progress after either success or error, before the
                    // branch below opens a dialog or finishes.
                    activity.hideProgress()
                }
                .subscribe({
                    // Only type 3 reads the fetched info (needPayDoudou), and it shows the dialog
                    // whatever the duration. Other types need classDuration / 60 to reach the
                    // limit: with classDuration 1800 and a limit of 20, 30.0 >= 20 opens the
                    // dialog without beans, filled in from the saved evaluation.
                    when (lessonType) {
                        // Type 1 and the else branch both compare against
                        // getShowFeedbackLimitTime().
                        1 ->
                            if (classDuration / 60.0f >= configCache.getShowFeedbackLimitTime()) {

                                showEvaluateDialog(false, true)
                            } else {
                                finishAfterDelay()
                            }
                        3 -> showEvaluateDialog(it.needPayDoudou, false)
                        else -> {
                            //显示老师评分与评价
                            if (classDuration / 60.0f >= configCache.getShowFeedbackLimitTime()) {
                                showEvaluateDialog(false, true)
                            } else {
                                finishAfterDelay()
                            }
                        }
                    }
                }, {
                    Timber.d("获取是否需要支付豆豆throwable=${it.message}")
                    // When the fetch fails, the rating dialog still opens, with no bean section
                    // and no prefill.
                    showEvaluateDialog(false, false)
                }).addTo(compositeDisposable)
    }

    private fun applyLocalEvaluate() {
        // evaluate?.run skips the prefill when nothing usable is parsed. Saved indexes only switch
        // labels on and never switch any off; indexes outside 0..7 match no label.
        val evaluate = Gson().fromJson(sharedPrefs.getString("local_Evaluate_Content", ""), LocalEvaluate::class.java)
        evaluate?.run {
            ratingBar.rating = starNum
            listOf(label1, label2, label3, label4, label5, label6, label7, label8).forEachIndexed { index, textView ->
                if (labalIndexs.contains(index)) {
                    textView.isSelected = true
                }
            }
        }
    }

    private fun checkCreditDialog() {
        // Lesson types 3 and 4 never get the credit dialog and go straight to finishing.
        if (3 != lessonType && 4 != lessonType) {
            if (sharedPrefs.getBoolean(SHOW_CREDIT_DIALOG_KEY, true)) {
                activity.showProgressWithCancel("正在获取学分...", false)
                // Any error or fail result from getCurrentTask ends the flow with
                // finishAfterDelay, so the activity still closes.
                taskDataSource
                        .getCurrentTask(lessonKey)
                        .fdUiSubscribeBy(onError = { finishAfterDelay() },
                                onFail = { finishAfterDelay() },
                                onNext = { showCreditDialog(it) })
                        .addTo(compositeDisposable)
            } else {
                finishAfterDelay()
            }
        } else {
            finishAfterDelay()
        }
    }

    private fun showCreditDialog(result: TaskResult) {
        // Ends the "正在获取学分..." progress that checkCreditDialog started.
        activity.hideProgress()

        val creditView = activity.layoutInflater.inflate(R.layout.dialog_show_get_credit, null)
        val layoutCreditItems: LinearLayout = creditView.findViewById(R.id.layout_credit_items)
        val tvCredit: TextView = creditView.findViewById(R.id.tv_credit)
        val tvUnderStandCredit: TextView = creditView.findViewById(R.id.tv_understand_credit)
        // On a phone the hint opens the credit strategy screen and closes this activity; otherwise
        // only its text and style change and it has no click action.
        appKodein().direct.instance<AppInfo>().run {
            if (isPhone) {
                tvUnderStandCredit.setOnClickListener {
                    ARouter.getInstance().build("/fd_lesson/creditStrategyActivity").navigation()
                    finishAfterDelay()
                }
            } else {
                tvUnderStandCredit.text = "学分获取规则和礼物兑换等，用手机登录示例学堂APP!"
                tvUnderStandCredit.setTextColor(ContextCompat.getColor(activity, R.color.r07))
                tvUnderStandCredit.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.resources.getDimension(R.dimen.T02))
            }
        }
        val cbNoTrip: CheckBox = creditView.findViewById(R.id.cb_no_trip)
        // The stored flag is the inverse of the checkbox: ticking stores false, so later
        // checkCreditDialog calls finish without showing this dialog.
        cbNoTrip.setOnCheckedChangeListener { buttonView, isChecked -> sharedPrefs.putBoolean(SHOW_CREDIT_DIALOG_KEY, !isChecked) }
        // The nested setItemValue captures credit, so items from both requests below add to one
        // running total; creditSum values 2 and 3 show "+5".
        var credit = 0

        fun setItemValue(itemView: View, creditRecord: CreditItem) {
            // An unknown operation code leaves the item text at its layout default, but its
            // creditSum is still added to the total.
            val format = when (creditRecord.operation) {
                "2001" -> {
                    "今天上课老师表扬了%1d次,奖励%2d学分"
                }
                "2002" -> {
                    "今天上课感谢老师%1d次,奖励%2d学分"
                }
                "2003" -> {
                    "今天上课时长已有%1d课时,奖励%2d学分"
                }
                "2004" -> {
                    "今天课后评价老师%1d次,奖励%2d学分"
                }
                else -> {
                    null
                }
            }
            format?.run {
                // %1d and %2d are field widths, not argument positions, so count fills the first
                // slot and creditSum the second.
                itemView.findViewById<TextView>(R.id.tv_credit_item).text = String.format(this, creditRecord.count, creditRecord.creditSum)
            }
            credit += creditRecord.creditSum
            tvCredit.text = "+$credit"
        }
        // Items from this request go in at index 0, above anything already listed; the two
        // requests run at the same time, so the final order depends on when each item arrives.
        taskDataSource
                .triggerFinishClassTask(
                        lessonKey)
                .fdUiSubscribeBy(
                        onNext = { creditRecord ->
                            val itemView = activity.layoutInflater.inflate(R.layout.view_credit_item, null)
                            setItemValue(itemView, creditRecord)
                            layoutCreditItems.addView(itemView, 0)
                        })
                .addTo(compositeDisposable)
        // Only codes 2001, 2002 and 2004 are requested here; these items are appended at the
        // bottom.
        taskDataSource.getCreditItems(listOf("2001",
                "2002",
                "2004"))
                .fdUiSubscribeBy(onNext = { creditRecordList ->
                    creditRecordList.forEach { creditRecord ->
                        val itemView = activity.layoutInflater.inflate(R.layout.view_credit_item, null)
                        setItemValue(itemView, creditRecord)
                        layoutCreditItems.addView(itemView)
                    }
                }).addTo(compositeDisposable)

        // The dialog appears at once and fills in as the requests answer; it cannot be cancelled,
        // so 关闭 (or the phone-only hint) is the way out, and both end in finishAfterDelay.
        activity.createDialog1b {
            dialogTitle = "今天上课除了收获知识，还有学分哦！"
            setContentView(creditView)
            setCancelable(false)
            okButton(text = "关闭", onClick = { finishAfterDelay() })
        }.display()
    }

    /**
     * Checks run in order: stars, then labels, then (when paying) the bean count. Each failed
     * check shows a toast and returns with the dialog still open.
     */
    private fun submitEvaluation(payBean: Boolean, dialog: Dialog) {
        val labalIndexs = mutableListOf<Int>()
        val starNum: Float = ratingBar.rating
        // toInt() truncates, so a rating of 0.5 counts as no stars.
        if (starNum.toInt() == 0) {
            ToastUtil.showShortToast(activity, "请选择评星")
            return
        }
        val contentBuilder = StringBuilder()
        listOf(label1, label2, label3, label4, label5, label6, label7, label8).forEachIndexed { index, textView ->
            if (textView.isSelected) {
                labalIndexs.add(index)
                contentBuilder.append(textView.text).append("、")
            }
        }
        // Strips the trailing separator: labels "A" and "B" give "A、B".
        if (contentBuilder.isNotEmpty()) {
            contentBuilder.deleteCharAt(contentBuilder.length - 1)
        }
        // An empty builder here means no label was selected.
        if (contentBuilder.isEmpty()) {
            ToastUtil.showShortToast(activity, "请对本次辅导评价")
            return
        }
        val content = contentBuilder.toString()
        if (payBean) {
            // The bean count is truncated too, so 1.5 becomes 1 and is rejected by the minimum of
            // 2.
            val i = beanRatingBar.rating.toInt()
            if (i < 2) {
                ToastUtil.showShortToast(activity, "至少付2粒哦！")
                return
            }
            activity.showProgress()

            // In the paying path the score result is only logged; closing the dialog and moving on
            // depend solely on the deleteRecord call below.
            fudaoDataSource
                    .submitScoreDetail(lessonKey, lessonType, teacherInfoId, starNum, content)
                    .fdUiSubscribeBy(onError = { Timber.d(it) },
                            onFail = { Timber.d(it.msg) })
                    .addTo(compositeDisposable)

            // Success, or a fail with code 1004, dismisses the dialog and moves to
            // checkCreditDialog; any other fail or error shows a toast and leaves the dialog open
            // for another try.
            fudaoDataSource
                    .deleteRecord(lessonKey, i)
                    .fdUiSubscribeBy(onError = {
                        ToastUtil.showShortToast(activity, it.message ?: "未知错误")
                        Timber.e(it)
                    },
                            onFinish = { activity.hideProgress() },
                            onFail = {
                                ToastUtil.showShortToast(activity, it.msg)
                                if (it.code == -1) {
                                    Timber.e(it.msg)
                                }
                                if (it.code == 1004) {
                                    dialog.dismiss()
                                    checkCreditDialog()
                                }
                            },
                            onNext = {
                                ToastUtil.showShortToast(activity, "豆豆支付成功")
                                dialog.dismiss()
                                checkCreditDialog()
                            })
                    .addTo(compositeDisposable)

        } else {
            // Without beans, success, fail and error all go on to checkCreditDialog, and onFinish
            // dismisses the dialog.
            activity.showProgress()
            fudaoDataSource
                    .submitScoreDetail(lessonKey, lessonType, teacherInfoId, starNum, content)
                    .fdUiSubscribeBy(onError = {
                        Timber.d(it)
                        activity.hideProgress()
                        checkCreditDialog()
                    },
                            onFinish = { dialog.dismiss() },
                            onFail = {
                                Timber.d(it.msg)
                                activity.hideProgress()
                                checkCreditDialog()
                            },
                            onNext = {
                                if (lessonType == 1 || lessonType == 2 || lessonType == 4) {
                                    // Saved only for lesson types 1, 2 and 4 after a successful
                                    // submit; applyLocalEvaluate reads it back when a later dialog
                                    // is built with useLocalEvaluate.
                                    val localEvaluate = LocalEvaluate(starNum, labalIndexs, "")
                                    storeLocalEvaluate(localEvaluate)
                                }
                                ToastUtil.showShortToast(activity, "评价成功")
                                activity.hideProgress()
                                checkCreditDialog()
                            }).addTo(compositeDisposable)
        }
    }

    /**
     * The builder block runs only while evaluateDialog is null, so the first call's payBean and
     * useLocalEvaluate settle the bean section, the prefill and the payBean captured by the submit
     * handler. Later calls only reapply the size.
     */
    private fun showEvaluateDialog(payBean: Boolean, useLocalEvaluate: Boolean) {
        if (null == evaluateDialog) {

            evaluateDialog = activity.createDialog1b {
                dialogTitle = context.getString(R.string.evaluateTeacher)
                this@StudentEvaluateView.rootView.findViewById<View>(R.id.beanGroup).visibility = if (payBean) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
                if (useLocalEvaluate) {
                    applyLocalEvaluate()
                }
                setContentView(this@StudentEvaluateView.rootView)
                setCancelable(false)
                // dismissOnClick is false so a failed check keeps the dialog open;
                // submitEvaluation dismisses it itself once it moves on.
                okButton(text = "提交", dismissOnClick = false, onClick = {
                    submitEvaluation(payBean, this)
                })
            }
        }
        // The size is 310 by 400 dp, turned into pixels for the current screen density.
        val dialogHeight = activity.dip(400)
        evaluateDialog?.applySize(activity.dip(310), dialogHeight)
    }


    private fun storeLocalEvaluate(evaluate: LocalEvaluate) {
        // Each save overwrites the single stored entry, so only the most recent evaluation is
        // kept.
        val evaluateJson = Gson().toJson(evaluate)
        sharedPrefs.putString("local_Evaluate_Content", evaluateJson)
    }

}
