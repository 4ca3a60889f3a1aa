/*
 * Shows a dialog that collects a problem report for one class session: the user toggles up to two
 * of seven option buttons, may type up to 100 characters and may attach a gallery screenshot
 * before submitting. Click handlers write to the shared selectedIds and screenshotFile. The OK
 * handler reads them and builds the request. If a screenshot is set, it is compressed by
 * ImageCompressor and passed to dataSource.uploadFile to get a URL. FeedbackHelper.postFeedback
 * then sends the session id, selection, text and URL, and a toast reports the outcome. show(fm)
 * clears the shared state before the dialog appears.
 */
package com.allalix.fudaoagora.core.fudao

import android.os.Bundle
import android.support.v4.app.FragmentManager
import android.text.InputFilter
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import com.aifudaolib.R
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.allalix.fudao.api.entity.FeedbackParam
import com.allalix.fudao.bitmapcompress.ImageCompressor
import com.allalix.fudao.classroom.FeedbackHelper
import com.allalix.hfs.fudao.datasource.di.appKodein
import com.allalix.hfs.fudao.datasource.repositories.KSCloudDataSource
import com.allalix.hfs.fudao.extensions.view.afterLayout
import com.allalix.hfs.fudao.extensions.view.onClick
import com.allalix.hfs.fudao.extensions.view.onTextChanged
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
import kotlin.math.max
import kotlin.math.min
import kotlinx.android.synthetic.main.dialog_class_error_report.*
import org.kodein.di.direct
import org.kodein.di.generic.instance

class ClassFeedbackDialog : BaseDialogFragment() {
    companion object {
        /**
         * Key under which newInstance stores the session id and onActivityCreated reads it back.
         */
        private const val sessionKeyName = "SESSION_KEY"

        /**
         * The session id goes into the arguments bundle, which the framework restores if the
         * fragment is recreated.
         */
        fun newInstance(sessionId: Int): ClassFeedbackDialog {
            return ClassFeedbackDialog().apply {
                arguments = Bundle().apply {
                    putInt(sessionKeyName, sessionId)
                }
            }
        }
    }

    private var sessionId = 0

    /**
     * Only the layout ids of the seven options; the value stored in selectedIds is each button's
     * tag, not this id.
     */
    private val radioList: List<Int> by lazy {
        listOf(R.id.question01, R.id.question02, R.id.question03, R.id.question04,
                R.id.question05, R.id.question06, R.id.question07)
    }

    private val imagePicker by lazy {
        ImagePicker.create(requireActivity(),false)
    }

    /**
     * Tag values of the currently checked options, kept to at most two by the click handler.
     */
    val selectedIds = mutableListOf<Int>()

    /**
     * Resolved from Kodein once, when the fragment is constructed.
     */
    private val dataSource: KSCloudDataSource = appKodein().direct.instance()

    override fun getContentViewId(): Int {
        return R.layout.dialog_class_error_report
    }

