/*
 * Shows the teacher's end-of-lesson evaluation dialog, sends the rating, comment and error reports
 * to the data source, and then closes the activity. show() first gets the course extension info,
 * either the info it was given or info fetched by lessonKey. It then picks the formal or free
 * dialog class by evaluateType and shows that dialog once the stream ends. Both inner dialog
 * classes use the outer class's postEvaluate, postReport, errorList, lessonKey and
 * compositeDisposable. Once an evaluation has been sent, destroyFudao finishes the activity after
 * a one-second delay. The last successful evaluation is saved in shared preferences and loaded
 * back into the formal dialog.
 */
package com.allalix.fudaoagora.corev1.fudao.view.evaluate

import android.app.Activity
import android.app.Dialog
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.RatingBar
import com.aifudaolib.R
import com.google.gson.Gson
import com.allalix.fudaoagora.corev1.fudao.adapter.CheckBoxAdapter
import com.allalix.fudaoagora.corev1.fudao.adapter.NewCheckBoxAdapter
import com.allalix.hfs.fudao.datasource.genericSubscribe
import com.allalix.hfs.fudao.datasource.channel.api.entities.CourseExtensionInfo
import com.allalix.hfs.fudao.datasource.channel.api.entities.ErrorInfoDef
import com.allalix.hfs.fudao.datasource.di.fudaoKodein
import com.allalix.hfs.fudao.datasource.repositories.AfdDataSource
import com.allalix.hfs.fudao.datasource.repositories.FudaoDataSource
import com.allalix.hfs.fudao.extensions.view.childViews
import com.allalix.hfs.fudao.mvp.BaseActivity
import com.allalix.yxdnaui.NewDialog
import com.allalix.yxdnaui.dialog1a
import com.allalix.yxdnaui.dialog1b
import com.allalix.yxsp.YxSP
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import org.kodein.di.direct
import org.kodein.di.generic.instance
import timber.log.Timber

/**
 * evaluateType picks the flow: 4 ends at once, 1 is the formal dialog without the final flag, 3 is
 * the free dialog, and any other value is the formal dialog with the final flag.
 */
