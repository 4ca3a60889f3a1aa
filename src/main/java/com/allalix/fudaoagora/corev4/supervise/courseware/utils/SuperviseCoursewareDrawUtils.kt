/*
 * Turns local files, image URLs, in-memory bitmaps and PDF pages into whiteboard content for a
 * supervised class session. Each public draw method shows a non-cancelable progress dialog and
 * builds a cold RxJava Flowable that yields an upload result paired with a bitmap. On the UI
 * scheduler, the Flowable also draws a numbered page strip, and prepareBitmap then scales the
 * image and draws it below the strip. The whiteboard's content bottom is saved before each strip
 * is drawn and written back by restoreBottom once a stream completes. A 20-second main-thread
 * timeout dismisses the dialog and clears the shared CompositeDisposable, cancelling every stream
 * added to it.
 */
package com.allalix.fudaoagora.corev4.supervise.courseware.utils

import android.app.ProgressDialog
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.text.TextPaint
import com.alibaba.android.arouter.launcher.ARouter
import com.allalix.fudao.Colors
import com.allalix.fudao.Deimens
import com.allalix.fudao.api.resource.ImageEvent
import com.allalix.fudao.api.resource.ResourceApi
import com.allalix.fudao.palette.cache.PaletteBitmapPool
import com.allalix.fudao.palette.v4.DrawImage
import com.allalix.fudao.palette.v4.DrawImageURL
import com.allalix.fudao.util.ToastUtil
import com.allalix.fudao.v4.classroom.ClassSession
import com.allalix.fudao.v4.classroom.Question
import com.allalix.fudaoagora.FudaoParamStore
import com.allalix.fudaoagora.corev4.fudao.ClassAdapter
import com.allalix.fudaoagora.corev4.fudao.courseware.cwview.CoursewareView
import com.allalix.fudaoagora.corev4.softwarecheck.SoftwareCheckUploadResourceHelper
import com.allalix.fudaoagora.corev4.supervise.SuperviseActivity
import com.allalix.fudaoutil.util.BitmapHelper
import com.allalix.hfs.fudao.datasource.channel.api.entities.ResourcePkg
import com.allalix.hfs.fudao.datasource.channel.api.entities.UploadResult
import io.reactivex.Flowable
import io.reactivex.Scheduler
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import org.jetbrains.anko.dip
import timber.log.Timber

/**
 * 辅导上传图片和pdf工具
 */
class SuperviseCoursewareDrawUtils(fudaoActivity: SuperviseActivity, private val classAdapter: ClassAdapter, private val classSession: ClassSession, private val compositeDisposable: CompositeDisposable) {
    private val activity = fudaoActivity
    /**
     * Read lazily from page 0 on first use, so the whiteboard must already have a page by then. It
     * caps both the loaded bitmap width and the drawn rect width.
     */
    private val pageWidth: Int by lazy { classSession.whiteboard.getPage(0).width }
    private val uiScheduler: Scheduler = activity.scheduler
    /**
     * The cast throws ClassCastException on first access if resourceFileTool is not a
     * CoursewareView; only drawPdf touches it.
     */
    private val softwareCheckCoursewareView: CoursewareView by lazy { activity.fudaoView.resourceFileTool as CoursewareView }
    private val uploadHelper by lazy { SoftwareCheckUploadResourceHelper() }
    private val resourceApi by lazy { ARouter.getInstance().navigation(ResourceApi::class.java) }
    /**
     * Height of the page-number strip drawn before each image, 40dp converted to pixels.
     */
    private val imageNumHeight by lazy { activity.dip(40) }
    private val textPaint: TextPaint by lazy { TextPaint(TextPaint.ANTI_ALIAS_FLAG) }
    /**
     * Not cancelable by back press or outside touch, so only dismissProgress closes it, on timeout
     * or stream termination.
     */
    private val progressBar: ProgressDialog by lazy {
        ProgressDialog(activity).apply {
            setCancelable(false)
            setCanceledOnTouchOutside(false)
            setMessage("正在绘制中。。。")
        }
    }

    companion object {
        const val SOURCE_LOCAL = 1
        const val SOURCE_REMOTE = 2
        const val SOURCE_PDF = 3
        /**
         * Delay before the timeout runnable posted by every draw entry point fires.
         */
        private const val TIMEOUT_MILLIS = 20_000L
    }

    /**
     * Carries the timeout runnables; prepareBitmap clears every pending message on it when a
     * stream terminates.
     */
    private val uiHandler = Handler(Looper.getMainLooper())

