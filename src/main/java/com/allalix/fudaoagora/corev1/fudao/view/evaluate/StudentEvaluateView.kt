/*
 * Runs the post-lesson teacher evaluation for a student and then ends the hosting activity. Entry
 * is clearCachedViews, which either reshows an already built dialog or loads course extension
 * info. That info, together with evaluateType and the lesson duration, decides between showing the
 * evaluation dialog and finishing at once. The dialog's submit button checks the star rating and
 * the selected labels, submits them and, when beans are due, pays them alongside; after that
 * onFinishEvaluate may fetch and show earned credits. The flows end in finish, and every
 * subscription is added to the caller's compositeDisposable.
 */
package com.allalix.fudaoagora.corev1.fudao.view.evaluate

import android.app.Dialog
import android.support.v4.content.ContextCompat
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
import com.allalix.base.subscribeCallbacks
import com.allalix.hfs.fudao.AppInfo
import com.allalix.hfs.fudao.datasource.channel.api.entities.CourseExtensionInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.CreditItem
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.TaskResult
import com.allalix.hfs.fudao.datasource.channel.cache.GlobleConfigCache
import com.allalix.hfs.fudao.datasource.di.kodein
import com.allalix.hfs.fudao.datasource.repositories.AfdDataSource
import com.allalix.hfs.fudao.datasource.repositories.FudaoDataSource
import com.allalix.hfs.fudao.datasource.repositories.TaskDataSource
import com.allalix.hfs.fudao.datasource.subscribeResult
import com.allalix.hfs.fudao.extensions.view.onClick
import com.allalix.hfs.fudao.mvp.BaseActivity
import com.allalix.yxdnaui.NewDialog
import com.allalix.yxdnaui.createDialog1b
import com.allalix.yxsp.YxSP
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Action
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import org.jetbrains.anko.dip
import org.jetbrains.anko.find
import org.kodein.di.direct
import org.kodein.di.generic.instance
import timber.log.Timber
import java.util.concurrent.TimeUnit

/**
 * Holds one evaluation session for lessonKey; viewOnly only disables the bean rating bar, while
 * the star rating and the labels stay editable.
 */
