/*
 * Runs a feedback dialog for a class session, where the user checks one or two problem options,
 * may type up to 100 characters and may attach an image from the gallery. onActivityCreated wires
 * every control, and the handlers share selectedQuestions and screenshotFile, which show clears
 * first. On submit, an attached file is compressed and uploaded, and the resulting string becomes
 * the link. Without a file, an empty string leads to a null link. The FeedbackParam is then sent
 * through FeedbackHelper.submit. The session id is read from arguments that only newInstance
 * fills.
 */
package com.allalix.fudaoagora.corev1.fudao

import android.os.Bundle
import android.support.v4.app.FragmentManager
import android.text.InputFilter
import android.view.View
import android.widget.RadioButton
import android.widget.TextView

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.aifudaolib.R
import com.allalix.fudao.bitmapcompress.ImageCompressor
import com.allalix.fudao.v1.api.entity.FeedbackParam
import com.allalix.fudao.v1.classroom.FeedbackHelper
import com.allalix.hfs.fudao.datasource.di.globalKodein
import com.allalix.hfs.fudao.datasource.repositories.KSCloudDataSource
import com.allalix.hfs.fudao.extensions.view.addTextChangedListener
import com.allalix.hfs.fudao.extensions.view.afterMeasure
import com.allalix.hfs.fudao.extensions.view.onClick
import com.allalix.hfs.fudao.mvp.BaseDialogFragment
import com.allalix.hfs.fudao.tools.ImagePicker
import com.allalix.utils.GlideApp

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.util.concurrent.Callable

import kotlinx.android.synthetic.main.dialog_class_error_report.*

import org.kodein.di.direct
import org.kodein.di.generic.instance

class ClassFeedbackDialog : BaseDialogFragment() {

    override fun getContentViewId(): Int = R.layout.dialog_class_error_report

    /**
     * Tag values of the checked options in click order; this same list object is passed into
     * FeedbackParam on submit.
     */
    internal val selectedQuestions = mutableListOf<Int>()

    /**
     * Each of these buttons needs a tag that parses as an Int, or the click handler throws
     * NumberFormatException.
     */
    private val radioList by lazy {
        listOf(R.id.question01, R.id.question02, R.id.question03,
                R.id.question04, R.id.question05, R.id.question06, R.id.question07)
    }

    private val imagePicker by lazy {
        ImagePicker.create(requireActivity(), false)
    }

    /**
     * Resolved from the global Kodein container when the fragment object is constructed, not when
     * its view is created.
     */
    private val dataSource: KSCloudDataSource = globalKodein().direct.instance()

    private var screenshotFile: File? = null
    private var sessionId: Int = 0

    private fun resetState() {
        selectedQuestions.clear()
        screenshotFile = null
    }