    override fun onResume() {
        super.onResume()
        // The longer side becomes the width: with 600 and 900 the window is 900 wide and 600 tall.
        dialog?.window?.setLayout(max(dialogWidth, dialogHeight), min(dialogWidth, dialogHeight))
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Falls back to 0 when no argument was set.
        sessionId = arguments?.getInt(sessionKeyName) ?: 0
        // The dialog can only be closed through its buttons.
        isCancelable = false
        radioList.forEach { id ->
            val btn = view?.findViewById<View>(id) as RadioButton
            // at most two problems can be selected at the same time
            btn.onClick {
                // Each tag must parse as an Int, otherwise this throws NumberFormatException.
                val resId = btn.tag.toString().toInt()
                if (selectedIds.contains(resId)) {
                    selectedIds.remove(resId)
                    // Set explicitly because a RadioButton's own click only ever checks it and
                    // cannot uncheck it.
                    btn.isChecked = false
                } else {
                    if (selectedIds.size < 2) {
                        selectedIds.add(resId)
                        btn.isChecked = true
                    } else {
                        // With tags 1 and 3 already selected, a third tap is undone at once and
                        // the selection stays [1, 3].
                        btn.isChecked = false
                    }
                }
            }
            // Runs after the current UI pass, so every button starts visually unchecked.
            btn.post {
                btn.isChecked = false
            }
        }
        okBtn.onClick {
            // With nothing selected, no request is made and only a hint toast appears.
            if(selectedIds.isNotEmpty()){
                showProgress("正在提交")
                (screenshotFile?.let {
                    Flowable.fromCallable(Callable {
                        ImageCompressor.compress(it)
                    })
                            .c(Schedulers.b())
                            .i { dataSource.uploadFile(it) }
                } ?: Flowable.just("")).i { url ->
                    val txt = errorEt.text?.toString().orEmpty().let {
                        // Empty text is sent as null; whitespace-only text is sent as typed.
                        if(it.isEmpty())null
                        else it
                    }

                    // For session 42, selection [2, 5], no text and no screenshot, this sends
                    // FeedbackParam(42, [2, 5], null, null).
                    FeedbackHelper.postFeedback(FeedbackParam(sessionId,selectedIds,txt,if(url.isEmpty()){
                        null
                    } else{
                        listOf(url)
                    }))
                }.observeOn(AndroidSchedulers.mainThread()).a(Action {
                    dismissProgress()
                    dismiss()
                }).b(Consumer{
                    // A code of 0 means success; any other code is shown in the failure toast.
                    if(it.code==0){
                        toast("提交成功，感谢您的反馈")
                    }else{
                        toast("提交失败：" + it.code)
                    }
                },Consumer{
                    // An error anywhere in the chain, including compression or upload, ends here.
                    toast("提交失败，网络错误")
                })
            }else{
                toast("请选择你遇到的问题点")
            }
        }
        cancelBtn.onClick { dismiss() }


        errorEt.let { et ->
            et.post {
                et.setText("")
            }
            // Matches the 100 used as the counter's denominator.
            et.filters = arrayOf(InputFilter.LengthFilter(100))
            et.onTextChanged { s, _, _, _ ->
                val length:Int = s?.length ?: 0
                // With 37 characters typed, this shows "37/100".
                etNumberTips.text = "${length}/100"
            }

        }
        // Stores the file and shows a preview; the delete icon signals that the next tap on the
        // image removes it.
        imagePicker.setOnImagePicked{file ->
            screenshotFile = file
            GlideApp.with(this).load(file).diskCacheStrategy(DiskCacheStrategy.d).into(screenShotImg)
            screenShotTipsImg.setImageResource(R.drawable.icon_del_error_report_screenshot)
        }
        screenShotImg.let { iv ->
            iv.setImageDrawable(null)
            // tapping removes the current screenshot, or picks a new one if none is set
            iv.onClick {
                if(screenshotFile != null){
                    screenshotFile = null
                    screenShotImg.setImageDrawable(null)
                    screenShotTipsImg.setImageResource(R.drawable.icon_add_error_report_screenshot)
                } else{
                    imagePicker.pickFromGallery()
                }
            }
        }
        screenShotTipsImg.setImageResource(R.drawable.icon_add_error_report_screenshot)

        // Deferred until after layout, because measuredWidth is 0 before the view is measured.
        view?.afterLayout {
            alignQuestionOptions()
        }
    }

    /**
     * Shared by the picker callback, the image tap handler, the submit chain and resetSelection.
     */
    private var screenshotFile: File? = null

    // pads the last options so their text lines up with the centered text of question04
    private fun alignQuestionOptions() {
        if (view == null) {
            return
        }
        val tvQuestion04 = view?.findViewById<View>(R.id.question04) as TextView
        val textWidth = tvQuestion04.paint.measureText(tvQuestion04.text.toString())
        // With a measured width of 300 and text 180 wide, each side gets 60 pixels of padding.
        val paddingStart = ((tvQuestion04.measuredWidth - textWidth) / 2).toInt()
        (view?.findViewById<View>(R.id.question05) as View).setPadding(paddingStart, 0, paddingStart, 0)
        (view?.findViewById<View>(R.id.question06) as View).setPadding(paddingStart, 0, paddingStart, 0)
        (view?.findViewById<View>(R.id.question07) as View).setPadding(paddingStart, 0, paddingStart, 0)
    }

    /**
     * The checked state of the views is reset separately, by the posted unchecks in
     * onActivityCreated.
     */
    fun show(fm: FragmentManager) {
        resetSelection()
        show(fm, ClassFeedbackDialog::class.java.simpleName)
    }

    private fun resetSelection() {
        selectedIds.clear()
        screenshotFile = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
