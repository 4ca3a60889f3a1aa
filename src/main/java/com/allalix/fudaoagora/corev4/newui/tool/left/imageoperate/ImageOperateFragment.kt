/*
 * Shows a picked image in an editable clip view, lets the user rotate, crop, reset or send it, and
 * writes the cropped result to external storage. On activity creation it reads the EXIF
 * orientation of filePath, decodes a bitmap downsampled when a side exceeds 1024 px, and hands it
 * to clip_image_view. The buttons switch between the openOperateRl bar and the operateRl editing
 * bar, and leaving editing resets and cancels the clip. Confirming runs doClip, then cropAndSave
 * compresses the view's bitmap on an IO thread and passes the file to onSelectListener, or shows a
 * failure toast. filePath and the callbacks must be set before onActivityCreated, because that is
 * where they are first read.
 */
package com.allalix.fudaoagora.corev4.newui.tool.left.imageoperate

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.ExifInterface
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.aifudaolib.R
import com.allalix.base.safeSubscribeBy
import com.allalix.fudao.common.bosslog.BossLogCollector
import com.allalix.fudao.util.ToastUtil
import com.allalix.fudaoagora.corev4.newui.fudao.NewUIClassSessionHolder
import com.allalix.fudaoagora.corev4.newui.tool.left.imageoperate.clipimg.IMGFileDecoder
import com.allalix.fudaoagora.corev4.newui.tool.left.imageoperate.clipimg.IMGMode
import com.allalix.fudaoagora.corev4.newui.tool.left.imageoperate.clipimg.util.IMGUtils
import com.allalix.fudaobase.mvp.BaseFragment
import com.allalix.fudaoutil.extensions.domain.formatDate
import com.allalix.utils.extensions.setOnClick

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.fragment_image_operate.*

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.util.Date

class ImageOperateFragment : BaseFragment() {

    /**
     * Built once per onActivityCreated from the current time, so each fragment instance saves its
     * crop to one timestamped file under crop_image.
     */
    private var outputPath: String? = null
    /**
     * Rotation taken from the source file's EXIF data; reset returns rotation to this value.
     */
    private var degree = 0
    /**
     * Current angle in 90-degree steps, kept in the range 0 to 270.
     */
    private var rotation = 0
    var pciBitmap: Bitmap? = null
    var onSelectListener: OnSelectListener? = null
    /**
     * Sides above these limits make the decode pick a larger inSampleSize.
     */
    private val maxWidth = 1024
    private val maxHeight = 1024
    /**
     * An empty path skips loading and shows a toast instead.
     */
    var filePath = ""
    /**
     * Called with the unedited source path and 0, not with any cropped output.
     */
    var onSendBtnClick: (String, Int) -> Unit = { _, _ -> }
    var onback: () -> Unit = {}
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_image_operate, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        outputPath = android.os.Environment.getExternalStorageDirectory().absolutePath + File.separator + "crop_image" + File.separator + "辅导截图-" + Date().formatDate("yyyyMMdd-HHmmss") + ".png"
        // The empty handler makes the layout clickable, so taps on it are consumed here.
        contentLayout.setOnClick { }
        degree = readPictureDegree(filePath)
        rotation = degree
        pciBitmap = decodeSampledBitmap()
        back.setOnClick {
            BossLogCollector.logWithModule("gj_skjm_fh_click", "gj", NewUIClassSessionHolder.classSession!!.roomInfo.sessionId.toString())
            // While editing, back leaves edit mode the same way cancel does; otherwise it closes
            // through onback.
            if (operateRl.visibility == View.VISIBLE) {
                openOperateRl.visibility = View.VISIBLE
                operateRl.visibility = View.GONE
                clip_image_view.resetClip()
                clip_image_view.cancelClip()
            } else {
                onback()
            }
        }
        rotate.setOnClick {
            BossLogCollector.logWithModule("gj_skjm_xztp_click", "gj", NewUIClassSessionHolder.classSession!!.roomInfo.sessionId.toString())
            // For example, 270 becomes (270 + 90) % 360 = 0.
            rotation = (rotation + 90) % 360
            // The reset button only appears after the first rotation.
            if (reset.visibility == View.GONE) {
                reset.visibility = View.VISIBLE
            }
            clip_image_view.doRotate()
        }
        reset.setOnClick {
            BossLogCollector.logWithModule("gj_skjm_hytp_click", "gj", NewUIClassSessionHolder.classSession!!.roomInfo.sessionId.toString())
            rotation = degree
            clip_image_view.resetClip()
        }
        sendStrBtn.setOnClick {
            BossLogCollector.logWithModule("gj_skjm_fstp_click", "gj", NewUIClassSessionHolder.classSession!!.roomInfo.sessionId.toString())
            onSendBtnClick.invoke(filePath, 0)
        }
        operate.setOnClick {
            BossLogCollector.logWithModule("gj_skjm_bjtp_click", "gj", NewUIClassSessionHolder.classSession!!.roomInfo.sessionId.toString())
            openOperateRl.visibility = View.GONE
            operateRl.visibility = View.VISIBLE
            clip_image_view.mode = IMGMode.CLIP
        }
        ok.setOnClick {
            BossLogCollector.logWithModule("gj_skjm_wc_click", "gj", NewUIClassSessionHolder.classSession!!.roomInfo.sessionId.toString())
            // The clip is applied to the view first, so the bitmap that startCrop saves comes from
            // the clipped view.
            clip_image_view.doClip()
            startCrop()

        }

