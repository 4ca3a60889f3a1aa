/*
 * Runs the teacher's end-of-lesson evaluation and submits its results. show() first branches on
 * lessonType: type 4 closes the activity directly, and other types wait for course extension info
 * (given or fetched) before opening a FormalClass or FreeClass dialog. Both inner views send their
 * rating and comment through postEvaluate, which validates them, submits the score, saves a local
 * copy and then closes the activity via destroyFudao. Error reports go through postReport, either
 * from the shared report dialog opened by FreeClass or from the checkbox grid inside the
 * FormalClass dialog. Most subscriptions are added to compositeDisposable; the score submission is
 * added to activity.disposables.
 */
package com.allalix.fudaoagora.corev3.fudao.view.evaluate

import android.app.Activity
import android.app.Dialog
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.RatingBar

import com.aifudaolib.R
import com.google.gson.Gson
import com.allalix.fudao.util.ToastUtil
import com.allalix.fudaoagora.corev3.fudao.adapter.CheckBoxAdapter
import com.allalix.fudaoagora.corev3.fudao.adapter.NewCheckBoxAdapter
import com.allalix.fudaobase.mvp.BaseActivity
import com.allalix.fudaoutil.extensions.view.children
import com.allalix.hfs.fudao.datasource.fdUiSubscribeBy
import com.allalix.hfs.fudao.datasource.channel.api.entities.CourseExtensionInfo
import com.allalix.hfs.fudao.datasource.channel.api.entities.ErrorInfoDef
import com.allalix.hfs.fudao.datasource.di.appKodein
import com.allalix.hfs.fudao.datasource.repositories.AfdDataSource
import com.allalix.hfs.fudao.datasource.repositories.FudaoDataSource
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
 * lessonType picks the flow in show(): 4 ends at once, 1 and 3 pick specific dialogs, and any
 * other value gets the formal dialog with isFormal true. A non-null courseExtensionInfo spares the
 * network fetch.
 */
