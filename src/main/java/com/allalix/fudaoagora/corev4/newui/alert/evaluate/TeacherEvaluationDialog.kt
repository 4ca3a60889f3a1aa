/*
 * Shows a dialog the user cannot cancel, in which the teacher rates a student with one to five
 * stars and a written comment, and then ends the lesson screen. The layout is inflated once in the
 * constructor. show either binds the star-label listener and opens the dialog or, when isEnd is
 * true, goes straight to shutdown. Submitting checks the input and posts the score for lessonKey;
 * on success the dialog is dismissed and shutdown runs, and declining runs shutdown directly.
 * Shutdown waits one second, logs an exit event with the session id and finishes the activity.
 */
package com.allalix.fudaoagora.corev4.newui.alert.evaluate

import android.app.Dialog
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.RatingBar
import android.widget.TextView

import com.aifudaolib.R
import com.allalix.fudao.common.bosslog.BossLogCollector
import com.allalix.fudaoagora.corev4.newui.fudao.NewUIClassSessionHolder
import com.allalix.fudaobase.mvp.BaseActivity
import com.allalix.hfs.fudao.datasource.fdUiSubscribeBy
import com.allalix.hfs.fudao.datasource.di.kodeinConfig
import com.allalix.hfs.fudao.datasource.repositories.FudaoDataSource
import com.allalix.yxdnaui.afdDialog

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
 * The delayed shutdown subscription goes into compositeDisposable, while the submit request is
 * added to activity.disposables, so each is disposed with its own owner.
 */
class TeacherEvaluationDialog(
    private val activity: BaseActivity,
    private val lessonKey: String,
    private val compositeDisposable: CompositeDisposable
) : EvaluationDialog {

    private val dataSource: FudaoDataSource = kodeinConfig.direct.instance()

    private val view: View

    private val ratingBar: RatingBar

    private val ratingDescTv: TextView

    private val evaluateEditText: EditText

    init {
        val inflater = LayoutInflater.from(activity)
        // The view is inflated with no parent because it is later given to the dialog as its
        // content.
        view = inflater.inflate(R.layout.new_teacher_evaluate, null)
        ratingBar = view.findViewById(R.id.ratingBarStu)
        ratingDescTv = view.findViewById(R.id.ratingDesTv)
        evaluateEditText = view.findViewById(R.id.evaluateEt)
    }


    private fun bindRatingListener() {
        ratingBar.onRatingBarChangeListener =
            RatingBar.OnRatingBarChangeListener { ratingBar, rating, fromUser ->
                if (fromUser) {
                    // Ratings are matched exactly, so a value such as 2.5 falls to the prompt
                    // text. Only changes made by the user update the label.
                    val result = when (rating) {
                        1f -> "非常差"
                        2f -> "差"
                        3f -> "一般"
                        4f -> "满意"
                        5f -> "非常满意"
                        else -> "请打分"
                    }
                    ratingDescTv.text = result
                }
            }
    }

    override fun show(isEnd: Boolean) {
        if (!isEnd) {
            bindRatingListener()
            activity.afdDialog {
                setDialogTitle("评价学生")
                setContentView(view)
                setCancelable(false)
                // The dialog closes only after a successful request in submitEvaluation. Failed
                // checks and request errors show a toast and leave it open.
                setPositiveButton("提交", false) {
                    val score = ratingBar.rating
                    val content = evaluateEditText.text.toString()
                    submitEvaluation(score, content.trim(), it)
                }
                setNegativeButton("暂不评价") {
                    destroyFudao()
                }
            }.show()
        } else {
            destroyFudao()
        }
    }

    private fun submitEvaluation(score: Float, content: String, dialog: Dialog) {
        // toInt truncates, so a rating of 0.5 counts as zero and is rejected.
        if (score.toInt() == 0) {
            activity.showToast("请选择星级")
            return
        }
        // The caller has already trimmed the text, so leading and trailing spaces do not count
        // toward the five-character minimum.
        if (content.length < 5) {
            activity.showToast("请输入5个字以上的评价")
            return
        }
        activity.showProgress("")
        dataSource.submitScore(lessonKey, score, content).fdUiSubscribeBy(
            onNext = {
                activity.hideProgress()
                dialog.dismiss()
                destroyFudao()
            },
            onError = {
                Timber.e(it)
                activity.hideProgress()
                activity.showToast("提交失败")
            },
            onFail = {
                Timber.e(it.msg)
                activity.hideProgress()
                activity.showToast("提交失败")
            }).addTo(
            activity.disposables
        )
    }

    private fun destroyFudao() {
        activity.showToast("正在结束辅导...")
        // The one-second wait runs on the io scheduler. The callback then logs and finishes the
        // activity on the main thread.
        Flowable.just(true).delay(1000, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribeBy(onNext = {
                BossLogCollector.logWithModule(
                    "gd_skjm_tckt_click",
                    "gd",
                    NewUIClassSessionHolder.classSession!!.roomInfo.sessionId.toString()
                )
                activity.finish()
            }, onError = {
                it.printStackTrace()
            }
        ).addTo(compositeDisposable)

    }
}
