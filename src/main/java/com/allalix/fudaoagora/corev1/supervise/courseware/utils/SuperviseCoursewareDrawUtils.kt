/*
 * Turns bitmaps, local file paths, URLs or PDF page streams into images on the class whiteboard,
 * uploading local images first and registering each upload as an answer in the session's rich
 * media. Each public draw method shows a non-cancelable progress dialog, arms a 20-second timeout
 * on the main handler, then hands its stream to prepareBitmap. For every emitted image,
 * prepareDrawing runs on the UI scheduler before prepareBitmap's onNext, so a numbered page strip
 * is always added to the whiteboard ahead of the image. uploadCount supplies the strip's number,
 * and the saved content bottom is restored once the stream completes.
 */
package com.allalix.fudaoagora.corev1.supervise.courseware.utils

import android.annotation.SuppressLint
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
import com.allalix.fudao.palette.v1.DrawImage
import com.allalix.fudao.palette.v1.DrawImageURL
import com.allalix.fudao.v1.classroom.ClassSession
import com.allalix.fudao.v1.classroom.Question
import com.allalix.fudaoagora.FudaoParamStore
import com.allalix.fudaoagora.corev1.fudao.ClassAdapter
import com.allalix.fudaoagora.corev1.fudao.courseware.cwview.CoursewareView
import com.allalix.fudaoagora.corev1.softwarecheck.SoftwareCheckUploadResourceHelper
import com.allalix.fudaoagora.corev1.supervise.SuperviseActivity
import com.allalix.hfs.fudao.datasource.channel.api.entities.ResourcePkg
import com.allalix.hfs.fudao.datasource.channel.api.entities.UploadResult
import com.allalix.hfs.fudao.tools.BitmapHelper
import io.reactivex.Flowable
import io.reactivex.Scheduler
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import org.jetbrains.anko.dip
import timber.log.Timber

