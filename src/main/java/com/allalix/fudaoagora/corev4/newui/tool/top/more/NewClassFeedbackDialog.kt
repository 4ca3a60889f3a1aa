/*
 * A non-cancelable dialog fragment for reporting a class problem. The user picks one or two
 * numbered questions, optionally types up to 100 characters and optionally attaches a gallery
 * screenshot. The question list and the chosen image file are shared by the click handlers and by
 * commit. Commit compresses and uploads the image if there is one, then submits the feedback for
 * the session, shows a toast and dismisses. Create it with newInstance so the session id argument
 * is set; show(fm) clears earlier selections before showing.
 */
package com.allalix.fudaoagora.corev4.newui.tool.top.more

import android.os.Bundle
import androidx.fragment.app.FragmentManager
import android.text.InputFilter
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import com.aifudaolib.R
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.allalix.button.YxButton
import com.allalix.fudao.common.bitmapcompress.ImageCompressor
import com.allalix.fudao.common.bosslog.BossLogCollector
import com.allalix.fudao.common.util.ImagePicker
import com.allalix.fudao.util.ToastUtil
import com.allalix.fudao.v4.api.entity.FeedbackParam
import com.allalix.fudao.v4.classroom.FeedbackHelper
import com.allalix.fudaoagora.corev4.newui.fudao.NewUIClassSessionHolder
import com.allalix.fudaobase.mvp.BaseDialogFragment
import com.allalix.fudaoutil.extensions.view.txtChanged
import com.allalix.fudaoutil.extensions.view.onClick
import com.allalix.fudaoutil.extensions.view.onGlobalLayout
import com.allalix.hfs.fudao.datasource.di.appKodein
import com.allalix.hfs.fudao.datasource.repositories.KSCloudDataSource
import com.allalix.utils.GlideApp
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import java.io.File
import org.kodein.di.direct
import org.kodein.di.generic.instance

class NewClassFeedbackDialog : BaseDialogFragment() {
    /**
     * Resolved from the app-wide Kodein container when the fragment is constructed.
     */
    private val dataSource: KSCloudDataSource = appKodein().direct.instance()

    override fun getContentViewId(): Int = R.layout.dialog_class_error_report_new

    /**
     * Stays 0 when the fragment has no arguments, for example when it is built without
     * newInstance.
     */
    private var sessionId = 0

    /**
     * Holds the radio tags, as ints, that are currently chosen, capped at two. This same list
     * object is handed to FeedbackParam on submit.
     */
    private val selectedQuestions: MutableList<Int> = mutableListOf()


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        sessionId = arguments?.getInt(sessionKeyArg) ?: 0
        // With back press and outside taps disabled, only the OK and cancel buttons close the
        // dialog.
        isCancelable = false


        radioList.forEach { questionId ->
            val radioBtn = view!!.findViewById<RadioButton>(questionId)
            radioBtn.onClick {
                // Each radio's tag must be a numeric string, or toInt throws here.
                val question = radioBtn.tag.toString().toInt()
                if (selectedQuestions.contains(question)) {
                    selectedQuestions.remove(question)
                } else {
                    if (selectedQuestions.size < 2) {
                        selectedQuestions.add(question)
                    }
                }
                radioBtn.isChecked = selectedQuestions.contains(question)
            }
            // Posted, so it runs after onActivityCreated returns and clears any checked state
            // applied before then.
            radioBtn.post { radioBtn.isChecked = false }
        }

        view!!.findViewById<YxButton>(R.id.okBtn).onClick {
            // A chosen image that fails checkImageFile blocks the submit, but the click is logged
            // either way.
            if (selectedImage == null || checkImageFile(selectedImage!!)) {
                commit()
            }
            // Throws if the shared class session is null.
            BossLogCollector.logWithModule("gd_skjm_wtfktj_click", "gd", NewUIClassSessionHolder.classSession!!.roomInfo.sessionId.toString())
        }
        view!!.findViewById<YxButton>(R.id.cancelBtn).onClick {
            BossLogCollector.logWithModule("gd_skjm_wtfkqv_click", "gd", NewUIClassSessionHolder.classSession!!.roomInfo.sessionId.toString())
            dismiss()
        }
        view!!.findViewById<EditText>(R.id.errorEt).apply {
            post {
                setText("")
            }
            // This cap matches the 100 shown in the counter text.
            InputFilter.LengthFilter(100).let {
                filters = arrayOf<InputFilter>(it)
            }
            txtChanged { chars, _, _, _ ->
                val length = chars?.length ?: 0
                view!!.findViewById<TextView>(R.id.etNumberTips).text = "$length/100"
            }
        }

        // The tips icon switches to the delete icon, so the next tap on the preview removes the
        // image instead of opening the gallery.
        imagePicker.onImagePicked = { selectedFile ->
            selectedImage = selectedFile
            GlideApp.with(this).load(selectedFile).diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(view!!.findViewById<ImageView>(R.id.screenShotImg))
            view!!.findViewById<ImageView>(R.id.screenShotTipsImg).setImageResource(R.drawable.icon_error_report_shanchu)
        }
        view!!.findViewById<ImageView>(R.id.screenShotImg).apply {
            setImageDrawable(null)
            // One tap target serves two roles: it clears an attached image, or it opens the
            // gallery when none is attached.
            onClick {
                if (selectedImage != null) {
                    selectedImage = null
                    view!!.findViewById<ImageView>(R.id.screenShotImg).setImageDrawable(null)
                    view!!.findViewById<ImageView>(R.id.screenShotTipsImg).setImageResource(R.drawable.icon_add_error_report_screenshot)
                } else {
                    imagePicker.pickFromGallery()
                }
            }
        }
        view!!.findViewById<ImageView>(R.id.screenShotTipsImg).setImageResource(R.drawable.icon_add_error_report_screenshot)

