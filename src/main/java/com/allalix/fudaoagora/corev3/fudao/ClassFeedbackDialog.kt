/*
 * Shows a non-cancelable dialog where a user reports classroom problems for one session: they pick
 * one or two issue types, may add up to 100 characters of text, and may attach one screenshot.
 * Issue choices are kept in selectedIds and the picked image in screenshot. Both are cleared by
 * reset() when show(fm) is called and are read when OK is tapped. On submit, the screenshot is
 * compressed and uploaded first to get a URL, then everything is sent through FeedbackHelper. The
 * result is shown as a toast and the dialog closes.
 */
package com.allalix.fudaoagora.corev3.fudao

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
import com.allalix.fudao.v3.api.entity.FeedbackParam
import com.allalix.fudao.v3.classroom.FeedbackHelper
import com.allalix.fudaobase.mvp.BaseDialogFragment
import com.allalix.calendar.runOnGlobalLayout
import com.allalix.utils.extensions.setOnClick
import androidx.core.widget.doOnTextChanged
import com.allalix.hfs.fudao.datasource.di.kodeinConfig
import com.allalix.hfs.fudao.datasource.repositories.KSCloudDataSource
import com.allalix.utils.GlideApp
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import java.io.File
import kotlinx.android.synthetic.main.dialog_class_error_report.*
import org.kodein.di.direct
import org.kodein.di.generic.instance

class ClassFeedbackDialog: BaseDialogFragment() {
    private var sessionId = 0
    private var screenshot: File? = null
    /**
     * Each button's tag is parsed as an Int and used as the issue id sent to the server, so every
     * tag must be numeric text.
     */
    private val radioList by lazy { listOf(R.id.question01, R.id.question02, R.id.question03, R.id.question04, R.id.question05, R.id.question06, R.id.question07) }
    private val imagePicker: ImagePicker by lazy { ImagePicker.create(requireActivity(), false) }
    /**
     * Holds the tags of the checked issues, at most two, in the order they were chosen.
     */
    private val selectedIds = ArrayList<Int>()
    private val dataSource: KSCloudDataSource = kodeinConfig.direct.instance()

    override fun getContentViewId(): Int = R.layout.dialog_class_error_report

    /**
     * 居中中间位置的提示
     */
    private fun centerQuestionLabels() {
        // Runs from a global-layout callback so that measuredWidth is set. Pads buttons 05 to 07
        // by the space left around question04's text. For example, a 300px width and 100px of text
        // give 100px of padding on each side.
        view ?: return
        val question04View = view?.findViewById<View>(R.id.question04) as TextView
        val middle = (question04View.measuredWidth - question04View.paint.measureText(question04View.text.toString())) / 2
        val padding = middle.toInt()
        (view?.findViewById<View>(R.id.question05) as View).setPadding(padding, 0, padding, 0)
        (view?.findViewById<View>(R.id.question06) as View).setPadding(padding, 0, padding, 0)
        (view?.findViewById<View>(R.id.question07) as View).setPadding(padding, 0, padding, 0)
    }

