/*
 * Builds and runs the teacher's end-of-lesson evaluation flow. show() ends the activity for lesson
 * type 4. Otherwise it waits for course extension info, either passed in or loaded, and then shows
 * one of two inner dialogs: a star-and-comment form with optional error codes, or a free-class
 * form with a result radio group and a report button. Both dialogs route through submitEvaluate.
 * It checks the input, posts the score, stores the last evaluation locally, and then ends the
 * activity. Requests share lessonKey and compositeDisposable, and the report dialog calls show()
 * again when it is dismissed.
 */
package com.allalix.fudaoagora.corev4.fudao.view.evaluate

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
import com.allalix.fudaoagora.corev4.fudao.adapter.CheckBoxAdapter
import com.allalix.fudaoagora.corev4.fudao.adapter.NewCheckBoxAdapter
import com.allalix.fudaobase.mvp.BaseActivity
import com.allalix.fudaoutil.extensions.view.children
import com.allalix.hfs.fudao.datasource.fdUiSubscribeBy
import com.allalix.hfs.fudao.datasource.channel.api.entities.CourseExtensionInfo
import com.allalix.hfs.fudao.datasource.channel.api.entities.ErrorInfoDef
import com.allalix.hfs.fudao.datasource.di.fudaoKodein
import com.allalix.hfs.fudao.datasource.repositories.AfdDataSource
import com.allalix.hfs.fudao.datasource.repositories.FudaoDataSource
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
import org.kodein.di.direct
import org.kodein.di.generic.instance
import timber.log.Timber
import java.util.concurrent.TimeUnit

