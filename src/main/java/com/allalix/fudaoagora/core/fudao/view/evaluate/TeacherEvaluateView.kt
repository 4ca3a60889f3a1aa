/*
 * Runs the teacher's end-of-lesson evaluation flow. show picks, by evaluateType, either an
 * immediate shutdown or one of two dialog views, once the course extension info is taken from the
 * constructor or fetched from afdDataSource. Both inner views collect a star rating and a comment
 * and pass them to postEvaluate, which checks them, sends them through fudaoDataSource, caches
 * them in YxSP and then finishes the activity through destroyFudao. Error reports go through
 * postReport, either from FormalClass's own checkbox grid or from the separate report dialog that
 * FreeClass opens. Requests go into the shared CompositeDisposable passed in, except the
 * evaluation call, which uses the activity's own.
 */
package com.allalix.fudaoagora.core.fudao.view.evaluate

import android.app.Activity
import android.app.Dialog
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.RatingBar

import com.aifudaolib.R
import com.google.gson.Gson
import com.allalix.fudaoagora.core.fudao.adapter.CheckBoxAdapter
import com.allalix.fudaoagora.core.fudao.adapter.NewCheckBoxAdapter
import com.allalix.hfs.fudao.datasource.bindAndCheckError
import com.allalix.hfs.fudao.datasource.channel.api.entities.CourseExtensionInfo
import com.allalix.hfs.fudao.datasource.channel.api.entities.ErrorInfoDef
import com.allalix.hfs.fudao.datasource.di.fudaoKodein
import com.allalix.hfs.fudao.datasource.repositories.AfdDataSource
import com.allalix.hfs.fudao.datasource.repositories.FudaoDataSource
import com.allalix.hfs.fudao.extensions.view.children
import com.allalix.hfs.fudao.mvp.BaseActivity
import com.allalix.yxdnaui.NewDialog
import com.allalix.yxdnaui.dialog1a
import com.allalix.yxdnaui.dialog1b
import com.allalix.yxsp.YxSP

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Action
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import org.kodein.di.direct
import org.kodein.di.generic.instance

import timber.log.Timber

/**
 * Callers only call show; the inner FormalClass and FreeClass implement the same EvaluteView
 * interface and are built inside show's subscriber.
 */