    /**
     * Clears the previous selection and image before show(fm) displays the dialog again.
     */
    private fun reset() {
        selectedIds.clear()
        screenshot = null
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Falls back to 0 when no arguments were set, for example when newInstance was not used.
        sessionId = arguments?.getInt(ARG_SESSION_KEY) ?: 0
        setCancelable(false)
        radioList.forEach {
            val button = view?.findViewById<View>(it) as RadioButton
            // Toggles the issue in selectedIds. When two issues are already chosen, a third tap
            // unchecks the button again, because the RadioButton checks itself on click, so the
            // limit stays at two.
            button.setOnClick {
                val id = button.tag.toString().toInt()
                val containsId = selectedIds.contains(id)
                if (containsId) {
                    selectedIds.remove(id)
                    button.isChecked = false
                } else if (selectedIds.size < 2) {
                    selectedIds.add(id)
                    button.isChecked = true
                } else {
                    button.isChecked = false
                }
            }
            // Unchecks the button after the current view pass, so the shown state starts out
            // matching the cleared selectedIds.
            button.post { button.isChecked = false }
        }
        okBtn.setOnClick {
            if (selectedIds.isNotEmpty()) {
                showProgress("正在提交")
                // 压缩照片并上传
                val uploadFlowable = screenshot?.let {
                    Flowable.fromCallable<File>{
                        ImageCompressor.compressToDir(it)
                    }.subscribeOn(Schedulers.io())
                     .flatMap {
                            dataSource.uploadFileAndGetUrl(it)
                        }
                }?: Flowable.just("")
                uploadFlowable
                        .flatMap { url ->
                            val desc = errorEt.text?.toString()?.takeIf { it.isNotEmpty() }
                            val pics = if (url.isNotEmpty()) arrayListOf<String>(url) else null
                            FeedbackHelper.submitFeedback(body = FeedbackParam(sessionId, selectedIds, desc, pics))
                        }
                        .observeOn(AndroidSchedulers.mainThread())
                        .doAfterTerminate(Action { dismissProgress(); dismiss() })
                        .subscribe({ if (it.code == 0) {
                            ToastUtil.showShortToast(okBtn.context, "提交成功，感谢您的反馈")
                        } else {
                            ToastUtil.showShortToast(okBtn.context, "提交失败：${it.code}")
                        } }, { ToastUtil.showShortToast(okBtn.context, "提交失败，网络错误") }).addTo(getDisposables())
            } else {
                ToastUtil.showShortToast(okBtn.context, "请选择你遇到的问题点")
            }
        }
        cancelBtn.setOnClick { dismiss() }
        errorEt.apply {
            post { setText("") }
            // Caps input at 100 characters, which matches the "count/100" counter updated on every
            // text change.
            filters = arrayOf(InputFilter.LengthFilter(100))
            doOnTextChanged { s, _, _, _ ->
                val count = s?.length ?: 0
                etNumberTips.text = "$count/100"
            }
        }
        // Stores the picked file, previews it with Glide, and switches the tip icon to the delete
        // icon.
        imagePicker.onImagePicked = {
            screenshot = it
            GlideApp.with(this).load(it).diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(screenShotImg)
            screenShotTipsImg.setImageResource(R.drawable.icon_del_error_report_screenshot)
        }
        screenShotImg.apply {
            setImageDrawable(null)
            setOnClick {
                // A tap removes the current screenshot if there is one; otherwise it opens the
                // gallery picker.
                if (screenshot != null) {
                    screenshot = null
                    screenShotImg.setImageDrawable(null)
                    screenShotTipsImg.setImageResource(R.drawable.icon_add_error_report_screenshot)
                } else {
                    imagePicker.pickFromGallery()
                }
            }
        }
        screenShotTipsImg.setImageResource(R.drawable.icon_add_error_report_screenshot)
        view?.runOnGlobalLayout {
            centerQuestionLabels()
        }

    }


    override fun onResume() {
        super.onResume()
        // Uses the larger of the two dialog dimensions as the width and the smaller as the height,
        // so the window is always laid out wider than it is tall.
        dialog?.window?.setLayout(Math.max(getDialogWidth(), getDialogHeight()), Math.min(getDialogWidth(), getDialogHeight()))
    }

    fun show(fm: FragmentManager) {
        reset()
        show(fm, ClassFeedbackDialog::class.java.simpleName)
    }

    override fun toast(msg: String) {
        context?.let {
            ToastUtil.showShortToast(it, msg)
        }
    }

    companion object {

        private const val ARG_SESSION_KEY = "SESSION_KEY"

        /**
         * Stores sessionId in the fragment arguments, which onActivityCreated reads back.
         */
        fun newInstance(sessionId: Int): ClassFeedbackDialog {
            val fragment = ClassFeedbackDialog()
            val bundle = Bundle()
            bundle.putInt(ARG_SESSION_KEY, sessionId)
            fragment.arguments = bundle
            return fragment
        }
    }
}
