/*
 * Runs the student's end-of-lesson flow: rate the teacher, tag the lesson, maybe pay beans, then
 * see earned credits or leave. show() either redisplays the cached dialog or goes through
 * loadExtendInfo, which uses the lesson type and duration to open the evaluation dialog or finish
 * at once. The single inflated view keeps the star and bean ratings and eight toggle labels.
 * submitEvaluate checks and submits them, and every path then reaches showCreditOrFinish. Credits,
 * or the lack of them, end in finishTutoringDelayed, and preferences keep the last evaluation and
 * whether the credit dialog is wanted.
 */
package com.allalix.fudaoagora.corev4.fudao.view.evaluate

import android.app.Dialog
import androidx.core.content.ContextCompat
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView
import com.aifudaolib.R
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.Gson
import com.allalix.base.subscribeNext
import com.allalix.fudao.util.ToastUtil
import com.allalix.fudaobase.mvp.BaseActivity
import com.allalix.utils.extensions.setOnClick
import com.allalix.hfs.fudao.datasource.AppInfo
import com.allalix.hfs.fudao.datasource.fdUiSubscribeBy
import com.allalix.hfs.fudao.datasource.channel.api.entities.CourseExtensionInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.CreditItem
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.TaskResult
import com.allalix.hfs.fudao.datasource.channel.cache.GlobleConfigCache
import com.allalix.hfs.fudao.datasource.di.kodeinConfig
import com.allalix.hfs.fudao.datasource.repositories.AfdDataSource
import com.allalix.hfs.fudao.datasource.repositories.FudaoDataSource
import com.allalix.hfs.fudao.datasource.repositories.TaskDataSource
import com.allalix.yxdnaui.DialogView1a
import com.allalix.yxdnaui.NewDialog
import com.allalix.yxdnaui.afdDialog1b
import com.allalix.yxsp.YxSP
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import org.jetbrains.anko.dip
import org.kodein.di.direct
import org.kodein.di.generic.instance
import timber.log.Timber

/**
 * The data requests made here are added to the caller's compositeDisposable, so clearing it
 * cancels them along with the caller.
 */
