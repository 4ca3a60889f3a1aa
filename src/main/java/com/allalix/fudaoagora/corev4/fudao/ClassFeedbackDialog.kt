/*
 * Shows a classroom feedback dialog in which the user picks one or two problem options, may attach
 * a screenshot and a description of up to 100 characters, and submits them for the session id
 * passed to newInstance. The selection and the screenshot are held in selectedQuestions and
 * screenshotFile, which the click handlers fill and the submit handler reads. On submit, any
 * screenshot is first compressed on the io scheduler and uploaded to get a URL, then
 * FeedbackHelper.submitFeedback sends everything. A toast reports the result and the dialog closes
 * whether the call succeeds or fails. show(fm) clears the earlier selection before the dialog is
 * shown.
 */
package com.allalix.fudaoagora.corev4.fudao

import android.os.Bundle
import androidx.fragment.app.FragmentManager
import android.text.InputFilter
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import com.aifudaolib.R
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.allalix.fudao.common.bitmapcompress.ImageCompressor
import com.allalix.fudao.common.util.ImagePicker
import com.allalix.fudao.util.ToastUtil
import com.allalix.fudao.v4.api.entity.FeedbackParam
import com.allalix.fudao.v4.classroom.FeedbackHelper
import com.allalix.fudaobase.mvp.BaseDialogFragment
import com.allalix.calendar.runOnGlobalLayout
import androidx.core.widget.doOnTextChanged
import com.allalix.utils.extensions.setOnClick
import com.allalix.hfs.fudao.datasource.di.kodeinConfig
import com.allalix.hfs.fudao.datasource.repositories.KSCloudDataSource
import com.allalix.network.YxHttpResult
import com.allalix.utils.GlideApp
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.concurrent.Callable
import kotlinx.android.synthetic.main.dialog_class_error_report.*
import org.kodein.di.direct
import org.kodein.di.generic.instance
import io.reactivex.Flowable

class ClassFeedbackDialog : BaseDialogFragment() {

    /**
     * Each of these buttons must have a tag that parses as an Int, because the click handler turns
     * the tag into the question number sent with the feedback.
     */
    private val radioList by lazy {
        listOf(R.id.question01, R.id.question02, R.id.question03, R.id.question04,
                R.id.question05, R.id.question06, R.id.question07)
    }

    // pads the last three options by the free space beside question04's text
    private fun centerQuestionPadding() {
        if (view != null) {
            (view?.findViewById<View>(R.id.question04) as TextView).run {
                // For example, if question04 is 300 px wide and its text measures 200 px, each
                // side of the other three gets 50 px.
                var padding = (measuredWidth - paint.measureText(text.toString())) / 2
                (view?.findViewById<View>(R.id.question05) as View).setPadding(padding.toInt(), 0, padding.toInt(), 0)
                (view?.findViewById<View>(R.id.question06) as View).setPadding(padding.toInt(), 0, padding.toInt(), 0)
                (view?.findViewById<View>(R.id.question07) as View).setPadding(padding.toInt(), 0, padding.toInt(), 0)
            }
        }
    }

    private var sessionId = 0

    private val imagePicker by lazy {
        ImagePicker.create(requireActivity(), false)
    }

    private val cloudDataSource: KSCloudDataSource = kodeinConfig.direct.instance()

    private val selectedQuestions: MutableList<Int> = mutableListOf()
    private var screenshotFile: File? = null

    private fun resetSelection() {
        selectedQuestions.clear()
        screenshotFile = null
    }