    fun getDisposables(): CompositeDisposable {
        return compositeDisposable
    }

    private var validateContentBottom = 0

    /**
     * Makes restoreBottom act at most once per capture, however many times it is called.
     */
    private var hasPendingBottom = false

    private fun captureValidateBottom() {
        validateContentBottom = classSession.whiteboard.validateContentBottom
        hasPendingBottom = true
    }

    /**
     * Incremented once per drawn item and shown in the strip label, so labels start at 1 for a
     * fresh instance.
     */
    var pageCount = 0
    /**
     * The capture must come before drawPageFrame so the saved bottom reflects the whiteboard
     * before the strip and image are added.
     */
    private fun prepareAndDraw() {
        captureValidateBottom()
        drawPageFrame()
    }

    /**
     * The strip is a pooled RGB_565 bitmap pageWidth wide and imageNumHeight tall, filled with the
     * background color, with a line at y=1 and at height-1.
     */
    private fun drawPageFrame() {
        val pageImage = PaletteBitmapPool.obtain(pageWidth,
                imageNumHeight, Bitmap.Config.RGB_565)
        val canvas = Canvas(pageImage)
        canvas.drawColor(Colors.backgroundColor())

        textPaint.strokeWidth = 1F
        textPaint.color = Colors.lineColor()
        canvas.drawLine(0F, 1f, pageWidth.toFloat(), 1f, textPaint)
        canvas.drawLine(0F, imageNumHeight.toFloat() - 1f, pageWidth.toFloat(), imageNumHeight.toFloat() - 1f, textPaint)
        textPaint.textSize = activity.resources.getDimension(com.aifudaolib.R.dimen.T06)
        textPaint.color = Colors.textColor()
        val fontMetrics = textPaint.fontMetricsInt
        // Centers text vertically. For example, with height 120, top -28 and bottom 8, the
        // baseline is (120 - 8 + 28) / 2 = 70; integer division drops any half pixel.
        val baseline = (imageNumHeight - fontMetrics.bottom - fontMetrics.top) / 2
        textPaint.textAlign = Paint.Align.LEFT
        canvas.drawText("第${pageCount}张", Deimens.d10.toFloat(), baseline.toFloat(), textPaint)
        // Publishes the current page number to the shared param store each time a strip is drawn.
        FudaoParamStore.classSource.mode = pageCount
        // The strip is drawn twice: once as REMOTE with the bitmap returned by
        // Bitmap.createBitmap, and once as LOCAL with the pooled bitmap itself.
        classSession.whiteboard.drawImage(DrawImage(Bitmap.createBitmap(pageImage), type = DrawImage.DrawType.REMOTE))
        classSession.whiteboard.drawImage(DrawImage(pageImage, type = DrawImage.DrawType.LOCAL))
    }

    /**
     * Called from onSuccess after a stream completes. The flag is cleared before resetting, so
     * repeated calls with no new capture do nothing.
     */
    fun restoreBottom() {
        if (!hasPendingBottom) return
        hasPendingBottom = false
        classSession.whiteboard.resetValidateContentBottom(validateContentBottom)
    }

    fun showProgress() {
        // Posted to the UI thread so it can be called from any thread.
        activity.runOnUiThread {
            progressBar.show()
        }
    }

    /**
     * Merges imageEvent.urls into one bitmap on the io scheduler and uploads it. Each upload
     * result increments pageCount and opens a rich-media question with the result id. It then
     * switches to the UI scheduler to draw the strip.
     */
    private fun createImageEventSource(imageEvent: ImageEvent):
            Flowable<Pair<UploadResult, Bitmap>> {
        return Flowable.fromCallable { // 解析图片
            return@fromCallable BitmapHelper.mergeBitmaps(activity, imageEvent.urls,
                    pageWidth, 0, imageEvent.fixWidth)
        }.subscribeOn(Schedulers.io()).flatMap { bitmap -> // 上传图片
            return@flatMap uploadHelper.uploadBitmap(bitmap)
                    .map { // 添加到 RichMedia
                        pageCount++
                        classSession.richMedia.showQuestion(Question(it.id))
                        return@map it to bitmap
                    }
        }.observeOn(uiScheduler) // 得到图片并且上传后，切换到 UI 线程，更新 whiteboard
                .map {
                    prepareAndDraw()// 实际绘制
                    return@map it
                }
    }