class StudentEvaluateView(val activity: BaseActivity, val lessonKey: String,
                          private val teacherInfoId: String,
                          private val lessonType: Int,
                          private val limitDoudou: Boolean,
                          private val classDuration: Long,
                          private val courseExtensionInfo: CourseExtensionInfo?,
                          val compositeDisposable: CompositeDisposable) : EvaluteView {
    companion object {
        /**
         * Read with a default of true, so the credit dialog shows until turned off. The credit
         * dialog's checkbox writes this key by its literal text, so both places must change
         * together.
         */
        private const val showCreditDialogKey = "show_credit_dialog"
    }

    /**
     * Dependencies are resolved from kodeinConfig as soon as the view is constructed.
     */
    private val taskDataSource: TaskDataSource = kodeinConfig.direct.instance()
    private val fudaoDataSource: FudaoDataSource = kodeinConfig.direct.instance()
    private val afdDataSource: AfdDataSource = kodeinConfig.direct.instance()
    private val sp: YxSP = kodeinConfig.direct.instance()
    private val configCache: GlobleConfigCache = kodeinConfig.direct.instance()

    /**
     * Built once by showEvaluateDialog and kept so later show() calls redisplay the same dialog
     * with the user's current choices.
     */
    private var evaluateDialog: NewDialog? = null

    private val inflater = LayoutInflater.from(activity)

    /**
     * Inflated once with no parent and placed by both dialog builders, so ratings and label
     * selections survive closing and reopening.
     */
    private val view = inflater.inflate(R.layout.student_evaluate, null)

    private val starRatingBar: RatingBar = view.findViewById(R.id.ratingbarStu)

    /**
     * When limitDoudou is true the user cannot change this bar, so submitEvaluate reads whatever
     * rating it holds.
     */
    private val beanRatingBar: RatingBar = view.findViewById<RatingBar>(R.id.ratingbarStuBean)
            .apply {
                isEnabled = !limitDoudou
            }


    /**
     * Each label's selected state is the only record of the choice. submitEvaluate reads it, and
     * fillLocalEvaluate restores it by position in the label1..label8 order, so reordering that
     * list changes what saved indices mean.
     */
    private val label1: TextView = view.findViewById<TextView>(R.id.lable1)
            .apply {
                setOnClick {
                    it.isSelected = !it.isSelected
                }
            }

    private val label2: TextView = view.findViewById<TextView>(R.id.lable2)
            .apply {
                setOnClick {
                    it.isSelected = !it.isSelected
                }
            }
    private val label3: TextView = view.findViewById<TextView>(R.id.lable3)
            .apply {
                setOnClick {
                    it.isSelected = !it.isSelected
                }
            }
    private val label4: TextView = view.findViewById<TextView>(R.id.lable4)
            .apply {
                setOnClick {
                    it.isSelected = !it.isSelected

                }
            }
    private val label5: TextView = view.findViewById<TextView>(R.id.lable5)
            .apply {
                setOnClick {
                    it.isSelected = !it.isSelected

                }
            }
    private val label6: TextView = view.findViewById<TextView>(R.id.lable6)
            .apply {
                setOnClick {
                    it.isSelected = !it.isSelected
                }
            }
    private val label7: TextView = view.findViewById<TextView>(R.id.lable7)
            .apply {
                setOnClick {
                    it.isSelected = !it.isSelected
                }
            }
    private val label8: TextView = view.findViewById<TextView>(R.id.lable8)
            .apply {
                setOnClick {
                    it.isSelected = !it.isSelected
                }
            }

    /**
     * If loadExtendInfo ended by finishing instead of showing, evaluateDialog stays null and a
     * later call loads again.
     */
    override fun show() {
        if (evaluateDialog != null) {
            evaluateDialog?.show()
            return
        }
        loadExtendInfo()
    }

    private fun finishTutoringDelayed() {
        // Callers arrive with progress showing, so it is hidden first. The activity finishes 1000
        // ms after the toast.
        activity.hideProgress()
        ToastUtil.showShortToast(activity, "正在结束辅导...")
        Flowable.just(true)
                .delay(1000L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .subscribeNext {
                    activity.finish()
                }
    }

    private fun loadExtendInfo() {
        // A supplied courseExtensionInfo skips the network call. Only lesson type 3 reads the
        // result, through needPayDoudou.
        val flowable = courseExtensionInfo?.let {
            Flowable.just(it)
        } ?: afdDataSource.getCourseExtensionV2(lessonKey)
                .map {
                    it.data
                }
        // doFinally hides this progress on both success and error.
        activity.showProgress()
        flowable.observeOn(AndroidSchedulers.mainThread())
                .doFinally(Action {
                    activity.hideProgress()
                })
                .subscribe({
                    when (lessonType) {
                        1 -> {
                            // For type 1, short classes skip the evaluation and finish. For
                            // example, classDuration 1800 gives 30.0, which is compared with
                            // configCache.getShowFeedbackLimitTime(). Other types except 3 compare with configFlag.
                            if (classDuration / 60.0f >= configCache.getShowFeedbackLimitTime()) {
                                showEvaluateDialog(false, true)
                            } else {
                                finishTutoringDelayed()
                            }
                        }
                        3 -> {
                            // Type 3 skips the duration check and the prefill, and shows the bean
                            // group only when the extension info asks for payment.
                            showEvaluateDialog(it.needPayDoudou)
                        }
                        else -> {
                            // Same threshold and outcome as type 1.
                            if (classDuration / 60.0f >= configCache.getShowFeedbackLimitTime()) {
                                showEvaluateDialog(false, true)
                            } else {
                                finishTutoringDelayed()
                            }
                        }
                    }
                }, {
                    // On a failed load the dialog opens without bean payment or prefill, whatever
                    // the lesson type or duration.
                    Timber.d("获取是否需要支付豆豆throwable=${it.message}")
                    showEvaluateDialog(false)
                }).addTo(compositeDisposable)
    }

    private fun fillLocalEvaluate() {
        // Restores the last saved evaluation. It only sets labels to selected and never clears
        // them, so earlier selections remain. For example, saved labalIndexs [0, 3] selects label1
        // and label4. If parsing yields null, nothing changes.
        sp.getString("local_Evaluate_Content", "")
                .let {
                    Gson().fromJson(it, LocalEvaluate::class.java)
                            ?.apply {
                                starRatingBar.rating = starNum
                                listOf(label1, label2, label3, label4, label5, label6, label7, label8)
                                        .forEachIndexed { index, textView ->
                                            if (labalIndexs.contains(index)) {
                                                textView.isSelected = true
                                            }
                                        }
                            }
                }
    }

    /**
     * 获取并显示学分
     */
    private fun showCreditOrFinish() {
        // Types 3 and 4 never show credits. Other types show them unless the preference was
        // switched off.
        when (lessonType) {
            3, 4 -> finishTutoringDelayed()
            else -> {
                if (sp.getBoolean(showCreditDialogKey, true)) {
                    activity.showProgressWithCancel("正在获取学分...", false)
                    // The submitTask result feeds the credit dialog. Errors and failures finish
                    // instead, so the user is never stuck here.
                    val disposable = taskDataSource.submitTask(lessonKey)
                            .fdUiSubscribeBy(
                                    onError = { finishTutoringDelayed() },
                                    onFail = { finishTutoringDelayed() },
                                    onNext = {
                                        showCreditDialog(it)
                                    }
                            )
                    disposable.addTo(compositeDisposable)
                } else {
                    finishTutoringDelayed()
                }
            }
        }
    }

    private fun saveLocalEvaluate(localEvaluate: LocalEvaluate) {
        // Stored as JSON under the key fillLocalEvaluate reads.
        sp.putString("local_Evaluate_Content", Gson().toJson(localEvaluate))
    }

    private fun showCreditDialog(taskResult: TaskResult) {
        activity.hideProgress()
        val root = activity.layoutInflater.inflate(R.layout.dialog_show_get_credit, null)
        val itemGroup = root.findViewById<LinearLayout>(R.id.layout_credit_items)
        val creditTv = root.findViewById<TextView>(R.id.tv_credit)
        val understandCreditTv = root.findViewById<TextView>(R.id.tv_understand_credit)
        // On phones the link opens the credit strategy screen and also starts finishing this
        // activity. Elsewhere it becomes plain styled text with no action.
        if (kodeinConfig.direct.instance<AppInfo>().isPhone) {
            understandCreditTv.setOnClickListener {
                ARouter.getInstance().build("/fd_lesson/creditStrategyActivity").navigation()
                finishTutoringDelayed()
            }
        } else {
            understandCreditTv.text = "学分获取规则和礼物兑换等，用手机登录示例APP!"
            understandCreditTv.setTextColor(ContextCompat.getColor(activity, R.color.r07))
            understandCreditTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.resources.getDimension(R.dimen.T02))

        }
        // Checking the box writes false, which stops the dialog in later lessons. Unchecking
        // writes true again.
        root.findViewById<CheckBox>(R.id.cb_no_trip)
                .setOnCheckedChangeListener { _, isChecked ->
                    sp.putBoolean("show_credit_dialog", !isChecked)
                }
        // One running total is shared by items from both requests. Each item adds its creditSum
        // and rewrites the header, so items worth 3 and 5 show "+3" and then "+8".
        var credit = 0
        val setItemValue: (View, CreditItem) -> Unit = { itemView, creditRecord ->
            val format = when (creditRecord.operation) {
                "2001" -> "今天上课老师表扬了%1d次,奖励%2d学分"
                "2002" -> "今天上课感谢老师%1d次,奖励%2d学分"
                "2003" -> "今天上课时长已有%1d课时,奖励%2d学分"
                "2004" -> "今天课后评价老师%1d次,奖励%2d学分"
                else -> {
                    // Any other operation code leaves the item's inflated text unchanged but still
                    // counts toward the total.
                    null
                }
            }
            format?.also {
                itemView.findViewById<TextView>(R.id.tv_credit_item)
                        .text = String.format(it, creditRecord.count, creditRecord.creditSum)
            }

            credit += creditRecord.creditSum
            creditTv.text = "+$credit"
        }
        // The finish-class item goes in at position 0, so it heads the list whichever request
        // answers first.
        taskDataSource.triggerFinishClassTask(lessonKey)
                .fdUiSubscribeBy(onNext = {
                    val classHourItem = activity.layoutInflater.inflate(R.layout.view_credit_item, null)
                    setItemValue(classHourItem, it)
                    itemGroup.addView(classHourItem, 0)
                })
                .addTo(compositeDisposable)
        // Items for these codes are appended in the order returned, after any item already
        // present.
        taskDataSource.getCreditItems(listOf("2001", "2002", "2004"))
                .fdUiSubscribeBy(onNext = {
                    it.forEach {
                        val classHourItem = activity.layoutInflater.inflate(R.layout.view_credit_item, null)
                        setItemValue(classHourItem, it)
                        itemGroup.addView(classHourItem)
                    }
                })
                .addTo(compositeDisposable)
        // The dialog opens at once and fills in as the two requests answer. Being non-cancelable,
        // it closes only through the button, which finishes the activity.
        activity.afdDialog1b {
            dialogTitle = "今天上课除了收获知识，还有学分哦！"
            setContentView(root)
            setCancelable(false)
            okButton("关闭") {
                finishTutoringDelayed()
            }
        }.show()
    }

    private fun showEvaluateDialog(payBean: Boolean, useLocalEvaluate: Boolean = false) {
        // Built only once, so the payBean and useLocalEvaluate of the first call stay in effect.
        // Later calls just reshow, and submitEvaluate receives the first payBean.
        evaluateDialog = evaluateDialog ?: activity.afdDialog1b {
            dialogTitle = context.getString(R.string.evaluateTeacher)
            view.findViewById<View>(R.id.beanGroup).visibility = if (payBean) {
                View.VISIBLE
            } else {
                View.GONE
            }

            if (useLocalEvaluate) {
                fillLocalEvaluate()
            }
            setContentView(view)
            setCancelable(false)
            // The dialog is passed to submitEvaluate, which dismisses it only after a submission
            // outcome allows it.
            okButton("提交", false) {
                submitEvaluate(payBean, this)
            }
        }
        // The 400dp width is applied again on every show.
        evaluateDialog?.run { applyWidth(activity.dip(400)); show() }
    }


    /**
     * Builds the same evaluation content on a DialogView1a, adding side padding and a second
     * button. That button skips evaluation and goes straight to showCreditOrFinish.
     */
    private fun showEvaluateDialogContent(dialogView: DialogView1a, payBean: Boolean, useLocalEvaluate: Boolean) {
        dialogView.apply {
            setDialogTitle(context.getString(R.string.evaluateTeacher))
            view.findViewById<View>(R.id.beanGroup).visibility = if (payBean) {
                View.VISIBLE
            } else {
                View.GONE
            }
            view.findViewById<View>(R.id.evaluateScroll).setPadding(context.dip(20), 0, context.dip(20), 0)
            if (useLocalEvaluate) {
                fillLocalEvaluate()
            }
            setContentView(view)
            setCancelable(false)
            positiveButton("提交", false) { dialog ->
                submitEvaluate(payBean, dialog)
            }
            negativeButton("结束辅导", true) {
                showCreditOrFinish()
            }
        }
    }

    /**
     * 提交评价
     */
    private fun submitEvaluate(payBean: Boolean, dialog: Dialog) {
        // Positions of the selected labels, saved after a successful submit so fillLocalEvaluate
        // can restore them.
        val localComment = mutableListOf<Int>()

        val beanNums = beanRatingBar.rating
        val score = starRatingBar.rating
        // toInt truncates, so a 0.5-star rating is treated the same as no rating.
        if (score.toInt() == 0) {
            ToastUtil.showShortToast(activity, "请选择评星")
            return
        }
        val lableContent = StringBuilder()
        // Builds the description from the selected labels in list order. For example, label1 and
        // label3 give "text1、text3、", and the trailing separator is removed just below.
        listOf(label1, label2, label3, label4, label5, label6, label7, label8)
                .forEachIndexed { index, textView ->
                    if (textView.isSelected) {
                        localComment.add(index)
                        lableContent.append(textView.text).append("、")
                    }
                }
        if (lableContent.isNotEmpty()) {
            lableContent.deleteCharAt(lableContent.length - 1)
        }
        // At least one label is required, so an empty selection stops here.
        if (lableContent.isEmpty()) {
            ToastUtil.showShortToast(activity, "请对本次辅导评价")
            return
        }
        val desc = lableContent.toString()

        if (payBean) {
            // Truncated like the score: 1.5 beans becomes 1 and is rejected, and 2.0 or more
            // proceeds.
            val beanNum = beanNums.toInt()
            if (beanNum < 2) {
                ToastUtil.showShortToast(activity, "至少付2粒哦！")
                return
            }
            activity.showProgress()
            // The score submission's outcome is only logged. The bean payment's result alone
            // decides whether the dialog closes.
            fudaoDataSource.submitScoreDetail(lessonKey, lessonType, teacherInfoId, score, desc)
                    .fdUiSubscribeBy(onError = {
                        Timber.d(it)
                    }, onFail = {
                        Timber.d(it.msg)
                    })
                    .addTo(compositeDisposable)
            // Progress is hidden in onFinish. On failure the dialog stays open for another try,
            // except for code 1004.
            fudaoDataSource.deleteRecord(lessonKey, beanNum)
                    .fdUiSubscribeBy(
                            onError = {
                                ToastUtil.showShortToast(activity, it.message ?: "未知错误")
                                Timber.e(it)
                            },
                            onFinish = {
                                activity.hideProgress()
                            },
                            onFail = {
                                ToastUtil.showShortToast(activity, it.msg)
                                if (it.code == -1) {
                                    Timber.e(it.msg)
                                }
                                if (it.code == 1004) {
                                    // Code 1004 shows its message and then continues exactly like
                                    // a successful payment.
                                    dialog.dismiss()
                                    showCreditOrFinish()
                                }
                            },
                            onNext = {
                                ToastUtil.showShortToast(activity, "豆豆支付成功")
                                dialog.dismiss()
                                showCreditOrFinish()
                            }
                    )
                    .addTo(compositeDisposable)
        } else {
            // Without bean payment, success, error and failure all continue to showCreditOrFinish,
            // and onFinish dismisses the dialog.
            activity.showProgress()
            fudaoDataSource.submitScoreDetail(lessonKey, lessonType, teacherInfoId, score, desc)
                    .fdUiSubscribeBy(onError = {
                        Timber.d(it)
                        activity.hideProgress()
                        showCreditOrFinish()
                    }, onFinish = {
                        dialog.dismiss()
                    }, onFail = {
                        Timber.d(it.msg)
                        activity.hideProgress()
                        showCreditOrFinish()
                    }, onNext = {
                        when (lessonType) {
                            // Only these types save the evaluation. Type 3 never saves it, and its
                            // dialog never prefills.
                            1, 2, 4 -> {
                                saveLocalEvaluate(LocalEvaluate(score, localComment, ""))
                            }
                        }
                        ToastUtil.showShortToast(activity, "评价成功")
                        activity.hideProgress()
                        showCreditOrFinish()
                    })
                    .addTo(compositeDisposable)
        }
    }

}