class TeacherEvaluateView(
        val activity: BaseActivity,
        val lessonKey: String,
        private val lessonType: Int,
        private val classDuration: Long,
        private val courseExtensionInfo: CourseExtensionInfo?,
        val compositeDisposable: CompositeDisposable
) : EvaluteView {
    /**
     * Cached report dialog. It is built on the first showReportDialog call and reused after that,
     * so its checkbox selections and typed text remain.
     */
    private var dialog: NewDialog? = null
    private val fudaoDataSource: FudaoDataSource = fudaoKodein().direct.instance()
    private val afdDataSource: AfdDataSource = fudaoKodein().direct.instance()
    private val yxSp: YxSP = fudaoKodein().direct.instance()
    private val inflater = LayoutInflater.from(activity)
    /**
     * Lazily builds the display messages for every error code. Both the report dialog and the
     * formal form's checkbox grid use this list.
     */
    private val errorList: List<String> by lazy {
        ErrorInfoDef.values().map { ErrorInfoDef.parseMsg(it.toInt()) }
    }

    /**
     * Only the success or failure of the info lookup decides which dialog appears; the emitted
     * value is never read.
     */
    override fun show() {
        // 类型为4时直接结束辅导
        if (lessonType == 4) {
            destroyFudao()
            return
        }
        // Set inside the subscribe callbacks, which run before doAfterTerminate. By the time
        // doAfterTerminate runs, the chosen view is ready to show.
        var evaluteView: EvaluteView? = null
        val flowable: Flowable<CourseExtensionInfo> = courseExtensionInfo?.let {
            Flowable.just(it)
        } ?: kotlin.run {
            afdDataSource.getCourseExtensionV1(lessonKey).map { info ->
                info.data
            }
        }
        activity.showProgress()
        flowable.observeOn(AndroidSchedulers.mainThread())
                .doAfterTerminate {
                    activity.hideProgress()
                    evaluteView?.show()
                }
                .subscribe({
                    // Type 1 gets the form with isFormal = false, type 3 gets the free-class form,
                    // and any other type gets the form with isFormal = true.
                    evaluteView = when (lessonType) {
                        1 -> {
                            FormalClass(false, activity, inflater)
                        }
                        3 -> {
                            FreeClass(activity, inflater, fudaoDataSource)
                        }
                        else -> FormalClass(true, activity, inflater)
                    }
                }, {
                    Timber.e("获取辅导辅助信息throwable=${it.message}")
                    // A failed lookup always falls back to the free-class dialog, whatever the
                    // lesson type.
                    evaluteView = FreeClass(activity, inflater, fudaoDataSource)
                }).addTo(compositeDisposable)
    }

    /**
     * Shows a toast, waits 1000 ms off the main thread, and then finishes the activity on the main
     * thread.
     */
    private fun destroyFudao() {
        ToastUtil.showShortToast(activity, "正在结束辅导...")
        Flowable.just(true).delay(1000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(onError = {
                    it.printStackTrace()
                }, onNext = {
                    activity.finish()
                })
    }

    /**
     * The error grid has 3 columns. Submit requires at least one checked code; otherwise it toasts
     * and leaves the dialog open.
     */
    private fun showReportDialog() {
        if (dialog == null) {
            val errorView = inflater.inflate(R.layout.dialog_error_recyc, null)
            val errorEt = errorView.findViewById<EditText>(R.id.errorEt)
            val recyclerView = errorView.findViewById<RecyclerView>(R.id.recyclerView)
            val gridLayoutManager = GridLayoutManager(activity, 3)
            recyclerView.layoutManager = gridLayoutManager
            val adapter = CheckBoxAdapter()
            adapter.setNewData(errorList)
            recyclerView.adapter = adapter
            dialog = dialog1a(activity) {
                setDialogTitle("连线报错")
                setCancelable(false)
                setContentView(errorView)
                negativeButton("关闭")
                positiveButton("提交", false) {
                    val selectedIds = adapter.selectedIds
                    if (selectedIds.isEmpty()) {
                        ToastUtil.showShortToast(activity, "至少选择1个")
                        return@positiveButton
                    }
                    val content = errorEt.text.toString().trim()
                    postReport(selectedIds, content)
                    it.dismiss()
                }
                // Any dismissal runs the outer show() again, so the teacher is taken back to the
                // evaluation dialog. This re-runs the info lookup when none was passed in.
                setOnDismissListener {
                    this@TeacherEvaluateView.show()
                }
            }
        }
        dialog?.display()
    }

    /**
     * A response code of -1 and a thrown error are both only logged, and the user is not told.
     */
    private fun postReport(selectedIds: List<Int>, content: String) {
        fudaoDataSource.submitSelectedIds(lessonKey, selectedIds, content)
                .subscribe({
                    if (it.code == -1) {
                        Timber.e(it.msg)
                    }
                }, {
                    Timber.e("辅导提交throwable=${it.message}")
                }).addTo(compositeDisposable)
    }

    /**
     * 提交评价
     */
    private fun submitEvaluate(num: Float, content: String, dialog: Dialog, onValid: () -> Unit = {}) {
        // The rating is truncated, so anything below one full star is rejected. For example, 0.5
        // becomes 0.
        if (num.toInt() == 0) {
            ToastUtil.showShortToast(activity, "请选择评星")
            return
        }
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showShortToast(activity, "请填写评价")
            return
        }
        // Free-class lessons (type 3) take any non-empty comment. Other types need at least 5
        // characters after trimming, so a 4-character comment is rejected.
        if (lessonType != 3 && content.length < 5) {
            ToastUtil.showShortToast(activity, "评论字数不足5字，请重新输入")
            return
        }
        // Runs only once all checks pass and before the score request. The formal form uses it to
        // send its error report.
        onValid()
        activity.showProgress()
        fudaoDataSource.submitScore(lessonKey, num, content)
                .fdUiSubscribeBy({
                    Timber.e(it)
                }, onFinish = {
                    activity.hideProgress()
                    dialog.dismiss()
                    destroyFudao()
                }, onFail = {
                    Timber.e(it.msg)
                }) {
                    ToastUtil.showShortToast(activity, "评价成功")
                    // The last successful evaluation is saved so the next form can be prefilled
                    // with it.
                    saveLocalEvaluate(LocalEvaluate(num, textContent = content))
                }.addTo(activity.disposables)
    }

    private fun saveLocalEvaluate(evaluate: LocalEvaluate) {
        val evaluateJson = Gson().toJson(evaluate)
        // This is the only slot, so each save replaces the previous evaluation.
        yxSp.putString("local_Evaluate_Content", evaluateJson)
    }

    /**
     * When the stored JSON yields no object, the null check leaves both fields as they are. When
     * one is restored, the cursor goes to the end of the text.
     */
    private fun restoreLocalEvaluate(ratingBar: RatingBar, editText: EditText) {
        val evaluateJson = yxSp.getString("local_Evaluate_Content", "")
        val evaluateObject = Gson().fromJson(evaluateJson, LocalEvaluate::class.java)
        if (evaluateObject != null) {
            ratingBar.rating = evaluateObject.starNum
            editText.setText(evaluateObject.textContent)
            editText.setSelection(evaluateObject.textContent.length)
        }
    }

    /**
     * isFormal only changes the comment hint. The validation in submitEvaluate depends on
     * lessonType, not on this flag.
     */
    inner class FormalClass(val isFormal: Boolean, val activity: Activity, val inflater: LayoutInflater) : EvaluteView {
        private var dialog: NewDialog? = null
        private val view = inflater.inflate(R.layout.teacher_evaluate_formal_agora, null)
        private val scoreBar: RatingBar = view.findViewById(R.id.scoreRb)
        private val commentEdit: EditText = view.findViewById(R.id.commentEt)
        private val errorEdit: EditText = view.findViewById(R.id.errorEt)
        private val recyclerView: RecyclerView = view.findViewById(R.id.recyclerView)

        private val adapter = NewCheckBoxAdapter()

        init {
            commentEdit.hint = if (!isFormal) {
                "请填写对学生课堂学习情况及整体表现的评价，不少于15字！"
            } else {
                "请填写对学生课堂学习情况及整体表现的评价，此处填写后，将同步到课程日志中！"
            }
            val gridLayoutManager = GridLayoutManager(activity, 3)
            recyclerView.layoutManager = gridLayoutManager
            adapter.setNewData(errorList)
            recyclerView.adapter = adapter
        }

        /**
         * Error codes are optional here: with none checked, nothing is reported and the evaluation
         * still proceeds.
         */
        private fun submit() {
            val selectedIds = adapter.codeList
            if (selectedIds.isEmpty()) {
                return
            }
            val content = errorEdit.text.toString().trim()
            postReport(selectedIds, content)
        }

        override fun show() {
            // Runs on every show, before display, so the fields are refilled from the last saved
            // evaluation even when the dialog is reused.
            restoreLocalEvaluate(scoreBar, commentEdit)
            if (dialog == null) {
                dialog = dialog1b(this.activity) {
                    dialogTitle = "本节课评价"
                    setContentView(view)
                    setCancelable(false)
                    positiveButton("提交", false) {
                        val dialog = this
                        // Reads the rating from the dialog's content, which is this form's view,
                        // so it is the same scoreRb as scoreBar.
                        val score = findViewById<RatingBar>(R.id.scoreRb).rating
                        val edit = commentEdit.text.toString().trim()
                        submitEvaluate(score, edit, dialog) { submit() }
                    }
                }
            }
            dialog?.display()
        }
    }

    inner class FreeClass(val activity: Activity, val inflater: LayoutInflater, val fudaoDataSource: FudaoDataSource) : EvaluteView {
        private var dialog: NewDialog? = null
        private val view = inflater.inflate(R.layout.teacher_evaluate_free, null)
        private val endEdit: EditText = view.findViewById(R.id.endEt)
        private val ratingBar: RatingBar = view.findViewById(R.id.ratingbar)
        private val radioGroup: RadioGroup = view.findViewById(R.id.wenda_result_radio_group)

        /**
         * 提交连线反馈
         */
        private fun postFeedback() {
            // Finds the position of the checked button among the group's children and sends it
            // 1-based. The first button gives 1. With nothing checked, the checked id is -1, no
            // child matches, and the value sent is 0.
            val index = radioGroup.children().indexOfFirst { it.id == radioGroup.checkedRadioButtonId }
            fudaoDataSource.updateStatus(lessonKey, index + 1)
                    .fdUiSubscribeBy(
                            onFail = { Timber.d(it.msg) }, onError = { Timber.d(it) }
                    ).addTo(compositeDisposable)
        }

        override fun show() {
            if (dialog == null) {
                dialog = dialog1a(activity) {
                    setDialogTitle("结束连线")
                    setContentView(view)
                    setCancelable(false)

                    // Opens the outer report dialog. When that dialog is dismissed, outer show()
                    // runs and builds a new view.
                    negativeButton("报错") {
                        showReportDialog()
                    }

                    positiveButton("提交", false) {
                        // The feedback is sent before submitEvaluate checks the input, so it goes
                        // out even when the star rating or comment is rejected.
                        postFeedback()
                        val score = ratingBar.rating
                        val edit = endEdit.text.toString().trim()
                        submitEvaluate(score, edit, it)
                    }
                }
            }
            dialog?.display()
        }


    }
}