class TeacherEvaluateView(private val activity: BaseActivity, private val lessonKey: String,
                          private val evaluateType: Int,
                          private val lessonId: Long, private val extensionInfo: CourseExtensionInfo?,
                          private val compositeDisposable: CompositeDisposable) : EvaluteView {
    /**
     * Report dialog, built on the first showReportDialog call and reused afterwards, so checked
     * reasons and typed text stay between openings.
     */
    private var dialog: NewDialog? = null
    /**
     * Resolved from fudaoKodein at construction, so that container must already be set up when
     * this view is created.
     */
    private val fudaoDataSource: FudaoDataSource = fudaoKodein.direct.instance()
    private val afdDataSource: AfdDataSource = fudaoKodein.direct.instance()
    private val sp: YxSP = fudaoKodein.direct.instance()
    private val inflater = LayoutInflater.from(activity)

    /**
     * Type 4 skips every dialog and ends at once. Type 1 gives FormalClass(false), type 3 gives
     * FreeClass, and any other value gives FormalClass(true).
     */
    override fun show() {
        if (evaluateType == 4) {
            destroyFudao()
        } else {
            var evaluteView: EvaluteView? = null
            // A supplied extensionInfo is used as it is; otherwise it is fetched by lessonKey and
            // unwrapped from data. The value only triggers the choice: which view is built depends
            // on evaluateType alone.
            val flowable = if (extensionInfo != null) Flowable.just(extensionInfo) else {
                afdDataSource.getCourseExtensionInfo(lessonKey).map { it.data }
            }
            activity.showProgress()
            flowable.observeOn(AndroidSchedulers.mainThread())
                    .b(Action {
                        activity.dismissProgress()
                        evaluteView?.show()
                    }).subscribe({
                        evaluteView = if (evaluateType == 1) {
                            FormalClass(false, activity, inflater)
                        } else if (evaluateType == 3) {
                            FreeClass(activity, inflater, fudaoDataSource)
                        } else {
                            FormalClass(true, activity, inflater)
                        }
                    }, {
                        Timber.b("获取辅导辅助信息throwable=${it.message}")
                        evaluteView = FreeClass(activity, inflater, fudaoDataSource)
                    }).addTo(compositeDisposable)
        }
    }

    private fun showReportDialog() {
        if (dialog == null) {
            val errorView = inflater.inflate(R.layout.dialog_error_recyc, null)
            val errorEdit = errorView.findViewById<EditText>(R.id.errorEt)
            val recyclerView = errorView.findViewById<RecyclerView>(R.id.recyclerView)
            recyclerView.layoutManager = GridLayoutManager(activity, 3)
            val checkBoxAdapter = CheckBoxAdapter().apply {
                setNewData(errorList)
            }
            recyclerView.adapter = checkBoxAdapter
            dialog = dialog1a(activity) {
                setDialogTitle("连线报错")
                setCancelable(false)
                setContentView(errorView)
                negativeButton("关闭")
                // With no reason checked it shows a toast and returns without dismissing.
                // Otherwise it posts the codes and the trimmed text and closes the dialog.
                positiveButton("提交", false) { dialog ->
                    val list = checkBoxAdapter.getSelectedCodes()
                    if (list.isEmpty()) {
                        activity.toast("至少选择1个")
                        return@positiveButton
                    }
                    val s = errorEdit.text.toString().trim()
                    postReport(list, s)
                    dialog.dismiss()
                }
                // Any dismissal, by close or by submit, calls the outer show again, which builds a
                // fresh evaluation view and refetches the extension info when none was supplied.
                setOnDismissListener {
                    this@TeacherEvaluateView.show()
                }
            }
        }
        dialog?.showDialog()
    }

    /**
     * The result is only looked at when code is -1, and then msg is passed to Timber.b.
     */
    private fun postReport(list: List<Int>, s: String) {
        fudaoDataSource.errorReport(lessonKey, list, s)
                .subscribe({
                    if (it.code == -1) {
                        Timber.b(it.msg)
                    }
                }, {
                    Timber.b("辅导提交throwable=${it.message}")
                }).addTo(compositeDisposable)
    }


    /**
     * Checks run in order and stop at the first failure with a toast. First a score under 1 after
     * truncation (0.5 becomes 0), then an empty comment, then, for any evaluateType except 3, a
     * comment shorter than 5 characters. So "很好", of length 2, is rejected for type 1 but accepted
     * for type 3.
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
        if (evaluateType != 3 && comment.length < 5) {
            activity.toast("评论字数不足5字，请重新输入")
            return
        }
        activity.showProgress()
        // On success the entry is cached locally; the complete callback hides the progress, closes
        // the given dialog and ends the lesson.
        fudaoDataSource.evaluate(lessonKey, score, comment)
                .bindAndCheckError(error = {
                    Timber.b(it)
                }, complete = {
                    activity.dismissProgress()
                    dialog.dismiss()
                    destroyFudao()
                }, failed = {
                    Timber.b(it.msg)
                }, success = {
                    activity.toast("评价成功")
                    saveLocalEvaluate(LocalEvaluate(score, textContent = comment))
                }).addTo(activity.compositeDisposable())
    }

    /**
     * Shows the toast first, then finishes the activity on the main thread after a 1000 ms delay;
     * this subscription is not added to any CompositeDisposable.
     */
    private fun destroyFudao() {
        activity.toast("正在结束辅导...")
        Flowable.just(true).delay(1000, TimeUnit.MILLISECONDS)
                .c(Schedulers.b())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(onError = {
                    it.printStackTrace()
                }, onNext = {
                    activity.finish()
                })
    }

    /**
     * Only the latest evaluation is kept: each call overwrites the same key with the Gson JSON of
     * a LocalEvaluate.
     */
    private fun saveLocalEvaluate(evaluate: LocalEvaluate) {
        val s = Gson().toJson(evaluate)
        sp.putString("local_Evaluate_Content", s)
    }

    /**
     * Refills the rating bar and the comment from the cached JSON and puts the cursor at the end
     * of the text; when nothing is parsed, the let block is skipped and both fields keep their
     * content.
     */
    private fun restoreLocalEvaluate(bar: RatingBar, text: EditText) {
        val s = sp.getString("local_Evaluate_Content", "")
        val evaluate = Gson().fromJson(s, LocalEvaluate::class.java)
        evaluate?.let {
            bar.rating = it.starNum
            text.setText(it.textContent)
            text.setSelection(it.textContent.length)
        }
    }

    /**
     * Labels for every ErrorInfoDef value, in declaration order, built on first use and shared by
     * the report dialog and FormalClass.
     */
    private val errorList: List<String> by lazy { ErrorInfoDef.values().map { ErrorInfoDef.parseMsg(it) } }

    /**
     * formal only changes the comment hint. The rating, comment and error-grid view is inflated
     * once per instance.
     */
    inner class FormalClass(val formal: Boolean, val activity: Activity,
                            val inflater: LayoutInflater) : EvaluteView {
        private var dialog: NewDialog? = null
        private val view = inflater.inflate(R.layout.teacher_evaluate_formal_agora,
                null)
        private val scoreBar = view.findViewById<RatingBar>(R.id.scoreRb)
        private val commentEdit = view.findViewById<EditText>(R.id.commentEt)
        private val errorEdit = view.findViewById<EditText>(R.id.errorEt)
        private val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
        private val adapter = NewCheckBoxAdapter()

        init {
            commentEdit.hint = if (!formal)
                "请填写对学生课堂学习情况及整体表现的评价，不少于15字！"
            else
                "请填写对学生课堂学习情况及整体表现的评价，此处填写后，将同步到课程日志中！"
            recyclerView.layoutManager = GridLayoutManager(activity, 3)
            adapter.setNewData(errorList)
            recyclerView.adapter = adapter
        }

        /**
         * Restores the cached evaluation before each showing, so the last submitted stars and text
         * reappear.
         */
        override fun show() {
            restoreLocalEvaluate(scoreBar, commentEdit)
            if (dialog == null) {
                dialog = dialog1b(activity) {
                    setDialogTitle("本节课评价")
                    setContentView(view)
                    setCancelable(false)
                    // Each tap posts the checked error codes and text through submit before the
                    // evaluation is checked, then reads the rating from the dialog's own scoreRb.
                    positiveButton("提交", false) {
                        submit()
                        val bar = this@dialog1b.findViewById<RatingBar>(R.id.scoreRb)
                        val rating = bar.rating
                        val s = commentEdit.text.toString().trim()
                        postEvaluate(rating, s, it)
                    }
                }
            }
            dialog?.showDialog()
        }

        private fun submit() {
            val list = adapter.getSelectedCodes()
            val s = errorEdit.text.toString().trim()
            postReport(list, s)
        }

    }


    /**
     * Dialog with a rating bar, a closing comment and a radio group of answers; its report button
     * opens the outer report dialog.
     */
    inner class FreeClass(val activity: Activity, val inflater:
    LayoutInflater, val
                          fudaoDataSource: FudaoDataSource) : EvaluteView {
        private var dialog: NewDialog? = null
        private val view = inflater.inflate(R.layout.teacher_evaluate_free,
                null)
        private val endEdit = view.findViewById<EditText>(R.id.endEt)
        private val ratingBar: RatingBar = view.findViewById(R.id.ratingbar)
        private val resultGroup: RadioGroup = view.findViewById(R.id.wenda_result_radio_group)

        override fun show() {
            if (dialog == null) {
                dialog = dialog1a(activity) {
                    setDialogTitle("结束连线")
                    setContentView(view)
                    setCancelable(false)
                    // Once the report dialog is dismissed, the outer show builds a new view rather
                    // than coming back to this one.
                    negativeButton("报错") {
                        showReportDialog()
                    }
                    positiveButton("提交", false) {
                        submitFeedback(it)
                    }
                }
            }
            dialog?.showDialog()
        }

        /**
         * Feedback is sent before the checks in postEvaluate, so it goes out even when the rating
         * or comment is rejected.
         */
        private fun submitFeedback(dialog: Dialog) {
            postFeedback()
            val rating = ratingBar.rating
            val s = endEdit.text.toString().trim()
            postEvaluate(rating, s, dialog)
        }

        private fun postFeedback() {
            // 1-based position of the checked answer, 0 when nothing is checked
            val index = resultGroup.children.indexOfFirst { it.id == resultGroup.checkedRadioButtonId }
            // Feedback errors and failures are only passed to Timber.e and do not stop the
            // evaluation that follows.
            fudaoDataSource.feedback(getLessonKey(), index + 1)
                    .bindAndCheckError(error = {
                        Timber.e(it)
                    }, failed = {
                        Timber.e(it.msg)
                    })
                    .addTo(getDisposables())
        }
    }

    /**
     * Accessors for the constructor values; FreeClass reads the lesson key and the disposables
     * through them.
     */
    fun getActivity(): BaseActivity {
        return activity
    }

    fun getLessonKey(): String {
        return lessonKey
    }

    fun getDisposables(): CompositeDisposable {
        return compositeDisposable
    }
}