    /**
     * Subscribes the stream and adds it to compositeDisposable. Errors are logged and passed to
     * onError, and completion calls onSuccess. doOnTerminate runs for both but not when the stream
     * is cleared by the timeout.
     */
    private fun prepareBitmap(
            flowable: Flowable<Pair<UploadResult, Bitmap>>,
            onError: (() -> Unit)? = null,
            onSuccess: (() -> Unit)? = null
    ) {
        flowable.observeOn(uiScheduler).doOnTerminate {
            // Removes every pending callback on uiHandler, including timeouts posted by other draw
            // calls still in progress.
            uiHandler.removeCallbacksAndMessages(null)
            dismissProgress()
        }.subscribeBy(onError = {
            Timber.e(it)
            onError?.invoke()
        }, onComplete = {
            onSuccess?.invoke()
        }, onNext = {
            //超出页面宽度时，等比例缩放绘制区域
            val drawRect = Rect(0, 0, it.second.width,
                    it.second.height)
            if (drawRect.right > pageWidth) {
                // Only too-wide images are scaled, keeping their aspect ratio. For example,
                // 2000×1000 on a 1000-wide page gives right=1000 and bottom=1000×(1000/2000)=500.
                // Narrower images keep their natural size.
                val pageWidthD = pageWidth.toDouble()
                val rectRightD = drawRect.right.toDouble()
                drawRect.right = pageWidth
                val rectBottomD = drawRect.bottom.toDouble()
                drawRect.bottom = (rectBottomD * (pageWidthD * 1.0 / rectRightD)).toInt()
            }
            val bitmapInfo = DrawImageURL(it.first.url, it.second, drawRect, false,
                    if (it.first.url.contains(".png")) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG)

            val sourceBitmap = bitmapInfo.bitmap ?: return@subscribeBy
            //PNG 先铺白色底色再绘制到白板
            val paintBitmap: Bitmap
            if (bitmapInfo.format == Bitmap.CompressFormat.PNG) {

                // RGB_565 has no alpha channel, so the PNG is composited over a white, same-sized
                // pooled bitmap; transparent areas end up white rather than black.
                paintBitmap = PaletteBitmapPool.obtain(sourceBitmap.width,
                        sourceBitmap.height, Bitmap.Config.RGB_565)
                val canvas = Canvas(paintBitmap)

                canvas.drawColor(Color.WHITE)
                canvas.drawBitmap(sourceBitmap, 0F, 0F, null)
                canvas.save()
                canvas.restore()
                // 调用 whiteboard 绘制
                val imageInfo = DrawImageURL(bitmapInfo.url, paintBitmap, bitmapInfo.rect,
                        bitmapInfo.isCanBeErase, bitmapInfo.format)
                // Passes the scaled rect from bitmapInfo so the size computed above still applies
                // to the white-backed copy.
                classSession.whiteboard.drawImageUrl(imageInfo)
            } else {
                classSession.whiteboard.drawImageUrl(bitmapInfo)
            }
        }).addTo(compositeDisposable)
    }


    /**
     * A path containing "http" skips the upload and uses the path itself as the result URL. Any
     * other path is loaded from disk on io and uploaded. Both branches then increment pageCount,
     * open a question and draw the strip on the UI scheduler.
     */
    private fun handleUrlOrPathImage(path: String, degree: Int = 0,
                                     fixWidth: Boolean = false):
            Flowable<Pair<UploadResult, Bitmap>> {
        return (if (path.contains("http"))
            // 网络图片不再上传，直接使用原地址
            Flowable.just(UploadResult("110", path)).observeOn(Schedulers.io()).map {
                // degree and fixWidth are passed through to the loader together with pageWidth as
                // the target width.
                val bitmap = BitmapHelper.loadBitmap(activity, path, pageWidth, degree, fixWidth)
                it to bitmap
            } else
            Flowable.fromCallable {
                // 解析图片
                BitmapHelper.loadBitmap(activity, path, pageWidth, degree, fixWidth)
            }.subscribeOn(Schedulers.io()).flatMap {// 上传图片
                uploadHelper.uploadBitmap(it)
                        .map { result -> result to it }
            })
                .observeOn(Schedulers.io()).map {
                    // Runs before the UI-side strip draw for the same item, so the label shows the
                    // incremented count.
                    pageCount++
                    classSession.richMedia.showQuestion(Question(it.first.id))
                    return@map it
                }.observeOn(uiScheduler)
                .map {
                    prepareAndDraw()// 实际绘制
                    return@map it
                }

    }