    override fun getContentViewId() = R.layout.dialog_class_error_report

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Without arguments, which happens when the dialog is not built through newInstance, the
        // session id stays 0.
        sessionId = arguments?.getInt(SESSION_KEY_NAME) ?: 0
        // Back presses and outside taps do not close the dialog, so it only closes through the
        // cancel button or after a submit ends.
        isCancelable = false
        radioList.forEach {
            val button = view?.findViewById<View>(it) as RadioButton
            button.setOnClick {
                val question = button.tag.toString().toInt()
                // at most two questions can be selected
                if (selectedQuestions.contains(question)) {
                    selectedQuestions.remove(question)
                    button.isChecked = false
                } else {
                    // If two questions are already chosen, a third tap is refused and its button
                    // is set back to unchecked, so the checked buttons always match the list.
                    if (selectedQuestions.size < 2) {
                        selectedQuestions.add(question)
                        button.isChecked = true
                    } else {
                        button.isChecked = false
                    }
                }
            }
            // Posted so it runs after the current pass, leaving every option unchecked when the
            // dialog first appears, which matches the empty selection list.
            button.post { button.isChecked = false }
        }
        okBtn.setOnClick {
            if (selectedQuestions.isNotEmpty()) {
                showProgress("正在提交")
                val file = screenshotFile
                (if (file != null) {
                    Flowable.fromCallable(Callable { ImageCompressor.compressToDir(file) })
                            .subscribeOn(Schedulers.io())
                            .flatMap { cloudDataSource.uploadFileAndGetUrl(it) }
                } else {
                    // With no screenshot, an empty string goes down the same chain, so the submit
                    // step below works the same in both cases.
                    Flowable.just("")
                }).flatMap { imageUrl ->
                            val des: String? = errorEt.text?.toString()?.takeIf { it.isNotEmpty() }
                            // An empty URL means no screenshot, and it is sent as a null picture
                            // list rather than a list holding an empty string.
                            val pictures: List<String>? = if (imageUrl.isNotEmpty()) {
                                arrayListOf(imageUrl)
                            } else {
                                null
                            }
                            FeedbackHelper.submitFeedback(FeedbackParam(
                                    sessionId,
                                    selectedQuestions,
                                    des,
                                    pictures))
                        }
                        .observeOn(AndroidSchedulers.mainThread())
                        .doAfterTerminate(Action { dismissProgress(); dismiss() })
                        .subscribe(Consumer<YxHttpResult<Any>> {
                            // Only code 0 counts as success; any other code is shown to the user
                            // in the failure toast.
                            if (it.code == 0) {
                                toast("提交成功，感谢您的反馈")
                            } else {
                                toast("提交失败：${it.code}")
                            }
                        }, Consumer<Throwable> {
                            toast("提交失败，网络错误")
                        }).addTo(getDisposables())
            } else {
                toast("请选择你遇到的问题点")
            }
        }
        cancelBtn.setOnClick {
            dismiss()
        }
        // The text-change listener is already attached when this posted call runs, so clearing the
        // field also sets the counter to 0/100.
        errorEt.post {
            errorEt.setText("")
        }
        // This limit matches the /100 shown by the counter below.
        errorEt.filters = arrayOf(InputFilter.LengthFilter(100))
        errorEt.doOnTextChanged { charSequence, _, _, _ ->
            val textLength = charSequence?.length ?: 0
            etNumberTips.text = "${textLength}/100"
        }

        // Keeps the picked file for submit, shows it as a preview and switches the tip icon to the
        // delete icon.
        imagePicker.onImagePicked = { file ->
            screenshotFile = file
            GlideApp.with(this).load(file).diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(screenShotImg)
            screenShotTipsImg.setImageResource(R.drawable.icon_del_error_report_screenshot)
        }
        screenShotImg.setImageDrawable(null)
        // A tap on the preview removes the current screenshot if there is one, and otherwise opens
        // the gallery.
        screenShotImg.setOnClick {
            if (screenshotFile != null) {
                screenshotFile = null
                screenShotImg.setImageDrawable(null)
                screenShotTipsImg.setImageResource(R.drawable.icon_add_error_report_screenshot)
            } else {
                imagePicker.pickFromGallery()
            }
        }
        screenShotTipsImg.setImageResource(R.drawable.icon_add_error_report_screenshot)
        // Waits for layout, because question04 has no measured width before then.
        view?.runOnGlobalLayout {
            centerQuestionPadding()
        }
    }

    override fun onResume() {
        super.onResume()
        // The larger of the two sizes is used as the width and the smaller as the height, so the
        // dialog is always at least as wide as it is tall.
        dialog?.window?.setLayout(
                Math.max(getDialogWidth(), getDialogHeight()),
                Math.min(getDialogWidth(), getDialogHeight()))
    }

    companion object {
        private const val SESSION_KEY_NAME = "SESSION_KEY"

        fun newInstance(sessionId: Int): ClassFeedbackDialog {
            val dialog = ClassFeedbackDialog()
            val bundle = Bundle()
            bundle.putInt(SESSION_KEY_NAME, sessionId)
            dialog.arguments = bundle
            return dialog
        }
    }

    fun show(fm: FragmentManager) {
        resetSelection()
        show(fm, ClassFeedbackDialog::class.java.simpleName)
    }

    override fun toast(msg: String) {
        // Nothing is shown when the fragment has no context.
        context?.let { ToastUtil.showShortToast(it, msg) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