class StudentEvaluateView(
        val activity: BaseActivity,
        val lessonKey: String,
        private val teacherInfoId: String,
        private val evaluateType: Int,
        private val viewOnly: Boolean,
        private val lessonDuration: Long,
        private val extendInfo: CourseExtensionInfo?,
        val compositeDisposable: CompositeDisposable) : EvaluteView {


    companion object {
        /**
         * Preference key; when false is stored, onFinishEvaluate skips the credit lookup and
         * finishes directly, and a missing value counts as true.
         */
        private const val SHOW_CREDIT_DIALOG_KEY = "show_credit_dialog"
    }

    /**
     * Built on the first showEvaluateDialog call and then reused, so later calls show the same
     * instance with its first configuration.
     */
    private var evaluateDialog: NewDialog? = null

    /**
     * Dependencies are pulled from the global kodein container when this object is constructed.
     */
    private val taskDataSource: TaskDataSource = kodein.direct.instance()
    private val fudaoDataSource: FudaoDataSource = kodein.direct.instance()
    private val afdDataSource: AfdDataSource = kodein.direct.instance()
    private val preferences: YxSP = kodein.direct.instance()
    private val globalConfigCache: GlobleConfigCache = kodein.direct.instance()

    private val layoutInflater = LayoutInflater.from(activity)
    /**
     * Inflated once at construction; the same view goes into the evaluation dialog and is read
     * back on submit, so selections persist while this object lives.
     */
    private val view = layoutInflater.inflate(R.layout.student_evaluate, null)
    private val starRating = view.find<RatingBar>(R.id.ratingbarStu)
    private val beanRating = view.find<RatingBar>(R.id.ratingbarStuBean).apply { isEnabled = !viewOnly }
    /**
     * Each label toggles its selected state on click; postEvaluate and restoreLocalEvaluate
     * identify labels by position 0 to 7 in the lable1..lable8 order, so both arrays must keep
     * that order.
     */
    private val lable1 = view.find<TextView>(R.id.lable1).apply { onClick { it.isSelected = !it.isSelected } }
    private val lable2 = view.find<TextView>(R.id.lable2).apply { onClick { it.isSelected = !it.isSelected } }
    private val lable3 = view.find<TextView>(R.id.lable3).apply { onClick { it.isSelected = !it.isSelected } }
    private val lable4 = view.find<TextView>(R.id.lable4).apply { onClick { it.isSelected = !it.isSelected } }
    private val lable5 = view.find<TextView>(R.id.lable5).apply { onClick { it.isSelected = !it.isSelected } }
    private val lable6 = view.find<TextView>(R.id.lable6).apply { onClick { it.isSelected = !it.isSelected } }
    private val lable7 = view.find<TextView>(R.id.lable7).apply { onClick { it.isSelected = !it.isSelected } }
    private val lable8 = view.find<TextView>(R.id.lable8).apply { onClick { it.isSelected = !it.isSelected } }

    /**
     * If the dialog already exists it is shown again and nothing is reloaded; otherwise the
     * extension info flow starts.
     */
    override fun clearCachedViews() {
        if (evaluateDialog != null) {
            evaluateDialog!!.show()
            return
        }
        getExtendInfo()
    }

    /**
     * 获取课程扩展信息（有传入时直接使用，否则请求后端），
     * 再根据评价类型和上课时长决定显示评价Dialog还是直接结束辅导
     */
    private fun getExtendInfo() {
        // Uses the passed-in extension info when present, avoiding a request; otherwise maps the
        // response to its data.
        val flowable = if (extendInfo != null) Flowable.just(extendInfo)
        else afdDataSource.getCourseExtensionInfo(lessonKey).map { it.data }
        activity.showProgress()
        flowable.observeOn(AndroidSchedulers.mainThread()).a(Action {
            activity.dismissProgress()
        }).subscribe({
            when (evaluateType) {
                1 -> {
                    // Duration is divided by 60 before the comparison; for example 1800 gives
                    // 30.0, which shows the dialog only if the type-1 minimum is 30 or less.
                    val showEvaluate = (lessonDuration / 60f >= globalConfigCache.getMinEvaluateMinutesForType1())

                    if (showEvaluate) {
                        showEvaluateDialog(false, true)
                    } else {
                        finish()
                    }
                }
                // Type 3 skips the duration check; bean payment follows needPayDoudou and no
                // cached evaluation is restored.
                3 -> showEvaluateDialog(
                        payBean = it.needPayDoudou,
                        useLocalEvaluate = false)
                else -> {
                    // Other types use the general minimum with the same arithmetic as type 1.
                    val showEvaluate = (lessonDuration / 60f >= globalConfigCache.getMinEvaluateMinutes())

                    if (showEvaluate) {
                        showEvaluateDialog(false, true)
                    } else {
                        finish()
                    }
                }
            }
        }, {
            // On failure the dialog is still shown, without the bean group and without restoring
            // the cached evaluation.
            Timber.b("获取是否需要支付豆豆throwable=${it.message}")
            showEvaluateDialog(false, false)
        }).addTo(compositeDisposable)
    }

    /**
     * 显示评价Dialog
     * payBean 是否显示支付豆豆
     * useLocalEvaluate 是否恢复本地缓存的评价
     */
    private fun showEvaluateDialog(payBean: Boolean, useLocalEvaluate: Boolean) {
        if (evaluateDialog == null) {
            evaluateDialog = activity.createDialog1b {
                setDialogTitle(context.getString(R.string.evaluateTeacher))
                // payBean sets the bean group's visibility and is also passed on as payDoudou, so
                // the submit branch matches what the user sees.
                view.find<View>(R.id.beanGroup).visibility = if (payBean) View.VISIBLE else View.GONE
                if (useLocalEvaluate) {
                    // Restoring writes into the shared view before it is set as content.
                    restoreLocalEvaluate()
                }
                setContentView(view)
                // The dialog cannot be cancelled, so it closes only through the submit paths
                // below.
                setCancelable(false)
                setConfirmButton("提交", false) {
                    postEvaluate(payBean, it)
                }
            }
        }
        // Fixed height of 400dp, converted to pixels for this device.
        val height = activity.dip(400)
        evaluateDialog?.showWithHeight(height)
    }

    private fun postEvaluate(payDoudou: Boolean, dialog: Dialog) {
        val localComment = ArrayList<Int>()
        val score = starRating.rating
        // A rating below 1, such as 0.5, truncates to 0 and is rejected.
        if (score.toInt() == 0) {
            activity.toast("请选择评星")
            return
        }
        val lableContent = StringBuilder()

        // Collects the selected label indexes for the local cache and joins their texts with '、';
        // e.g. with lable1 and lable3 selected and texts A and C, this gives indexes [0, 2] and
        // "A、C" once the trailing separator is removed.
        arrayOf(lable1, lable2, lable3, lable4, lable5,
                lable6, lable7, lable8).forEachIndexed { index, t ->
            if (t.isSelected) {
                localComment.add(index)
                lableContent.append(t.text).append('、')
            }
        }
        if (lableContent.isNotEmpty()) {
            lableContent.deleteCharAt(lableContent.length - 1)
        }
        // At least one label is required.
        if (lableContent.isEmpty()) {
            activity.toast("请对本次辅导评价")
            return
        }
        val content = lableContent.toString()
        if (payDoudou) {
            val beanNum = beanRating.rating.toInt()
            // The bean rating is truncated, so 1.5 gives 1 and is rejected, while 2 or more
            // proceeds.
            if (beanNum < 2) {
                activity.toast("至少付2粒哦！")
                return
            }
            activity.showProgress()

            // The evaluation submit and the bean payment are subscribed independently, with no
            // ordering between them; only the payment result drives progress, the dialog and the
            // next step.
            val postEvaluate = fudaoDataSource
                    .submitEvaluation(lessonKey, evaluateType, teacherInfoId, score, content)
            val payBean = fudaoDataSource.payBeans(lessonKey, beanNum)

            postEvaluate.subscribeResult({
                Timber.b(it)
            }, onFail = {
                Timber.b(it.msg)
            }).addTo(compositeDisposable)

            payBean.subscribeResult({
                activity.toast(it.message ?: "未知错误")
                Timber.e(it)
            }, onFinally = {
                activity.dismissProgress()
            }, onFail = {
                activity.toast(it.msg)
                if (it.code == -1) {
                    Timber.e(it.msg)
                }
                if (it.code == 1004) {
                    dialog.dismiss()
                    onFinishEvaluate()
                }
            }) {
                activity.toast("豆豆支付成功")
                dialog.dismiss()
                onFinishEvaluate()
            }.addTo(compositeDisposable)
        } else {
            activity.showProgress()
            val postEvaluate = fudaoDataSource
                    .submitEvaluation(lessonKey, evaluateType, teacherInfoId, score, content)
            // Here dismissal and onFinishEvaluate sit in onFinally rather than in the success
            // block, which only caches the evaluation and shows a toast.
            postEvaluate.subscribeResult({
                Timber.b(it)
            }, onFinally = {
                activity.dismissProgress()
                dialog.dismiss()
                onFinishEvaluate()
            }, onFail = {
                Timber.b(it.msg)
            }) {
                // Only types 1, 2 and 4 cache the stars and label indexes; they are read back when
                // the dialog is built with useLocalEvaluate true.
                if (evaluateType == 1
                        || evaluateType == 2
                        || evaluateType == 4) {
                    saveLocalEvaluate(LocalEvaluate(score, localComment, ""))
                }
                activity.toast("评价成功")
            }.addTo(compositeDisposable)
        }
    }

    /**
     * Overwrites a single preference entry, so only the latest evaluation is kept.
     */
    private fun saveLocalEvaluate(evaluate: LocalEvaluate) {
        val json = Gson().toJson(evaluate)
        preferences.putString("local_Evaluate_Content", json)
    }

    private fun restoreLocalEvaluate() {
        val json = preferences.getString("local_Evaluate_Content", "")
        val evaluate = Gson().fromJson(json, LocalEvaluate::class.java)
        // If parsing yields null, nothing is restored.
        evaluate ?: return
        starRating.rating = evaluate.starNum
        arrayOf(lable1, lable2, lable3, lable4, lable5, lable6, lable7, lable8).forEachIndexed { index, t ->
            if (evaluate.labalIndexs.contains(index))
                t.isSelected = true
        }

    }

    /**
     * 评价后查看是否有获得学分，并把获得的学分展示出来
     */
    private fun onFinishEvaluate() {
        // Types 3 and 4 never look up credits.
        if (evaluateType == 3
                || evaluateType == 4) {
            finish()
            return
        }
        if (preferences.getBoolean(SHOW_CREDIT_DIALOG_KEY, true)) {
            activity.showProgress("正在获取学分...", false)
            // The credit dialog is shown only from the result block; the other two callbacks
            // finish directly.
            taskDataSource.getTaskResult(lessonKey)
                    .subscribeResult({ finish() }, onFail = { finish() }) { showCreditDialog(it) }
                    .addTo(compositeDisposable)
        } else {
            finish()
        }
    }

    private fun finish() {
        activity.dismissProgress()
        activity.toast("正在结束辅导...")
        // The toast is shown first, then the activity finishes after a 1000 ms delay scheduled on
        // the io scheduler.
        Flowable.just(true).delay(1000L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .subscribeCallbacks { activity.finish() }
    }

    private fun showCreditDialog(result: TaskResult) {
        activity.dismissProgress()
        // A new dialog and view are built on each call, separate from the evaluation dialog.
        val root = activity.layoutInflater.inflate(R.layout.dialog_show_get_credit, null)
        val itemGroup = root.find<LinearLayout>(R.id.layout_credit_items)
        val creditTv = root.find<TextView>(R.id.tv_credit)

        val tvUnderstandCredit = root.find<TextView>(R.id.tv_understand_credit)

        // When the credit strategy is unsupported, the link gets no click handler and shows
        // restyled text instead.
        if (kodein.direct.instance<AppInfo>().isCreditStrategySupported()) {
            tvUnderstandCredit.setOnClickListener {
                ARouter.getInstance().build("/fd_lesson/creditStrategyActivity").navigation()
                finish()
            }
        } else {
            tvUnderstandCredit.text = "学分获取规则和礼物兑换等，用手机登录示例APP!"
            tvUnderstandCredit.setTextColor(ContextCompat.getColor(activity, R.color.r07))
            tvUnderstandCredit.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    activity.resources.getDimension(R.dimen.T02))
        }

        val cbNoTrip = root.find<CheckBox>(R.id.cb_no_trip)

        // Checking the box stores false under the key, so later evaluations skip the credit
        // dialog.
        cbNoTrip.setOnCheckedChangeListener { _, isChecked ->
            preferences.putBoolean(SHOW_CREDIT_DIALOG_KEY, !isChecked)
        }

        // Running total shared by every item added from both requests below.
        var credit = 0

        // Unknown operation codes leave the item's text as inflated but still add to the total;
        // e.g. sums of 3 then 2 show "+3" then "+5".
        fun setItemValue(itemView: View, creditRecord: CreditItem) {
            var format = ""
            when (creditRecord.operation) {
                "2001" -> format = "今天上课老师表扬了%1d次,奖励%2d学分"
                "2002" -> format = "今天上课感谢老师%1d次,奖励%2d学分"
                "2003" -> format = "今天上课时长已有%1d课时,奖励%2d学分"
                "2004" -> format = "今天课后评价老师%1d次,奖励%2d学分"
            }
            if (!format.isEmpty()) {
                val tvCreditItem = itemView.find<TextView>(R.id.tv_credit_item)
                tvCreditItem.text = format.format(creditRecord.count, creditRecord.creditSum)
            }
            credit += creditRecord.creditSum
            creditTv.text = "+$credit"
        }

        // The course credit item is inserted at index 0 and the other items are appended, so it
        // lists first whichever request returns first.
        val taskRecord = taskDataSource.getCourseCredit(lessonKey)
        taskRecord.subscribeResult { creditRecord ->
            val classHourItem = activity.layoutInflater.inflate(R.layout.view_credit_item, null)
            setItemValue(classHourItem, creditRecord)
            itemGroup.addView(classHourItem, 0)
        }.addTo(compositeDisposable)
        val taskOtherRecord = taskDataSource.getCreditItems(listOf("2001", "2002", "2004"))
        taskOtherRecord.subscribeResult { creditRecords ->
            creditRecords.forEach {
                val classHourItem = activity.layoutInflater.inflate(R.layout.view_credit_item, null)
                setItemValue(classHourItem, it)
                itemGroup.addView(classHourItem)
            }
        }.addTo(compositeDisposable)
        // The dialog is displayed at once and its items fill in as the requests complete; closing
        // it finishes the activity.
        activity.createDialog1b {
            setDialogTitle("今天上课除了收获知识，还有学分哦！")
            setContentView(root)
            setCancelable(false)
            setConfirmButton("关闭") {
                finish()
            }
        }.display()
    }
}