@SuppressLint("CheckResult","AutoDispose")
class SuperviseCoursewareDrawUtils(
        private val fudaoActivity: SuperviseActivity,
        private val classAdapter: ClassAdapter,
        private val classSession: ClassSession,
        val compositeDisposable: CompositeDisposable) {
    /**
     * Incremented once per emitted image, before that image's strip is drawn. Starting from 0, the
     * first image is therefore labelled 1.
     */
    var uploadCount = 0
    /**
     * Read from whiteboard page 0 on first use and then fixed. It is the maximum drawn image width
     * and the width of the page strip.
     */
    private val pageWidth: Int by lazy {
        classSession.whiteboard.getPageAt(0).width
    }
    private val uiScheduler: Scheduler = fudaoActivity.uiScheduler()

    /** 软件检查课件绘制工具*/
    private val softwareCheckCoursewareView: CoursewareView by lazy { fudaoActivity.fudaoView.getCourseWareView() as CoursewareView }
    /** 上传工具*/
    private val uploadHelper by lazy { SoftwareCheckUploadResourceHelper() }
    /** 加载课件*/
    private val resourceApi: ResourceApi by lazy { ARouter.getInstance().navigation(ResourceApi::class.java) }
    /** 底部 页码 条高度*/
    private val imageNumHeight: Int by lazy { fudaoActivity.dip(40)}
    /** 画笔*/
    private val textPaint: TextPaint by lazy { TextPaint(Paint.ANTI_ALIAS_FLAG) }
    /** 添加保存时 底部距离*/
    private var savedValidateBottom = 0
    /**
     * Paired with savedValidateBottom so restoreBottom applies a saved value at most once. With
     * several images in one stream, each prepareDrawing overwrites the value, so only the last one
     * saved is restored.
     */
    private var bottomSaved = false


    /**
     * Created lazily on first show. Because it cannot be cancelled by back or outside touches, it
     * stays up until hideProgress, the timeout or stream termination.
     */
    private val progressBar: ProgressDialog by lazy {
        ProgressDialog(fudaoActivity).apply {
            setCancelable(false); setCanceledOnTouchOutside(false); setMessage("正在绘制中。。。") }
    }

    /**
     * Holds the timeout runnables. Since prepareBitmap removes every callback on this handler,
     * finishing one draw also cancels the timeouts of any other draw still pending.
     */
    private val handler = Handler(Looper.getMainLooper())

    companion object {
        const val TYPE_IMAGE = 1
        const val TYPE_PDF = 2
        const val TYPE_PATH = 3

        /** 超时时间*/
        private const val TIMEOUT_MILLIS = 20000L
    }


    /**
     * Subscribes on the UI scheduler and adds one whiteboard command per emitted pair. The
     * callbacks map errors and completion onto the caller's handlers, and the subscription goes
     * into the shared disposable container.
     */
    private fun prepareBitmap(
            stream: Flowable<Pair<UploadResult, Bitmap>>,
            onError: (() -> Unit)? = null,
            onSuccess: (() -> Unit)? = null
    ) {
        stream.observeOn(uiScheduler)
                .doOnTerminate {
                    // Runs on completion or error and cancels the timeout so it cannot fire
                    // afterwards. A timeout disposal does not terminate the stream, so that path
                    // hides the dialog itself.
                    handler.removeCallbacksAndMessages(null)
                    hideProgress()
                }
                .subscribeBy(
                        onError = {
                            Timber.e(it); onError?.invoke()
                        },
                        onComplete = { onSuccess?.invoke() },
                        onNext = { (upload, bitmap) ->
                            val rect = Rect(0, 0, bitmap.width, bitmap.height)
                            if (rect.right > pageWidth) {
                                // Only wider images are scaled, keeping the aspect ratio. For
                                // example, 2000x1000 with pageWidth 1000 gives ratio 0.5 and a
                                // rect of 1000x500. Narrower images keep their natural size. The
                                // bitmap itself is not resized; only its target rect changes.
                                val ratio = pageWidth * 1.0 / rect.right
                                rect.right = pageWidth
                                rect.bottom = (rect.bottom * ratio).toInt()
                            }
                            //绘制图片
                            DrawImageURL(
                                    url = upload.url,
                                    bitmap = bitmap,
                                    rect = rect,
                                    clipped = false,
                                    format = if (upload.url.contains(".png")) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG
                            ).let {
                                // When the command carries no bitmap, nothing is drawn for this
                                // item and the stream continues.
                                val bitmapPng = it.bitmap
                                if (bitmapPng != null) {
                                    // 如果是png，先添加白色背景图并进行绘制
                                    if (it.format == Bitmap.CompressFormat.PNG) {
                                        // RGB_565 has no alpha channel, so the image is composited
                                        // onto white first. Transparent PNG areas then come out
                                        // white rather than undefined. The pooled bitmap matches
                                        // the source size.
                                        val bitmaps = PaletteBitmapPool.get(bitmapPng.width, bitmapPng.height, Bitmap.Config.RGB_565)
                                        Canvas(bitmaps).apply {
                                            drawColor(Color.WHITE)
                                            drawBitmap(bitmapPng, 0f, 0f, null)
                                            save(); restore()
                                        }
                                        // Replaces the original command with one carrying the
                                        // flattened bitmap, keeping its url, rect, clipped flag
                                        // and format.
                                        classSession.whiteboard.addDrawCommand(
                                                DrawImageURL(
                                                        url = it.url,
                                                        bitmap = bitmaps,
                                                        rect = it.rect,
                                                        clipped = it.clipped,
                                                        format = it.format
                                                )
                                        )
                                    } else {
                                        classSession.whiteboard.addDrawCommand(it)
                                    }
                                }
                            }
                        }
                )
                .addTo(compositeDisposable)
    }

    /**
     * 图片路径 绘制
     */
    fun drawLocalImage(path: String, mode: Int = 0, reviseLayout: Boolean = false) {
        // mode and reviseLayout are passed unchanged to BitmapHelper.loadBitmapFromFile.
        showProgress()
        val stream = handleUrlOrPathImage(path, mode, reviseLayout)

        // Posted after the dialog is shown and before subscribing, so a slow load or upload is cut
        // off after TIMEOUT_MILLIS.
        handler.postDelayed({
            hideProgress()
            // Clearing the shared container cancels every subscription it holds, not just this
            // draw.
            compositeDisposable.clear()
            showToast("加载超时")
        }, TIMEOUT_MILLIS)

        prepareBitmap(stream,
                onError = { showToast("图片为空，不能发送到课堂"); },
                onSuccess = { restoreBottom() })
    }


    /***
     * 绘制
     */
    fun drawLocalImage(upstream: Flowable<Pair<UploadResult, Bitmap>>) {
        // The caller's stream supplies the uploads. Here images are only counted and given a page
        // strip; no answer is registered in richMedia.
        showProgress()
        val observable = upstream
                .observeOn(uiScheduler)
                .map {
                    // Counted on the UI scheduler, right before the strip that shows the new
                    // number is drawn.
                    uploadCount++
                    prepareDrawing()
                    it
                }

        handler.postDelayed({
            hideProgress()
            compositeDisposable.clear()
            showToast("加载超时")
        }, TIMEOUT_MILLIS)

        prepareBitmap(observable, onError = {
            showToast("图片为空，不能发送到课堂");
        }, onSuccess = { restoreBottom() })
    }

    /** 图片绘制*/
    fun drawImageEvent(imageEvent: ImageEvent) {
        showProgress()
        // A ready bitmap wins over urlOrPath, and only when neither applies is imagePath decoded.
        val stream = if (imageEvent.bitmap != null) uploadBitmap(imageEvent.bitmap!!)
        else if (imageEvent.isUrlOrPath) handleUrlOrPathImage(imageEvent.urlOrPath, reviseLayout = imageEvent.reviseLayout)
        else loadImageEvent(imageEvent)

        handler.postDelayed({
            hideProgress()
            compositeDisposable.clear()
            showToast("加载超时")
        }, TIMEOUT_MILLIS)

        prepareBitmap(stream,
                onError = { showToast("图片为空，不能发送到课堂"); },
                onSuccess = { restoreBottom() })
    }


    @SuppressLint("AutoDispose")
    fun drawPdf(upstream: Flowable<Pair<UploadResult, Bitmap>>, pkg: ResourcePkg) {
        showProgress()
        val observable = upstream
                .observeOn(uiScheduler)
                .map {
                    uploadCount++
                    prepareDrawing()
                    it
                }

        handler.postDelayed({
            hideProgress()
            compositeDisposable.clear()
            // Runs after the subscriptions are cleared, so no further pages are drawn after this
            // preview.
            softwareCheckCoursewareView.showPreview(resourceApi.getPDFDetailPkg(pkg.sPkg.index - 1, pkg))
            showToast("加载超时")
        }, TIMEOUT_MILLIS)
        prepareBitmap(observable,
                onError = {
                    hideProgress()
                    softwareCheckCoursewareView.showPreview(resourceApi.getPDFDetailPkg(pkg.sPkg.index - 1, pkg))
                    showToast("图片为空，不能发送到课堂");
                },
                onSuccess = {
                    softwareCheckCoursewareView.showPreview(pkg)
                    restoreBottom()
                })
    }

    /** dto bitmap 上传绘制*/
    private fun uploadBitmap(bitmap: Bitmap): Flowable<Pair<UploadResult, Bitmap>> {
        // Pairs each upload result with the original bitmap. Counting and answer registration run
        // on whatever thread the upload emits on, and the strip is drawn only after switching to
        // the UI scheduler.
        return uploadHelper.uploadBitmap(bitmap)
                .map {
                    // 上传完图片后需要图片号+1
                    uploadCount++
                    // 记录背面资源
                    classSession.richMedia.addAnswer(Question(it.id))
                    Pair(it, bitmap)
                }
                .observeOn(uiScheduler)
                .map {
                    prepareDrawing()
                    it
                }
    }

    /** 本地图片绘制*/
    private fun loadImageEvent(imageEvent: ImageEvent): Flowable<Pair<UploadResult, Bitmap>> {
        // Decodes on the io scheduler with pageWidth as the width bound and mode 0, then uploads
        // the decoded bitmap.
        return Flowable.fromCallable {
            BitmapHelper.loadBitmapFromFile(fudaoActivity, imageEvent.imagePath, pageWidth, 0, imageEvent.reviseLayout)
        }
                .subscribeOn(Schedulers.io())
                .flatMap { bitmap ->
                    uploadHelper.uploadBitmap(bitmap)
                            .map {
                                // 上传完图片后需要图片号+1
                                uploadCount++
                                // 记录背面资源
                                classSession.richMedia.addAnswer(Question(it.id))
                                Pair(it, bitmap)
                            }
                }
                .observeOn(uiScheduler)
                .map {
                    prepareDrawing()
                    it
                }
    }

    /** 添加 图片到 课程中*/
    private fun handleUrlOrPathImage(url: String, mode: Int = 0, reviseLayout: Boolean = false): Flowable<Pair<UploadResult, Bitmap>> {
        // Any path containing "http" counts as remote. It is not uploaded; it is wrapped in an
        // UploadResult with the fixed id "110" and its own URL, then loaded on the io scheduler.
        val stream = if (url.contains("http")) {
            /* 网络图片直接加载bitmap*/
            Flowable.just(UploadResult(id = "110", url = url))
                    .observeOn(Schedulers.io())
                    .map {
                        val bitmap = BitmapHelper.loadBitmapFromFile(fudaoActivity, url, pageWidth, mode, reviseLayout)
                        Pair(it, bitmap)
                    }
        } else {
            // Local paths are decoded and then uploaded. Counting and answer registration are left
            // to the shared tail below.
            Flowable.fromCallable {
                BitmapHelper.loadBitmapFromFile(fudaoActivity, url, pageWidth, mode, reviseLayout)
            }
                    .subscribeOn(Schedulers.io())
                    .flatMap { bitmap ->
                        uploadHelper.uploadBitmap(bitmap)
                                .map {
                                    Pair(it, bitmap)
                                }
                    }
        }


        // Shared tail for both branches: count and register the answer on io, then draw the strip
        // on the UI scheduler. Remote URLs register their answer under the fixed id.
        return stream
                .observeOn(Schedulers.io())
                .map {
                    uploadCount++
                    classSession.richMedia.addAnswer(Question(it.first.id))
                    it
                }
                .observeOn(uiScheduler)
                .map {
                    prepareDrawing()
                    it
                }
    }

    /**
     * 绘制前 整理画布, 保存当前底部和整理页码
     */
    private fun prepareDrawing() {
        saveValidateBottom()
        drawPageNumber()
    }

    /**
     * Builds a pageWidth by 40dp strip: background fill, a line one pixel inside the top and
     * bottom edges, and the left-aligned count text. It is added as two commands.
     */
    private fun drawPageNumber() {
        val bitmap = PaletteBitmapPool.get(pageWidth, imageNumHeight, Bitmap.Config.RGB_565)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Colors.backgroundColor())

        textPaint.setStrokeWidth(1f)
        textPaint.color = (Colors.lineColor())
        canvas.drawLine(0f, 1f, pageWidth.toFloat(), 1f, textPaint)
        canvas.drawLine(0f, imageNumHeight.toFloat() - 1, pageWidth.toFloat(), imageNumHeight - 1f, textPaint)

        val fontSize = fudaoActivity.resources.getDimension(com.aifudaolib.R.dimen.T06)
        textPaint.textSize = fontSize

        textPaint.color = (Colors.textColor())
        val fxxk = textPaint.fontMetricsInt
        // Puts the baseline so the text's metric box is vertically centred. For example, a height
        // of 120 with top -30 and bottom 8 gives (120 - 8 + 30) / 2 = 71.
        val y = (imageNumHeight - fxxk.bottom - fxxk.top) / 2

        textPaint.textAlign = Paint.Align.LEFT
        val text = "第${uploadCount}张"
        // Publishes the current count in the shared parameter store each time a strip is drawn.
        FudaoParamStore.getStore().drawItem = uploadCount
        canvas.drawText(text, Deimens.horizontalMargin().toFloat(), y.toFloat(), textPaint)

        // The REMOTE command gets Bitmap.createBitmap(bitmap), and the LOCAL command gets the
        // pooled bitmap itself.
        classSession.whiteboard.addDrawCommand(DrawImage(Bitmap.createBitmap(bitmap),
                drawType = DrawImage.DrawType.REMOTE))
        classSession.whiteboard.addDrawCommand(DrawImage(bitmap, drawType = DrawImage.DrawType.LOCAL))
    }

    /**
     * 保存画板的底部
     */
    private fun saveValidateBottom() {
        // Must run before the strip and image are added, so it captures the content bottom as it
        // was before this image.
        savedValidateBottom = classSession.whiteboard.validateContentBottom
        bottomSaved = true
    }

    /**
     * 还原画板的底部，没有保存过状态时不做操作
     */
    fun restoreBottom() {
        // Does nothing when no image reached prepareDrawing, for example when the stream failed
        // before emitting.
        if (!bottomSaved) {
            return
        }
        bottomSaved = false
        classSession.whiteboard.restoreValidateContentBottom(savedValidateBottom)
    }


    fun showToast(msg: String) {
        // Delegates to the activity's toast helper. Callers here invoke it from UI-scheduler
        // callbacks or the main-looper timeout.
        fudaoActivity.toast(msg)
    }


    fun showProgress() {
        // Uses runOnUiThread, so it can be called from any thread; the dialog is created on first
        // show.
        fudaoActivity.runOnUiThread { progressBar.show() }
    }

    fun hideProgress() {
        fudaoActivity.runOnUiThread { progressBar.dismiss() }
    }

}
