/*
 * Shows the image at filePath full size and lets the user go back, send it, or save a PNG copy to
 * external storage. The host must set filePath, degree and both callbacks before the activity is
 * created, since onActivityCreated loads the preview from filePath and the buttons call the
 * callbacks. Saving writes the pixels drawn in selectImage, not the source file. A progress
 * indicator covers the save and is hidden whether it succeeds or fails.
 */
package com.allalix.fudaoagora.corev4.newui.tool.left.imageoperate

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.aifudaolib.R
import com.bumptech.glide.request.target.Target
import com.allalix.base.subscribeRx
import com.allalix.fudao.common.bosslog.BossLogCollector
import com.allalix.fudao.util.ToastUtil
import com.allalix.fudaoagora.corev4.newui.fudao.NewUIClassSessionHolder
import com.allalix.fudaobase.mvp.BaseFragment
import com.allalix.fudaoutil.extensions.domain.formatDate
import com.allalix.utils.extensions.setOnClick
import com.allalix.utils.GlideApp
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import kotlinx.android.synthetic.main.fragment_image_save.*
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.util.Date
import kotlin.io.use

class ImageSaveFragment : BaseFragment() {
    var filePath = ""
    var degree: Int = 0
    /**
     * degree is never applied to the preview here; it is only handed to onSendClick together with
     * filePath.
     */
    var onSendClick: (filePath: String, degree: Int) -> Unit = { _, _ -> }
    var onBack: () -> Unit = {}

    private fun createImageFile(context: Context): File {
        val storePath = Environment.getExternalStorageDirectory().absolutePath
        val appDir = File(storePath, "crop_image")
        // The result of mkdirs is ignored; if the folder is missing, createNewFile throws, and
        // inside saveToLocal that reaches onError.
        appDir.mkdirs()
        // Names have one-second resolution, so two saves in the same second reuse and overwrite
        // one file.
        val fileName = "辅导截图-${Date().formatDate("yyyyMMdd-HHmmss")}.png"
        val file = File(appDir, fileName)
        if (!file.exists()) file.createNewFile()
        return file
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        s: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_image_save, container, false)
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // swallow clicks so they don't reach the views underneath
        contentLayout.setOnClick {   }
        back.setOnClick {
            onBack()
            // These log calls need NewUIClassSessionHolder.classSession set; a null session throws
            // at the !! operator.
            BossLogCollector.logWithModule("gj_skjm_fh_click","gj",
                NewUIClassSessionHolder.classSession!!.roomInfo.sessionId.toString())
        }
        save2Local.setOnClick {
            saveToLocal()
        }
        sendBtn.setOnClick {
            BossLogCollector.logWithModule("gj_skjm_fs_click","gj",
                NewUIClassSessionHolder.classSession!!.roomInfo.sessionId.toString())
            onSendClick(filePath, degree)
        }
        // Errors are swallowed, so an unreadable path just leaves the preview blank; SIZE_ORIGINAL
        // asks Glide to load the full resolution instead of scaling to the view.
        Flowable.fromCallable {
            Uri.fromFile(File(filePath))
        }.subscribeRx(
            onError = {},
            onComplete = {},
            onNext = {
                GlideApp.with(requireActivity()).load(it)
                    .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                    .into(selectImage)
            }
        )
    }


    fun saveToLocal() {
        BossLogCollector.logWithModule("gj_skjm_bd_click","gj",
            NewUIClassSessionHolder.classSession!!.roomInfo.sessionId.toString())
        showProgress("正在保存图片到本地")
        Flowable.fromCallable {
            val file = createImageFile(requireContext())

            val picture = selectImage
            // With the drawing cache on, drawingCache returns a bitmap of the view as currently
            // drawn; it is switched off after the write.
            picture.isDrawingCacheEnabled = true
            val drawingCache = picture.drawingCache

            BufferedOutputStream(FileOutputStream(file)).use {
                // PNG is lossless, so the quality value 100 has no effect.
                drawingCache.compress(Bitmap.CompressFormat.PNG, 100, it)
            }
            picture.isDrawingCacheEnabled = false
        }
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally {
                // doFinally runs after either onNext or onError, so the progress from showProgress
                // is always dismissed.
                hideProgress()
            }
            .subscribeBy(
                onError = {
                    ToastUtil.showShortToast(requireContext(), "保存图片到本地失败")
                },
                onNext = {
                    ToastUtil.showShortToast(requireContext(), "保存图片到本地成功")
                }
            )
    }
}