        // 按第四个选项的文字宽度调整后三个选项的边距
        view?.onGlobalLayout {
            // The layout callback can run on more than one pass, and each run recomputes the same
            // padding.
            adjustQuestionPadding()
        }
    }

    private var selectedImage: File? = null

    /**
     * Lazy, because requireActivity only works once the fragment is attached.
     */
    private val imagePicker: ImagePicker by lazy {
        ImagePicker.create(requireActivity(), false)
    }

    private val radioList by lazy {
        listOf(R.id.question01, R.id.question02, R.id.question03, R.id.question04, R.id.question05, R.id.question06, R.id.question07)
    }

    /**
     * The extension check is case-sensitive, so a file named shot.PNG is rejected.
     */
    private fun checkImageFile(selectedImage: File): Boolean {
        val legalFormat = selectedImage.extension.let {
            it == "jpg" || it == "png" || it == "jpeg"
        }
        if (!legalFormat) {
            ToastUtil.showShortToast(requireActivity(), "图片格式不正确，请重新上传")
            return false
        }
        // The limit is 1,000,000 bytes, so a file of 1,048,576 bytes is refused.
        if (selectedImage.length() > 1_000_000) { // 1M
            ToastUtil.showShortToast(requireActivity(), "图片大小超过1M，请重新截图")
            return false
        }
        return true
    }

    private fun commit() {
        if (selectedQuestions.isNotEmpty()) {
            showProgress("正在提交")
            val image = selectedImage
            val flowable = if (image != null) {
                Flowable.fromCallable { ImageCompressor.compressToDir(image) }
                    .subscribeOn(Schedulers.io())
                    .flatMap {
                        dataSource.uploadFileAndGetUrl(it)
                    }
            } else Flowable.just("")

            flowable.flatMap {
                // Empty input is sent as null content rather than as an empty string.
                val content = view!!.findViewById<EditText>(R.id.errorEt).text?.let {
                    if (it.isEmpty()) null else it.toString()
                }
                val pics = if (it.isEmpty()) null else arrayListOf(it)
                FeedbackHelper.submitFeedback(FeedbackParam(sessionId, selectedQuestions, content, pics))
            }
                    .observeOn(AndroidSchedulers.mainThread())
                    .doAfterTerminate(Action {
                        dismissProgress()
                        dismiss()
                    })
                    .subscribe({
                        // Only response code 0 counts as success; any other code is shown in the
                        // failure toast.
                        if (it.code == 0) {
                            ToastUtil.showShortToast(requireContext(), "提交成功，感谢您的反馈")
                        } else {
                            ToastUtil.showShortToast(requireContext(), "提交失败：${it.code}")
                        }
                    }, {
                        ToastUtil.showShortToast(requireContext(), "提交失败，网络错误")
                    }).addTo(getDisposables())
        } else {
            // Nothing is uploaded or sent while no question is selected.
            ToastUtil.showShortToast(requireContext(), "请选择问题")
        }
    }

    private fun adjustQuestionPadding() {
        view?.let {
            val tv = it.findViewById<TextView>(R.id.question04)
            val width = tv.measuredWidth
            val textWidth = tv.paint.measureText(tv.text.toString())
            // This is half the unused width of question04. Example: a width of 300 and text width
            // of 180 give padding 60 on each side.
            val padding = ((width - textWidth) / 2).toInt()
            it.findViewById<View>(R.id.question05).setPadding(padding, 0, padding, 0)
            it.findViewById<View>(R.id.question06).setPadding(padding, 0, padding, 0)
            it.findViewById<View>(R.id.question07).setPadding(padding, 0, padding, 0)
        }
    }

    override fun onResume() {
        super.onResume()
        // Whichever of the two dimensions is larger becomes the width, so the window is always
        // laid out landscape.
        dialog?.window?.setLayout(maxOf(dialogWidth, dialogHeight), minOf(dialogWidth, dialogHeight))
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun show(fm: FragmentManager) {
        // Clearing first stops questions or an image from an earlier showing of this same instance
        // from carrying over.
        resetSelection()
        show(fm, NewClassFeedbackDialog::class.java.simpleName)
    }

    private fun resetSelection() {
        selectedQuestions.clear()
        selectedImage = null
    }

    companion object {
        private const val sessionKeyArg = "SESSION_KEY"

        /**
         * The session id is stored in the arguments bundle, and onActivityCreated reads it back
         * into sessionId.
         */
        fun newInstance(sessionId: Int): NewClassFeedbackDialog {
            val dialog = NewClassFeedbackDialog()
            val bundle = Bundle()
            bundle.putInt(sessionKeyArg, sessionId)
            dialog.arguments = bundle
            return dialog
        }
    }
}
