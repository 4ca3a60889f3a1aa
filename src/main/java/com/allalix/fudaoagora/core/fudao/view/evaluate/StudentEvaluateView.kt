/*
 * Runs the student's end-of-lesson teacher evaluation inside a dialog and then closes the hosting
 * activity. clearCache either reshows the dialog it already built or loads course extension info.
 * That info, together with mode and lessonDuration, decides whether to show the form (with or
 * without the bean payment group, possibly pre-filled from the last saved evaluation) or to finish
 * at once. Submitting checks stars, labels and bean count, posts the evaluation and optional
 * payment, then onFinishEvaluate may show a credit summary before finishEvaluate closes the
 * activity. One inflated rootView holds all form state, and every subscription except the delayed
 * finish is added to compositeDisposable.
 */
package com.allalix.fudaoagora.core.fudao.view.evaluate

import android.app.Dialog
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView
import android.support.v4.content.ContextCompat
import com.alibaba.android.arouter.launcher.ARouter
import com.aifudaolib.R
import com.google.gson.Gson
import com.allalix.base.subscribeSafe
import com.allalix.hfs.fudao.AppInfo
import com.allalix.hfs.fudao.datasource.mySubscribe
import com.allalix.hfs.fudao.datasource.channel.api.entities.CourseExtensionInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.CreditItem
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.TaskResult
import com.allalix.hfs.fudao.datasource.channel.cache.GlobleConfigCache
import com.allalix.hfs.fudao.datasource.di.fudaoKodein
import com.allalix.hfs.fudao.datasource.repositories.AfdDataSource
import com.allalix.hfs.fudao.datasource.repositories.FudaoDataSource
import com.allalix.hfs.fudao.datasource.repositories.TaskDataSource
import com.allalix.hfs.fudao.extensions.view.onClick
import com.allalix.hfs.fudao.mvp.BaseActivity
import com.allalix.yxdnaui.DialogView1a
import com.allalix.yxdnaui.NewDialog
import com.allalix.yxdnaui.buildDialog1b
import com.allalix.yxsp.YxSP
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Action
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import org.jetbrains.anko.dip
import org.kodein.di.direct
import org.kodein.di.generic.instance
import timber.log.Timber
import java.util.concurrent.TimeUnit

/**
 * lessonKey identifies the lesson in every request, mode selects the gating and persistence rules,
 * and readOnly affects only the bean rating bar.
 */