class TeacherEvaluateView(val activity: BaseActivity,
                          val lessonKey: String,
                          private val lessonType: Int,
                          private val classDuration: Long,
                          private val courseExtensionInfo: CourseExtensionInfo?,
                          val compositeDisposable: CompositeDisposable)
    : EvaluteView {

    /**
     * Report dialog, built on first use in showReportDialog and reused afterwards; it is separate
     * from the inner views' own dialog fields.
     */
    private var dialog: NewDialog? = null
    /**
     * Services resolved from the app Kodein container when this view is constructed.
     */
    private val fudaoDataSource: FudaoDataSource = appKodein.direct.instance()
    private val afdDataSource: AfdDataSource = appKodein.direct.instance()
    private val yxSP: YxSP = appKodein.direct.instance()
    private val inflater = LayoutInflater.from(activity)


    override fun show() {
        // Type 4 skips evaluation entirely and only closes the activity after destroyFudao's
        // delay.
        if (lessonType == 4) {
            destroyFudao()
            return
        }
        // Only the arrival of an item matters: the emitted info is never read and just gates which
        // dialog is built. A non-null courseExtensionInfo becomes a one-item stream; otherwise the
        // lesson's info is fetched and unwrapped from data.
        val flowable = courseExtensionInfo?.let {
            Flowable.just(it)
        } ?: run {
            afdDataSource.getCourseExtensionV1(lessonKey).map {
                it.data
            }
        }

        // Set inside the subscriber and read in doFinally, which runs after the stream terminates,
        // so the chosen view is already assigned when it is shown. If the stream ends with no
        // item, it stays null and nothing is shown.
        var teacherEvaluteView: EvaluteView? = null

        activity.showProgress()
        var disposable = flowable.observeOn(AndroidSchedulers.mainThread())
                // once the stream ends: hide the progress and show the chosen evaluation view
                .doFinally(Action {
                    activity.hideProgress()
                    teacherEvaluteView?.show()
                })
                .subscribe({
                    // lessonType 1 gives FormalClass(false), 3 gives FreeClass, and 2 or any other
                    // value gives FormalClass(true).
                    teacherEvaluteView = when (lessonType) {
                        1 -> {
                            FormalClass(false, activity, inflater)
                        }
                        3 -> {
                            FreeClass(activity, inflater, fudaoDataSource)
                        }
                        else -> {
                            FormalClass(true, activity, inflater)
                        }
                    }
                }, {
                    // A failed fetch still lets the teacher finish the lesson by falling back to
                    // the free-class dialog.
                    Timber.d("获取辅导辅助信息throwable=${it.message}")
                    teacherEvaluteView = FreeClass(activity, inflater, fudaoDataSource)
                })
        disposable.addTo(compositeDisposable)
    }

    // closes the activity after a short delay
    private fun destroyFudao() {
        ToastUtil.showShortToast(activity, "正在结束辅导...")
        // Emits once after 1000 ms, leaving time for the toast, then finishes the activity on the
        // main thread; errors are only printed.
        Flowable.just(true).delay(1000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(onError = {
                    it.printStackTrace()
                }, onNext = {
                    activity.finish()
                })
    }

    private fun showReportDialog() {
        // The dialog and its adapter are built once, so the same views and adapter are reused on
        // every later display.
        if (dialog == null) {
            val errorView = inflater.inflate(R.layout.dialog_error_recyc, null)
            val errorEdit = errorView.findViewById<EditText>(R.id.errorEt)
            val recyclerView = errorView.findViewById<RecyclerView>(R.id.recyclerView)
            // Error options are laid out in a three-column grid filled from errorList.
            recyclerView.layoutManager = GridLayoutManager(activity, 3)
            val checkBoxAdapter = CheckBoxAdapter()
            checkBoxAdapter.setNewData(errorList)
            recyclerView.adapter = checkBoxAdapter

            dialog = activity.dialog1a {
                setDialogTitle("连线报错")
                setCancelable(false)
                setContentView(errorView)
                negativeButton("关闭")
                // Submitting needs at least one checked code; the typed description is trimmed and
                // may be empty.
                positiveButton("提交", false) {
                    val list = checkBoxAdapter.selectedCodes
                    if (list.isEmpty()) {
                        ToastUtil.showShortToast(this@TeacherEvaluateView.activity, "至少选择1个")
                        return@positiveButton
                    }
                    val errorStr = errorEdit.text.toString().trim()
                    postReport(list, errorStr)
                    it.dismiss()
                }
                setOnDismissListener {
                    show()
                }
            }
        }
        dialog?.display()
    }

    private fun postReport(postChoose: List<Int>, content: String) {
        // A response code of -1 and stream errors are only logged; the caller is never told the
        // outcome.
        fudaoDataSource.submitSelectedIds(lessonKey, postChoose, content)
                .subscribe({
                    if (it.code == -1) {
                        Timber.d(it.msg)
                    }
                }, {
                    Timber.d("辅导提交throwable=${it.message}")
                })
                .addTo(compositeDisposable)

    }

    /**
     * Checks run in order and stop at the first failure with a toast: rating, then empty content,
     * then length. Example: a rating of 0.5 truncates to 0 and is rejected; "abcd" passes for
     * lessonType 3 but fails the five-character rule for every other type.
     */
    private fun postEvaluate(ratingValue: Float, contentStr: String, dialog: Dialog, onValid: () -> Unit = {}) {
        if (ratingValue.toInt() == 0) {
            ToastUtil.showShortToast(activity, "请选择评星")
            return
        }
        if (TextUtils.isEmpty(contentStr)) {
            ToastUtil.showShortToast(activity, "请填写评价")
            return
        }
        if (lessonType != 3 && contentStr.length < 5) {
            ToastUtil.showShortToast(activity, "评论字数不足5字，请重新输入")
            return
        }
        // onValid runs only once all checks pass and before the network request, so FormalClass's
        // error report is sent whether or not the score submission succeeds.
        onValid()
        activity.showProgress()
        // On success the toast and local save happen in onNext, then onComplete dismisses the
        // dialog and closes the activity. onError and onFail only hide the progress and log, and
        // do not dismiss the dialog here.
        fudaoDataSource.submitScore(lessonKey, ratingValue, contentStr).fdUiSubscribeBy(onError = {
            activity.hideProgress()
            Timber.d(it)
        }, onComplete = {
            activity.hideProgress()
            dialog.dismiss()
            destroyFudao()
        }, onFail = {
            activity.hideProgress()
            Timber.d(it.msg)
        }, onNext = {
            ToastUtil.showShortToast(activity, "评价成功")
            saveLocalEvaluate(LocalEvaluate(ratingValue, textContent = contentStr))
        }).addTo(activity.disposables)

    }

    /**
     * Overwrites the single stored evaluation under local_Evaluate_Content as JSON;
     * restoreLocalEvaluate reads the same key.
     */
    private fun saveLocalEvaluate(localEvaluate: LocalEvaluate) {
        val content = Gson().toJson(localEvaluate)
        yxSP.putString("local_Evaluate_Content", content)
    }

    /**
     * Refills the formal dialog with the last saved rating and comment and puts the cursor after
     * the text; the let block runs only if parsing produced an object.
     */
    private fun restoreLocalEvaluate(scoreRatingBar: RatingBar, commentEditText: EditText) {
        val localEvaluateContent = yxSP.getString("local_Evaluate_Content", "")
        Gson().fromJson(localEvaluateContent, LocalEvaluate::class.java)?.let {
            scoreRatingBar.rating = it.starNum
            commentEditText.setText(it.textContent)
            commentEditText.setSelection(it.textContent.length)
        }
    }

    /**
     * Display messages for every ErrorInfoDef value, computed on first use and shared by the
     * report dialog and FormalClass's checkbox grid.
     */
    private val errorList by lazy {
        ErrorInfoDef.values().map {
            ErrorInfoDef.parseMsg(it.toInt())
        }
    }

    /**
     * Free-lesson dialog with a rating, a comment and a radio answer; its negative button opens
     * the outer report dialog.
     */
    inner class FreeClass(val activity: Activity,
                          val inflater: LayoutInflater,
                          val fudaoDataSource: FudaoDataSource) : EvaluteView {
        /**
         * Views are inflated once per instance, and the outer show() creates a new instance each
         * time it chooses this view.
         */
        private val view = inflater.inflate(R.layout.teacher_evaluate_free, null)
        private val endEditText = view.findViewById<EditText>(R.id.endEt)
        private val ratingBar = view.findViewById<RatingBar>(R.id.ratingbar)
        private val radioGroup = view.findViewById<RadioGroup>(R.id.wenda_result_radio_group)
        private var dialog: NewDialog? = null

        override fun show() {
            if (dialog == null) {
                dialog = activity.dialog1a {
                    setDialogTitle("结束连线")
                    setContentView(view)
                    setCancelable(false)
                    negativeButton("报错") {
                        showReportDialog()
                    }
                    positiveButton("提交", false) {
                        submit(it)
                    }
                }
            }
            dialog?.display()
        }

        private fun submit(dialog: Dialog) {
            // The radio answer is sent before validation, so it goes out even when postEvaluate
            // rejects the rating or comment.
            postFeedback()
            val ratingValue = ratingBar.rating
            val contentStr = endEditText.text.toString().trim()
            postEvaluate(ratingValue, contentStr, dialog)
        }

        private fun postFeedback() {
            // Status is the 1-based position of the checked button among the group's children: if
            // the third child is checked, that gives 2 + 1 = 3. With nothing checked,
            // checkedRadioButtonId is -1, so the result is 0 unless some child has no id, which is
            // also -1.
            val index = radioGroup.children().indexOfFirst {
                it.id == radioGroup.checkedRadioButtonId
            } + 1
            fudaoDataSource.updateStatus(lessonKey, index)
                    .fdUiSubscribeBy(onError = {
                        Timber.e(it)
                    }, onFail = {
                        Timber.e(it.msg)
                    }).addTo(compositeDisposable)
        }
    }

    /**
     * Formal-lesson dialog with a rating, a comment and optional error checkboxes that are
     * reported alongside a valid evaluation.
     */
    inner class FormalClass(val isFormal: Boolean,
                            val activity: Activity,
                            val inflater: LayoutInflater) : EvaluteView {
        private var dialog: NewDialog? = null
        private val view = inflater.inflate(R.layout.teacher_evaluate_formal_agora, null)
        private val scoreRatingBar = view.findViewById<RatingBar>(R.id.scoreRb)
        private val commentEditText = view.findViewById<EditText>(R.id.commentEt)
        private val errorEditText = view.findViewById<EditText>(R.id.errorEt)
        private val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
        private val adapter = NewCheckBoxAdapter()


        /**
         * isFormal only changes the comment hint; postEvaluate applies the same checks to both
         * cases because it branches on lessonType.
         */
        init {
            if (isFormal) {
                commentEditText.hint = "请填写对学生课堂学习情况及整体表现的评价，此处填写后，将同步到课程日志中！"
            } else {
                commentEditText.hint = "请填写对学生课堂学习情况及整体表现的评价，不少于15字！"
            }
            recyclerView.layoutManager = GridLayoutManager(activity, 3)
            adapter.setNewData(errorList)
            recyclerView.adapter = adapter
        }

        /**
         * Sends an error report only if at least one box is checked; otherwise it does nothing.
         */
        private fun submit() {
            val postChoose = adapter.checkErrorId
            if (postChoose.isEmpty()) {
                return
            }
            val errorStr = errorEditText.text.toString().trim()
            postReport(postChoose, errorStr)
        }

        override fun show() {
            // Restored on every call, before the dialog is built or redisplayed, so the last saved
            // evaluation refills the fields.
            restoreLocalEvaluate(scoreRatingBar, commentEditText)
            if (dialog == null) {
                dialog = activity.dialog1b {
                    dialogTitle = "本节课评价"
                    setContentView(view)
                    setCancelable(false)
                    positiveButton("提交", false) {
                        val ratingValue = view.findViewById<RatingBar>(R.id.scoreRb).rating
                        val contentStr = commentEditText.text.toString().trim()
                        // this is the dialog built by dialog1b. submit() is passed as onValid, so
                        // error codes are reported only after the evaluation passes validation.
                        postEvaluate(ratingValue, contentStr, this) { submit() }
                    }
                }
            }
            dialog?.display()
        }
    }
}