        cancel.setOnClick {
            BossLogCollector.logWithModule("gj_skjm_qx_click", "gj", NewUIClassSessionHolder.classSession!!.roomInfo.sessionId.toString())
            openOperateRl.visibility = View.VISIBLE
            operateRl.visibility = View.GONE
            clip_image_view.resetClip()
            clip_image_view.cancelClip()
        }
        if (filePath.isEmpty()) {
            ToastUtil.showShortToast(requireContext(), "文件路径为空!请重新选择")
        } else {
            loadImage(pciBitmap)
        }

    }

    private fun startCrop() {
        showProgress("截图中，请稍后...")
        cropAndSave()
    }

    /**
     * Maps only the three rotate orientations to degrees; normal, flipped, missing or unreadable
     * EXIF data all give 0.
     */
    fun readPictureDegree(path: String?): Int {
        var degree = 0
        try {
            val exifInterface = ExifInterface(path)
            val orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
            when (orientation) {
                ExifInterface.ORIENTATION_ROTATE_90 -> degree = 90
                ExifInterface.ORIENTATION_ROTATE_180 -> degree = 180
                ExifInterface.ORIENTATION_ROTATE_270 -> degree = 270
            }

        } catch (e: IOException) {
            e.printStackTrace()
        }

        return degree
    }

    /**
     * Does nothing when outputPath is null. The file work runs on the IO scheduler and the result
     * is delivered on the main thread.
     */
    private fun cropAndSave() {
        if (null != outputPath) {
            showProgress("截图中")
            Flowable.fromCallable {
                val root = File(android.os.Environment.getExternalStorageDirectory().absolutePath + "", "crop_image")
                if (!root.exists()) {
                    root.mkdirs()
                }
                var file: File? = null
                if (!TextUtils.isEmpty(outputPath)) {
                    file = File(outputPath!!)
                    if (!file.exists()) {
                        // The file is created before writing. If opening the stream then fails
                        // with FileNotFoundException, the error is only printed and the file is
                        // still returned.
                        file.createNewFile()
                    }
                    val bitmap = clip_image_view.saveBitmap()
                    if (null != bitmap) {
                        var os: FileOutputStream? = null
                        try {
                            os = FileOutputStream(outputPath!!)
                            // Writes JPEG at quality 80 whatever the extension in outputPath.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, os)
                        } catch (e: FileNotFoundException) {
                            e.printStackTrace()
                        } finally {
                            try {
                                os?.close()
                            } catch (e: IOException) {
                                e.printStackTrace()
                            }
                        }
                    } else {
                        // A null bitmap from the clip view is reported as a failure.
                        file = null
                    }
                }
                // This is null when outputPath is empty or no bitmap was saved, which makes the
                // subscriber show the failure toast.
                file
            }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doFinally {
                // Runs after either success or error, so the progress dialog always closes.
                hideProgress()
            }.subscribe(Consumer<File?> {
                if (null == it) {
                    ToastUtil.showShortToast(requireContext(), "截图失败")
                } else {
                    onSelectListener?.onFileSelected(it)
                }
            }, Consumer<Throwable> {
                // Exceptions thrown inside the callable, such as an IOException from
                // createNewFile, end here.
                ToastUtil.showShortToast(requireContext(), "截图失败")
            })
        }
    }

    /**
     * Decodes in two passes. The first pass reads only the dimensions. The second decodes pixels
     * with a sample size chosen so that each side is scaled against its 1024 limit.
     */
    private fun decodeSampledBitmap(): Bitmap? {
        val uri = Uri.fromFile(File(filePath))
        // A path-less URI returns null without decoding.
        val decodeHelper = if (!TextUtils.isEmpty(uri.path)) IMGFileDecoder(uri) else null
        decodeHelper ?: return null
        val options = BitmapFactory.Options()
        options.inSampleSize = 1
        // first pass only reads the image bounds to pick a sample size
        options.inJustDecodeBounds = true
        decodeHelper.decode(options)
        var w = options.outWidth
        if (w > maxWidth) {
            // For example, a width of 3000 gives Math.round(3000 / 1024f) = Math.round(2.93) = 3,
            // which is passed to IMGUtils.inSampleSize.
            val nScale = Math.round(w / 1f / maxWidth)
            options.inSampleSize = IMGUtils.inSampleSize(nScale)
        }
        // w is reused for the height. A 2000-high image gives Math.round(1.95) = 2, and the larger
        // of the two sample sizes is kept.
        w = options.outHeight
        if (w > maxHeight) {
            val nScale = Math.round(w / 1f / maxHeight)
            options.inSampleSize = Math.max(options.inSampleSize, IMGUtils.inSampleSize(nScale))
        }
        options.inJustDecodeBounds = false
        val bm = decodeHelper.decode(options)
        return bm
    }

    /**
     * Shows the progress bar, sets the bitmap on the clip view inside the flow, shows a success
     * toast when a value is emitted, and hides the bar on completion. Errors are ignored.
     */
    private fun loadImage(bitmap: Bitmap?) {
        itemProgressBar.show()
        Flowable.fromCallable {
            clip_image_view.setImageBitmap(bitmap)
        }.safeSubscribeBy(onNext = {
            ToastUtil.showShortToast(requireContext(), "加载成功！")

        }, onError = {

        }, onComplete = {
            itemProgressBar.hide()
        })
    }

    /**
     * In this fragment only onFileSelected is called, with the saved crop file.
     */
    interface OnSelectListener {
        fun onSelect(position: Int = 0)
        fun onFileSelected(it: File)
    }
}