    override fun onResume() {
        super.onResume()
        // The larger dimension becomes the width, so a 600 by 900 pair gives a 900-wide, 600-tall
        // window.
        dialog?.window?.setLayout(Math.max(dialogWidth, dialogHeight), Math.min(dialogWidth, dialogHeight))
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Without arguments the id falls back to 0, which is then sent as the session.
        sessionId = arguments?.getInt(sessionKey) ?: 0
        // Back press and outside touches do not close the dialog, so only the OK and cancel
        // buttons end it.
        isCancelable = false
        radioList.forEach { resId ->
            val radioButton = view?.findViewById<View>(resId) as RadioButton
            // The handler sets the checked state itself, so a checked button can be unchecked.
            // With tags 1 and 3 chosen, clicking 5 leaves it unchecked, and clicking 1 again
            // removes 1.
            radioButton.onClick {
                val v = radioButton.tag.toString().toInt()
                // at most two questions can be selected at once
                val checked = if (selectedQuestions.contains(v)) {
                    selectedQuestions.remove(v)
                    false
                } else if (selectedQuestions.size < 2) {
                    selectedQuestions.add(v)
                    true
                } else false
                radioButton.isChecked = checked
            }
            // Posted, so it runs after the current setup and every option starts unchecked.
            radioButton.post { radioButton.isChecked = false }
        }
        okBtn.onClick {
            if (selectedQuestions.isNotEmpty()) {
                showProgress("正在提交")
                val file = screenshotFile
                // The empty string keeps a single path below for both cases.
                val screenShotObj = if (file != null)
                    Flowable.c(Callable { ImageCompressor.compress(file) })
                            .c(Schedulers.b())
                            .i { file -> dataSource.uploadFile(file) }
                else Flowable.just("")

                screenShotObj.i { str ->
                    val text = errorEt.text?.toString()?.takeIf { s -> s.isNotEmpty() }
                    // An empty string means nothing was uploaded, so no link list is sent.
                    val link = if (str.isNotEmpty()) arrayListOf(str) else null
                    FeedbackHelper.submit(FeedbackParam(sessionId, selectedQuestions, text, link))

                }
                        .a(AndroidSchedulers.mainThread())
                        .a(Action {
                            dismissProgress()
                            dismiss()
                        })
                        .b(Consumer {
                            // Code 0 counts as success, and any other code is shown to the user.
                            if (it.code == 0) toast("提交成功，感谢您的反馈") else {
                                toast("提交失败：${it.code}")
                            }
                        }, Consumer {
                            toast("提交失败，网络错误")
                        })
            } else {
                // Nothing is sent until at least one option is chosen.
                toast("请选择你遇到的问题点")
            }
        }
        cancelBtn.onClick {
            dismiss()
        }
        val edit = errorEt
        // Clearing the text fires the watcher below, so the counter reads 0/100.
        edit.post { edit.setText("") }
        // The 100 limit matches the counter text.
        edit.filters = arrayOf(InputFilter.LengthFilter(100))
        edit.addTextChangedListener { s, _, _, _ ->
            val length = s?.length ?: 0
            etNumberTips.text = "$length/100"
        }

        // The picked file is kept for submit and previewed, and the hint icon switches to the
        // delete image.
        imagePicker.setOnImagePicked { file ->
            screenshotFile = file
            GlideApp.with(this).load(file).diskCacheStrategy(DiskCacheStrategy.d).into(screenShotImg)
            screenShotTipsImg.setImageResource(R.drawable.icon_del_error_report_screenshot)
        }

        screenShotImg.setImageDrawable(null)

        // The same image toggles: with a file attached a click removes it, otherwise it opens the
        // gallery.
        screenShotImg.onClick {
            if (screenshotFile != null) {
                screenshotFile = null
                screenShotImg.setImageDrawable(null)
                screenShotTipsImg.setImageResource(R.drawable.icon_add_error_report_screenshot)
            } else {
                imagePicker.pickFromGallery()
            }
        }
        screenShotTipsImg.setImageResource(R.drawable.icon_add_error_report_screenshot)
        // Deferred because the padding needs measured widths.
        view?.afterMeasure {
            adjustQuestionPadding()
        }
    }

    fun show(fm: FragmentManager) {
        resetState()
        show(fm, ClassFeedbackDialog::class.java.simpleName)
    }

    // pads the later options so that their text lines up with the text of question04
    private fun adjustQuestionPadding() {
        // The view is gone once destroyed, so there is nothing to pad.
        if (view == null) return
        val question4Tv = view?.findViewById<View>(R.id.question04) as TextView
        val width = question4Tv.measuredWidth
        val paint = question4Tv.paint
        val textW = paint.measureText(question4Tv.text.toString())
        // Half the unused width, so a 300-pixel option with 200-pixel text gets 50 on each side.
        val padding = ((width - textW) / 2).toInt()
        (view?.findViewById<View>(R.id.question05) as View).setPadding(padding, 0, padding, 0)
        (view?.findViewById<View>(R.id.question06) as View).setPadding(padding, 0, padding, 0)
        (view?.findViewById<View>(R.id.question07) as View).setPadding(padding, 0, padding, 0)
    }

    companion object {
        private const val sessionKey = "SESSION_KEY"

        /**
         * Stores the session id under sessionKey, where onActivityCreated reads it back.
         */
        fun newInstance(sessionId: Int) = ClassFeedbackDialog().apply {
            arguments = Bundle().apply {
                putInt(sessionKey, sessionId)
            }
        }
    }
}