class StudentEvaluateView(val activity: BaseActivity,
                          val lessonKey: String,
                          private val teacherInfoId: String,
                          private val mode:Int,
                          private val readOnly: Boolean,
                          private val lessonDuration: Long,
                          private val extensionInfo: CourseExtensionInfo?,
                          val compositeDisposable: CompositeDisposable
) : EvaluteView{

    /**
     * Each data source and the preference store is resolved once from fudaoKodein when the view is
     * constructed.
     */
    private val taskDataSource = fudaoKodein.direct.instance<TaskDataSource>()
    private val fudaoDataSource = fudaoKodein.direct.instance<FudaoDataSource>()
    private val afdDataSource = fudaoKodein.direct.instance<AfdDataSource>()
    private val sp = fudaoKodein.direct.instance<YxSP>()
    private val configCache = fudaoKodein.direct.instance<GlobleConfigCache>()

    private val inflater = LayoutInflater.from(activity)

    /**
     * This single form view is placed into the dialog by both showEvaluateDialog and
     * EvaluateDialogSetup, and postEvaluate reads its widgets directly.
     */
    private val rootView = inflater.inflate(R.layout.student_evaluate, null)

    private val ratingBarStu = rootView.findViewById<RatingBar>(R.id.ratingbarStu)

    /**
     * The bean count chosen here is read in postEvaluate only when payBean is true; read-only mode
     * disables the control.
     */
    private val ratingBarBean = rootView.findViewById<RatingBar>(R.id.ratingbarStuBean).also {
        it.isEnabled = !readOnly
    }

    /**
     * Each label toggles its selected state on click. postEvaluate collects selected labels by
     * their position 0 to 7 in label1..label8, and restoreLocalEvaluate uses the same positions.
     */
    private val label1 = rootView.findViewById<TextView>(R.id.lable1).also {
        it.onClick {
            it.isSelected = !it.isSelected
        }
    }
    private val label2 = rootView.findViewById<TextView>(R.id.lable2).also {
        it.onClick {
            it.isSelected = !it.isSelected
        }
    }
    private val label3 = rootView.findViewById<TextView>(R.id.lable3).also {
        it.onClick {
            it.isSelected = !it.isSelected
        }
    }
    private val label4 = rootView.findViewById<TextView>(R.id.lable4).also {
        it.onClick {
            it.isSelected = !it.isSelected
        }
    }
    private val label5 = rootView.findViewById<TextView>(R.id.lable5).also {
        it.onClick {
            it.isSelected = !it.isSelected
        }
    }
    private val label6 = rootView.findViewById<TextView>(R.id.lable6).also {
        it.onClick {
            it.isSelected = !it.isSelected
        }
    }
    private val label7 = rootView.findViewById<TextView>(R.id.lable7).also {
        it.onClick {
            it.isSelected = !it.isSelected
        }
    }
    private val label8 = rootView.findViewById<TextView>(R.id.lable8).also {
        it.onClick {
            it.isSelected = !it.isSelected
        }
    }

    companion object {
        /**
         * Preference key for whether to offer the credit dialog after evaluating; a missing value
         * counts as true, and checking the box in showCreditDialog stores false.
         */
        private const val SHOW_CREDIT_DIALOG_KEY = "show_credit_dialog"
    }

    /**
     * Built lazily on the first showEvaluateDialog call; once it is set, clearCache only reshows
     * it instead of reloading course info.
     */
    private var dialog: NewDialog? = null

    /**
     * A second call after the dialog exists skips the network request and the mode checks
     * entirely.
     */
    override fun clearCache() {
        if (null != dialog) {
            dialog?.show()
        } else {
            getExtendInfo()
        }
    }

    private fun getExtendInfo(){
        // A supplied extensionInfo avoids the request; otherwise the response's data field is
        // used.
        val flowable = if (null != extensionInfo) {
            Flowable.just(extensionInfo)
        } else {
            afdDataSource.getCourseExtensionInfo(lessonKey).map { it.data }
        }
        activity.showProgress()
        flowable.observeOn(AndroidSchedulers.mainThread())
                .a(Action {
                    activity.dismissProgress()
                })
                .subscribe({
                    // Mode 1 and the default branch gate on lesson length: lessonDuration is
                    // divided by 60 and compared with that mode's configured minimum. For example,
                    // 1800 gives 30.0, which passes a minimum of 20 and shows the form pre-filled
                    // from the saved evaluation, while 600 gives 10.0 and finishes straight away.
                    // Only mode 3 reads needPayDoudou to decide whether beans are charged.
                    when(mode) {
                        1-> {
                            if(lessonDuration / 60f >= configCache.mode1EvaluateMinMinutes()) {
                                showEvaluateDialog(payBean = false, useLocalEvaluate = true)
                            } else {
                                finishEvaluate()
                            }
                        }
                        3->{
                            showEvaluateDialog(it.needPayDoudou)
                        }
                        else-> {
                            if(lessonDuration / 60f >= configCache.evaluateMinMinutes()) {
                                showEvaluateDialog(payBean = false, useLocalEvaluate = true)
                            } else {
                                finishEvaluate()
                            }
                        }
                    }
                }, {
                    // On failure the form opens without the bean group and without restoring saved
                    // answers, whatever the mode or duration.
                    Timber.b("获取是否需要支付豆豆throwable=${it.message}")
                    showEvaluateDialog(false)
                }).addTo(compositeDisposable)
    }

    /**
     * payBean shows or hides the bean group and useLocalEvaluate pre-fills from preferences; both
     * take effect only when the dialog is first built, since later calls reuse it.
     */
    private fun showEvaluateDialog(payBean: Boolean, useLocalEvaluate:Boolean = false) {
        if (null == dialog) {
            dialog = activity.buildDialog1b {
                dialogTitle = context.getString(R.string.evaluateTeacher)
                rootView.findViewById<View>(R.id.beanGroup).visibility = if (payBean) View.VISIBLE else View.GONE
                if(useLocalEvaluate) {
                    restoreLocalEvaluate()
                }
                setContentView(rootView)
                setCancelable(false)
                // The submit handler receives the dialog so that postEvaluate can dismiss it only
                // after its requests report back.
                button("提交", false) { dialog ->
                    postEvaluate(payBean, dialog)
                }
            }
        }

        // 400 dp is converted to pixels for the current screen density.
        dialog?.showWithHeight(activity.dip(400))
    }

    private fun postEvaluate(payBean: Boolean, dialog: Dialog) {
        val labalIndexs = mutableListOf<Int>()
        val starNum = ratingBarStu.rating
        // Ratings below 1 truncate to 0, so a half-star rating is rejected here.
        if (starNum.toInt() == 0) {
            activity.toast("请选择评星")
            return
        }
        val sb = StringBuilder()
        // Each selected label adds both its index and its text. With label1 and label3 selected,
        // the builder holds text1、text3、 and the trailing separator is removed next.
        arrayOf(label1, label2, label3, label4, label5, label6, label7, label8).forEachIndexed { idx, v ->
            if (v.isSelected) {
                labalIndexs.add(idx)
                sb.append(v.text).append("、")
            }
        }
        // The separator is a single character, so deleting one character removes it.
        if (sb.length > 0) {
            sb.deleteCharAt(sb.length - 1)
        }
        if (sb.length == 0) {
            activity.toast("请对本次辅导评价")
            return
        }
        val labelContent = sb.toString()
        if (payBean) {
            val beanCnt = ratingBarBean.rating.toInt()
            // The bean rating's whole stars give the bean count; fewer than 2 stops before any
            // request is sent.
            if (beanCnt < 2) {
                activity.toast("至少付2粒哦！")
                return
            }
            // Evaluation and payment are sent independently, not chained. Evaluation failures are
            // only logged, and only the payment callbacks clear the progress and close the dialog.
            activity.showProgress()

            //上传评价
            fudaoDataSource.submitEvaluation(lessonKey, mode, teacherInfoId, starNum, labelContent)
                    .mySubscribe(
                            onError = {
                                Timber.b(it)
                            },
                            onHttpError = {
                                Timber.b(it.msg)
                            }
                    ).addTo(compositeDisposable)

            //支付豆豆
            fudaoDataSource.payDoudou(lessonKey, beanCnt)
                    .mySubscribe(
                            onError = {
                                activity.dismissProgress()
                                activity.toast(it.message ?: "未知错误")
                                Timber.e(it)
                            },
                            onComplete = {
                                activity.dismissProgress()
                            },
                            onHttpError = {
                                activity.dismissProgress()
                                activity.toast(it.msg)
                                if (it.code == -1) {
                                    Timber.e(it.msg)
                                }
                                if (it.code == 1004) {
                                    // Code 1004 is handled like a successful payment: the dialog
                                    // closes and the finish flow continues.
                                    dialog.dismiss()
                                    onFinishEvaluate()
                                }
                            },
                            onNext = {
                                activity.toast("豆豆支付成功")
                                dialog.dismiss()
                                onFinishEvaluate()
                            }
                    ).addTo(compositeDisposable)


        } else {
            activity.showProgress()
            // Without payment, onComplete closes the dialog and starts the finish flow; the error
            // callbacks here only log.
            fudaoDataSource.submitEvaluation(lessonKey, mode, teacherInfoId, starNum, labelContent)
                    .mySubscribe(
                            onError = {
                                Timber.b(it)
                            },
                            onHttpError = {
                                Timber.b(it.msg)
                            },
                            onComplete = {
                                activity.dismissProgress()
                                dialog.dismiss()
                                onFinishEvaluate()
                            },
                            onNext = {
                                if(mode == 1 ||
                                        mode == 2 ||
                                        mode == 4) {
                                    // Only modes 1, 2 and 4 keep the submitted stars and label
                                    // indexes for pre-filling the next evaluation; the third field
                                    // is saved as an empty string.
                                    saveLocalEvaluate(LocalEvaluate(starNum, labalIndexs, ""))
                                }
                                activity.toast("评价成功")
                            }
                    ).addTo(compositeDisposable)
        }
    }

    private fun saveLocalEvaluate(evaluate: LocalEvaluate) {
        val json = Gson().toJson(evaluate)
        // The evaluation is stored as JSON under one fixed key, so each save replaces the previous
        // one.
        sp.putString("local_Evaluate_Content", json)
    }

    private fun restoreLocalEvaluate() {
        val content = sp.getString("local_Evaluate_Content","")
        // The null check leaves the form unchanged when the stored value does not parse to an
        // object.
        val evaluate = Gson().fromJson<LocalEvaluate>(content, LocalEvaluate::class.java)
        if(null != evaluate) {
            ratingBarStu.rating = evaluate.starNum
            // This only sets matching labels to selected; labels that are already selected are
            // never cleared.
            listOf(label1, label2, label3, label4, label5, label6, label7, label8).forEachIndexed { index, view ->
                if(evaluate.labalIndexs.contains(index)) {
                    view.isSelected = true
                }
            }
        }
    }

    private fun onFinishEvaluate() {
        // Modes 3 and 4 never see the credit dialog. Other modes fetch the task result only while
        // the preference flag is true, and any request failure falls back to finishing.
        if (mode != 3 && mode != 4) {
            if (sp.getBoolean(SHOW_CREDIT_DIALOG_KEY, true)) {
                activity.showProgress("正在获取学分...",false)
                taskDataSource.getTaskResult(lessonKey)
                        .mySubscribe(
                                onError = {
                                    finishEvaluate()
                                },
                                onHttpError = {
                                    finishEvaluate()
                                },
                                onNext = { result ->
                                    showCreditDialog(result)
                                }
                        ).addTo(compositeDisposable)
            } else {
                finishEvaluate()
            }
        } else {
            finishEvaluate()
        }
    }

    /**
     * Shared exit path: it clears progress, announces the end, then finishes the activity about
     * one second later. This subscription is not added to compositeDisposable, so disposing that
     * container does not cancel it.
     */
    private fun finishEvaluate() {
        activity.dismissProgress()
        activity.toast("正在结束辅导...")
        Flowable.just(true).delay(1000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io()).subscribeSafe {
                    activity.finish()
                }
    }

    private fun showCreditDialog(result: TaskResult) {
        activity.dismissProgress()
        val child = activity.layoutInflater.inflate(R.layout.dialog_show_get_credit, null)
        val itemsLayout = child.findViewById<LinearLayout>(R.id.layout_credit_items)
        val tvCredit = child.findViewById<TextView>(R.id.tv_credit)
        val tvUnder = child.findViewById<TextView>(R.id.tv_understand_credit)
        val appInfo = fudaoKodein.direct.instance<AppInfo>()
        // On phone apps the link opens the credit strategy screen and also finishes this activity.
        // Otherwise the link is replaced by a static notice restyled with color r07 and size T02.
        if (appInfo.isPhoneApp()) {
            tvUnder.setOnClickListener {
                ARouter.getInstance().build("/fd_lesson/creditStrategyActivity").navigation()
                finishEvaluate()
            }
        } else {
            tvUnder.text = "学分获取规则和礼物兑换等，用手机登录示例APP!"
            tvUnder.setTextColor(ContextCompat.getColor(activity, R.color.r07))
            tvUnder.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.resources.getDimension(R.dimen.T02))
        }
        val cbNoTrip = child.findViewById<CheckBox>(R.id.cb_no_trip)
        // Checking the box stores false under SHOW_CREDIT_DIALOG_KEY, so onFinishEvaluate skips
        // this dialog next time; unchecking it stores true again.
        cbNoTrip.setOnCheckedChangeListener { _, isChecked ->
            sp.putBoolean(SHOW_CREDIT_DIALOG_KEY, !isChecked)
        }
        // Both credit requests below share this one function object, so credit accumulates across
        // all items: sums of 3 and then 5 show +3, then +8.
        val setItemValue = object : (View, CreditItem) -> Unit {

            var credit = 0

            override fun invoke(itemView: View, creditRecord: CreditItem) {
                // Operation codes map to format templates, and count and creditSum fill the two
                // integer placeholders in order. Unknown codes leave the item text as inflated but
                // still add to the total.
                val content: String? =
                        when (creditRecord.operation) {
                            "2001" -> "今天上课老师表扬了%1d次,奖励%2d学分"
                            "2002" -> "今天上课感谢老师%1d次,奖励%2d学分"
                            "2003" -> "今天上课时长已有%1d课时,奖励%2d学分"
                            "2004" -> "今天课后评价老师%1d次,奖励%2d学分"
                            else -> null
                        }
                content?.let {
                    itemView.findViewById<TextView>(R.id.tv_credit_item).text = String.format(content, creditRecord.count, creditRecord.creditSum)
                }
                credit += creditRecord.creditSum
                tvCredit.text = "+$credit"
            }

        }

        // The single lesson item is inserted at the top, while the list items are appended. Each
        // request adds its own rows as it emits.
        taskDataSource.getCreditItem(lessonKey).mySubscribe(onNext = {
            val child1 = activity.layoutInflater.inflate(R.layout.view_credit_item, null)
            setItemValue(child1, it)
            itemsLayout.addView(child1, 0)
        }).addTo(compositeDisposable)

        taskDataSource.getCreditItems(listOf("2001", "2002", "2004"))
                .mySubscribe(
                        onNext = {
                            it.forEach {
                                val child2 = activity.layoutInflater.inflate(R.layout.view_credit_item, null)
                                setItemValue(child2, it)
                                itemsLayout.addView(child2)
                            }
                        }).addTo(compositeDisposable)


        // Closing this dialog ends the activity through finishEvaluate.
        activity.buildDialog1b {
            dialogTitle = "今天上课除了收获知识，还有学分哦！"
            setContentView(child)
            setCancelable(false)
            button("关闭") {
                finishEvaluate()
            }
        }.present()
    }

    /**
     * Alternative setup for a DialogView1a. It configures the same form as showEvaluateDialog,
     * adds 20 dp of horizontal padding to the scroll area, and adds a second button that runs
     * onFinishEvaluate without submitting.
     */
    private inner class EvaluateDialogSetup(private val payBean: Boolean, private val useLocalEvaluate: Boolean) : (DialogView1a) -> Unit {

        override fun invoke(view: DialogView1a) {
            view.dialogTitle = view.context.getString(R.string.evaluateTeacher)
            rootView.findViewById<View>(R.id.beanGroup).visibility = if (payBean) View.VISIBLE else View.GONE
            rootView.findViewById<View>(R.id.evaluateScroll).setPadding(view.context.dip(20),0,view.context.dip(20),0)
            if(useLocalEvaluate) {
                restoreLocalEvaluate()
            }
            view.setContentView(rootView)
            view.setCancelable(false)
            view.positiveButton("提交", false) { dialog ->
                postEvaluate(payBean, dialog)
            }
            view.negativeButton("结束辅导", true){
                onFinishEvaluate()
            }
        }

    }
}