class TeacherEvaluateView(val activity: BaseActivity,
                          val lessonKey: String,
                          private val evaluateType: Int,
                          private val lessonId: Long,
                          private val courseInfo: CourseExtensionInfo?,
                          val compositeDisposable: CompositeDisposable) : EvaluteView {
    /**
     * These dependencies are resolved from the Kodein container when the object is built, not when
     * they are first used.
     */
    private val fudaoDataSource: FudaoDataSource = fudaoKodein.direct.instance()
    private val afdDataSource: AfdDataSource = fudaoKodein.direct.instance()
    private val yxSp: YxSP = fudaoKodein.direct.instance()
    private val inflater = LayoutInflater.from(activity)

    /**
     * The report dialog is built once and reused, and its dismiss listener calls show() again.
     */
    private var reportDialog: NewDialog? = null

    override fun show() {
        // Type 4 skips the evaluation and ends the session directly
        if (evaluateType == 4) {
            destroyFudao()
            return
        }
        // This local is set in onNext or onError and read in doAfterTerminate, so the dialog only
        // appears after the stream has ended. If nothing is emitted, it stays null and no dialog
        // is shown.
        var evaluteView: EvaluteView? = null
        val evaluateInfoFlowable = if (courseInfo != null) {
            Flowable.just(courseInfo)
        } else {
            afdDataSource.fetchCourseExtensionInfo(lessonKey).map { it.data }
        }
        // The progress indicator is hidden in doAfterTerminate, which runs on both success and
        // error.
        activity.showProgress()

        evaluateInfoFlowable
                .observeOn(AndroidSchedulers.mainThread())
                .doAfterTerminate {
                    activity.dismissProgress()
                    evaluteView?.show()
                }
                .subscribe(
                        {
                            // The info value itself is not read here; evaluateType alone decides
                            // the class. For example, type 1 gives FormalClass(false) with the
                            // short hint, while type 2 gives FormalClass(true).
                            evaluteView = when (evaluateType) {
                                1 -> FormalClass(false, activity, inflater)
                                3 -> FreeClass(activity, inflater, fudaoDataSource)
                                else -> FormalClass(true, activity, inflater)
                            }

                        },
                        { throwable: Throwable ->
                            Timber.d("获取辅导辅助信息throwable=${throwable.message}")
                            // Any fetch error falls back to the free dialog, whatever evaluateType
                            // is.
                            evaluteView = FreeClass(activity, inflater, fudaoDataSource)
                        })
                .addTo(compositeDisposable)
    }

    /**
     * Holds the message for every ErrorInfoDef value, built on first use and shared by the formal
     * checkbox grid and the report dialog.
     */
    private val errorList by lazy {
        ErrorInfoDef.values().map { ErrorInfoDef.parseMsg(it) }
    }


    /**
     * Puts the star rating, comment, error checkboxes and error text into one dialog; submit sends
     * the report and then the evaluation.
     */
    inner class FormalClass(private val finalFlag: Boolean, val activity: Activity, val inflater: LayoutInflater) : EvaluteView {
        private var dialog: NewDialog? = null
        private val view = inflater.inflate(R.layout.teacher_evaluate_formal_agora, null)
        private val scoreBar: RatingBar = view.findViewById(R.id.scoreRb)
        private val commentText: EditText = view.findViewById(R.id.commentEt)
        private val errorText: EditText = view.findViewById(R.id.errorEt)
        private val recyclerView: RecyclerView = view.findViewById(R.id.recyclerView)
        private val adapter = NewCheckBoxAdapter()

        val isFinal: Boolean
            get() = finalFlag

        init {

            // The hint depends on finalFlag; only the final variant mentions syncing to the course
            // log.
            commentText.hint = if (!finalFlag) "请填写对学生课堂学习情况及整体表现的评价，不少于15字！"
            else "请填写对学生课堂学习情况及整体表现的评价，此处填写后，将同步到课程日志中！"

            // Lays out the error options as a three-column grid.
            recyclerView.layoutManager = GridLayoutManager(activity, 3)
            adapter.setNewData(errorList)
            recyclerView.adapter = adapter
        }


        override fun show() {
            // Runs on every show, so the saved evaluation replaces whatever is in the fields.
            restoreLocalEvaluate(scoreBar, commentText)
            if (dialog == null) {
                // The dialog is built on the first show and reused, so the inflated view is
                // attached only once.
                dialog = activity.dialog1b {
                    dialogTitle = "本节课评价"
                    contentView = view
                    setCancelable(false)
                    positiveClick("提交", false) {
                        // The report is sent on every press, even when postEvaluate then rejects
                        // the rating or comment, so a retry sends the report again.
                        submitReport()
                        val scoreBar: RatingBar = findViewById(R.id.scoreRb)
                        val score = scoreBar.rating
                        postEvaluate(score, commentText.text.toString().trim(), it)
                    }
                }
            }
            dialog?.show()
        }


        private fun submitReport() {
            val selected = adapter.selectedCodes
            val extClickReportStr = errorText.text.toString().trim()
            postReport(selected, extClickReportStr)
        }


    }


    /**
     * Holds a rating, closing text and a result radio group; its neutral button opens the shared
     * report dialog.
     */
    inner class FreeClass(val activity: Activity, val inflater: LayoutInflater, val fudaoDataSource: FudaoDataSource) : EvaluteView {
        private var dialog: NewDialog? = null
        private val view: View = inflater.inflate(R.layout.teacher_evaluate_free, null)
        private val endText: EditText = view.findViewById(R.id.endEt)
        private val ratingBar: RatingBar = view.findViewById(R.id.ratingbar)
        private val resultGroup: RadioGroup = view.findViewById(R.id.wenda_result_radio_group)

        override fun show() {
            if (dialog == null) {
                dialog = activity.dialog1a {
                    dialogTitle = "结束连线"
                    contentView = view
                    setCancelable(false)

                    // Dismissing the report dialog calls the outer show(), which runs the whole
                    // flow again and may refetch the course info.
                    neutralClick("报错") { showReportDialog() }
                    positiveClick("提交", false) {
                        submit(it)
                    }
                }
            }
            dialog?.show()
        }

        private fun submit(dialog: Dialog) {
            // Feedback is sent before validation, so every submit press posts it again.
            postFeedback()
            val score = ratingBar.rating
            postEvaluate(score, endText.text.toString().trim(), dialog)
        }


        private fun postFeedback() {
            // Index of the checked radio button, -1 when none is checked
            val selectedId = resultGroup.childViews().indexOfFirst { it.id == resultGroup.checkedRadioButtonId }
            // The +1 maps index 0..n-1 to 1..n and no selection (-1) to 0; for example, the second
            // button checked sends 2.
            fudaoDataSource.postFudaoFeedback(lessonKey, selectedId + 1)
                    .genericSubscribe(
                            { Timber.e(it) },
                            onFail = {
                                Timber.e(it.msg)
                            }
                    ).addTo(compositeDisposable)

        }
    }


    /**
     * Uses its own checkbox adapter over errorList; the dialog is built once and reused.
     */
    private fun showReportDialog() {
        if (reportDialog == null) {
            val errorView: View = inflater.inflate(R.layout.dialog_error_recyc, null)
            val text: EditText = errorView.findViewById(R.id.errorEt)
            val recyclerView: RecyclerView = errorView.findViewById(R.id.recyclerView)
            recyclerView.layoutManager = GridLayoutManager(activity, 3)
            val adapter = CheckBoxAdapter()
            adapter.setNewData(errorList)
            recyclerView.adapter = adapter
            reportDialog = activity.dialog1a {
                dialogTitle = "连线报错"
                setCancelable(false)
                contentView = errorView

                neutralClick("关闭")
                positiveClick("提交", false) { dialog ->
                    val list = adapter.getSelectedIds()
                    // With nothing selected, a toast is shown and the dialog stays open.
                    if (list.isEmpty()) {
                        activity.toast("至少选择1个")
                        return@positiveClick
                    }
                    val errorText = text.text.toString().trim()
                    postReport(list, errorText)
                    dialog.dismiss()
                }
                // Fires after Close or a successful submit, and brings back an evaluation dialog
                // through show().
                setOnDismissListener {
                    this@TeacherEvaluateView.show()
                }
            }
        }

        reportDialog?.show()
    }

    /**
     * Failures and a -1 response code are only logged, and the user sees nothing.
     */
    private fun postReport(reportIds: List<Int>, errorText: String) {
        fudaoDataSource
                .errorReport(lessonKey, reportIds, errorText)
                .subscribe(
                        {
                            if (it.code == -1) {
                                Timber.d(it.msg)
                            }
                        },
                        {
                            Timber.d("辅导提交throwable=${it.message}")
                        }
                )
                .addTo(compositeDisposable)

    }

    /**
     * Checks run in order: zero stars, empty comment, then a length under 5 except for type 3. A
     * 0.5 rating truncates to 0 and is rejected; "good" (4 chars) fails for type 1 but passes for
     * type 3.
     */
    private fun postEvaluate(score: Float, comment: String, dialog: Dialog) {
        if (score.toInt() == 0) {
            activity.toast("请选择评星")
            return
        }
        if (TextUtils.isEmpty(comment)) {
            activity.toast("请填写评价")
            return
        }
        // Type 3 has no minimum comment length
        if (evaluateType != 3 && comment.length < 5) {
            activity.toast("评论字数不足5字，请重新输入")
            return
        }

        // onFinish closes the dialog and ends the session on success or failure, but only success
        // saves the evaluation locally. The subscription is tied to the activity's composite.
        activity.showProgress()
        fudaoDataSource.postStudentLessonEvaluate(lessonKey, score, comment)
                .genericSubscribe(
                        { Timber.d(it) },
                        onSucc = {
                            activity.toast("评价成功")
                            saveLocalEvaluate(LocalEvaluate(score, textContent = comment))
                        },
                        onFail = {
                            Timber.d(it.msg)
                        },
                        onFinish = {
                            activity.dismissProgress()
                            dialog.dismiss()
                            destroyFudao()
                        }
                ).addTo(activity.compositeDisposable())


    }

    /**
     * Finishes the activity on the main thread after a one-second delay on the io scheduler; the
     * subscription is not added to any composite.
     */
    private fun destroyFudao() {
        activity.toast("正在结束辅导...")
        Flowable.just(true)
                .delay(1000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                        onError = { it.printStackTrace() },
                        onNext = { activity.finish() })
    }


    /**
     * Writes to a single key, so only the latest evaluation is kept.
     */
    private fun saveLocalEvaluate(evaluate: LocalEvaluate) {
        val data = Gson().toJson(evaluate)
        yxSp.putString("local_Evaluate_Content", data)
    }

    /**
     * When nothing can be parsed, the null check leaves the fields as they are; otherwise the
     * cursor is placed at the end of the restored text.
     */
    private fun restoreLocalEvaluate(ratingBar: RatingBar, editText: EditText) {
        val data = yxSp.getString("local_Evaluate_Content", "")
        val evaluate = Gson().fromJson(data, LocalEvaluate::class.java)
        if (evaluate != null) {
            ratingBar.rating = evaluate.starNum
            editText.setText(evaluate.textContent)
            editText.setSelection(evaluate.textContent.length)
        }
    }
}