    private fun createBitmapSource(bitmap: Bitmap):
            Flowable<Pair<UploadResult, Bitmap>> {
        // Skips decoding because the bitmap is already in memory; the upload result id still
        // creates a rich-media question.
        return uploadHelper.uploadBitmap(bitmap).map { result ->
            pageCount++
            classSession.richMedia.showQuestion(Question(result.id))
            result to bitmap
        }.observeOn(uiScheduler)
                .map {// UI 线程绘制
                    prepareAndDraw()
                    return@map it
                }
    }

    fun showToast(msg: String) {
        ToastUtil.showShortToast(activity, msg)
    }

    /**
     * Posted to the UI thread because it is called from the timeout runnable, doOnTerminate and
     * the PDF error path.
     */
    fun dismissProgress() {
        activity.runOnUiThread {
            progressBar.dismiss()
        }
    }

    /**
     * The timeout is posted before subscription. Because the Flowable is cold, nothing is loaded
     * until prepareBitmap subscribes.
     */
    fun drawLocalImage(path: String, degree: Int = 0, fixWidth: Boolean = false) {
        showProgress()
        val flowable = handleUrlOrPathImage(path, degree, fixWidth)
        uiHandler.postDelayed({
            dismissProgress()
            getDisposables().clear() //终止不再接受图片
            showToast("加载超时")
        }, TIMEOUT_MILLIS)
        prepareBitmap(
                flowable = flowable,
                onError = {
                    showToast("图片为空，不能发送到课堂")
                },
                onSuccess = {
                    restoreBottom()
                })
    }

    /**
     * Upstream items are taken as already uploaded. This path increments pageCount and draws the
     * strip itself, without opening a rich-media question.
     */
    fun drawLocalImage(upstream: Flowable<Pair<UploadResult, Bitmap>>) {
        showProgress()
        val flowable = upstream.observeOn(uiScheduler)
                .map {
                    pageCount++
                    prepareAndDraw()//实际绘制
                    return@map it
                }
        uiHandler.postDelayed({
            dismissProgress()
            getDisposables().clear() //终止不再接受图片
            showToast("加载超时")
        }, TIMEOUT_MILLIS)
        prepareBitmap(
                flowable = flowable,
                onError = {
                    showToast("图片为空，不能发送到课堂")
                },
                onSuccess = {
                    restoreBottom()
                })
    }

    fun drawImageEvent(imageEvent: ImageEvent) {
        showProgress()
        // Checked in order: an attached bitmap wins, then a single URL when isUrl is set, and
        // otherwise the merged list of urls.
        val flowable = if (imageEvent.bitmap != null) createBitmapSource(imageEvent.bitmap!!)
        else if (imageEvent.isUrl) handleUrlOrPathImage(imageEvent.url,
                fixWidth = imageEvent.fixWidth) else createImageEventSource(imageEvent)
        uiHandler.postDelayed({
            dismissProgress()
            getDisposables().clear()
            showToast("加载超时")
        }, TIMEOUT_MILLIS)
        prepareBitmap(
                flowable = flowable,
                onError = {
                    showToast("图片为空，不能发送到课堂")
                },
                onSuccess = {
                    restoreBottom()
                })
    }

    /**
     * On timeout or error, the preview is set to the package returned for index pkg.sPkg.index - 1
     * (for example 5 gives 4). On success it shows pkg itself.
     */
    fun drawPdf(upstream: Flowable<Pair<UploadResult, Bitmap>>, pkg: ResourcePkg) {
        showProgress()
        val flowable = upstream.observeOn(uiScheduler)
                .map {
                    pageCount++
                    prepareAndDraw()//实际绘制
                    return@map it
                }
        uiHandler.postDelayed({
            dismissProgress()
            getDisposables().clear() //终止不再接受图片
            softwareCheckCoursewareView.showPreview(resourceApi.withPkgIndex(pkg.sPkg.index - 1, pkg))
            showToast("加载超时")
        }, TIMEOUT_MILLIS)
        prepareBitmap(
                flowable = flowable,
                onError = {
                    dismissProgress()
                    softwareCheckCoursewareView.showPreview(resourceApi.withPkgIndex(pkg.sPkg.index - 1, pkg))
                    showToast("图片为空，不能发送到课堂")
                },
                onSuccess = {
                    softwareCheckCoursewareView.showPreview(pkg)
                    restoreBottom()
                })
    }
}
