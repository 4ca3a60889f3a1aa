/*
 * Adds images to the class whiteboard, each preceded by a numbered header strip. Every public draw
 * method builds a Flowable that pairs an UploadResult with a Bitmap, shows a modal progress
 * dialog, posts a 20-second timeout on the main-thread handler, and passes the stream to
 * prepareBitmap. Upstream of prepareBitmap, pageIndex is incremented and a map on the UI scheduler
 * calls preparePageImage, so the header strip always reaches the whiteboard before the image.
 * preparePageImage records the whiteboard's validateContentBottom, and commitPending passes that
 * value back through restoreContentBottom when the stream completes.
 */
package com.allalix.fudaoagora.corev3.supervise.courseware.utils

import android.app.ProgressDialog
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.text.TextPaint

import com.aifudaolib.R
import com.alibaba.android.arouter.launcher.ARouter
import com.allalix.fudao.Colors
import com.allalix.fudao.Deimens
import com.allalix.fudao.api.resource.ImageEvent
import com.allalix.fudao.api.resource.ResourceApi
import com.allalix.fudao.palette.cache.PaletteBitmapPool
import com.allalix.fudao.palette.v3.DrawImage
import com.allalix.fudao.palette.v3.DrawImageURL
import com.allalix.fudao.util.ToastUtil
import com.allalix.fudao.v3.classroom.ClassSession
import com.allalix.fudao.v3.classroom.Question
import com.allalix.fudaoagora.FudaoParamStore
import com.allalix.fudaoagora.corev3.fudao.ClassAdapter
import com.allalix.fudaoagora.corev3.fudao.courseware.cwview.CoursewareView
import com.allalix.fudaoagora.corev3.softwarecheck.SoftwareCheckUploadResourceHelper
import com.allalix.fudaoagora.corev3.supervise.SuperviseActivity
import com.allalix.fudaoutil.util.BitmapHelper
import com.allalix.hfs.fudao.datasource.channel.api.entities.ResourcePkg
import com.allalix.hfs.fudao.datasource.channel.api.entities.UploadResult

import io.reactivex.Flowable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

import org.jetbrains.anko.dip

import timber.log.Timber

/**
 * compositeDisposable is shared with the caller, and every timeout calls clear() on it, which
 * disposes every subscription it holds, not only the one for this load.
 */
class SuperviseCoursewareDrawUtils(
    fudaoActivity: SuperviseActivity,
    private val classAdapter: ClassAdapter,
    private val classSession: ClassSession,
    val compositeDisposable: CompositeDisposable
) {
    companion object {
        /**
         * Delay before the posted timeout runnable hides the dialog, clears the subscriptions and
         * shows a toast.
         */
        private const val TIMEOUT_MS = 20000L
        const val MODE_FIRST = 1
        const val MODE_SECOND = 2
        const val MODE_THIRD = 3

    }

    /**
     * Counter shown in each header strip; it is incremented once per image by whichever stream
     * path is taking that image.
     */
    var pageIndex = 0

    private val activity = fudaoActivity

    private var validateBottom = 0
    /**
     * Ensures that restoreContentBottom runs at most once for each captured value.
     */
    private var hasPendingCommit = false
    /**
     * Read once from page 0 and then fixed; both the header width and the scale-down limit for
     * images use it.
     */
    private val pageWidth by lazy { classSession.whiteboard.getPage(0).width }
    private val uiScheduler = activity.scheduler

    /**
     * Called from each onSuccess callback; it does nothing unless captureValidateBottom has run
     * since the last commit.
     */
    fun commitPending() {
        if (!hasPendingCommit) return
        hasPendingCommit = false
        classSession.whiteboard.restoreContentBottom(validateBottom)
    }

    private val softwareCheckCoursewareView: CoursewareView by lazy { activity.fudaoView.resourceFileTool }

    private val uploadHelper: SoftwareCheckUploadResourceHelper by lazy {
        SoftwareCheckUploadResourceHelper()
    }

    private val resourceApi: ResourceApi by lazy {
        ARouter.getInstance().navigation(ResourceApi::class.java)
    }

    private val imageNumHeight by lazy { activity.dip(40) }

    private val textPaint by lazy {
        TextPaint(Paint.ANTI_ALIAS_FLAG)
    }

    /**
     * The dialog cannot be cancelled or closed by touch, so it stays up until hideProgress or the
     * timeout dismisses it.
     */
    private val progressBar by lazy {
        ProgressDialog(activity).also {
            it.setCancelable(false)
            it.setCanceledOnTouchOutside(false)
            it.setMessage("正在绘制中。。。")
        }
    }
    /**
     * Bound to the main looper; prepareBitmap's doOnTerminate removes everything posted here,
     * which cancels the pending timeout.
     */
    private val handler = Handler(Looper.getMainLooper())

    fun showProgress() {
        activity.runOnUiThread { progressBar.show() }
    }

    fun hideProgress() {
        activity.runOnUiThread { progressBar.dismiss() }
    }

    fun showToast(msg: String) {
        ToastUtil.showShortToast(activity, msg)
    }

    /**
     * The bottom must be read before renderPageImage adds the header strip, so the recorded value
     * comes from before this image.
     */
    private fun captureValidateBottom() {
        validateBottom = classSession.whiteboard.validateContentBottom
        hasPendingCommit = true
    }

    private fun preparePageImage() {
        captureValidateBottom()
        renderPageImage()
    }

    private fun renderPageImage() {
        // 绘制图片
        val bitmap = PaletteBitmapPool.obtain(pageWidth, imageNumHeight, Bitmap.Config.RGB_565)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Colors.backgroundColor())
        //画上下的线
        textPaint.strokeWidth = 1f
        textPaint.color = Colors.lineColor()
        canvas.drawLine(0f, 1f, pageWidth.toFloat(), 1f, textPaint)
        canvas.drawLine(
            0f,
            imageNumHeight.toFloat() - 1f,
            pageWidth.toFloat(),
            imageNumHeight.toFloat() - 1f,
            textPaint
        )
        //画文字
        textPaint.textSize = activity.resources.getDimension(R.dimen.T06)
        textPaint.color = Colors.textColor()
        val metricsInt = textPaint.fontMetricsInt
        // Baseline that centres the glyphs vertically; top is negative, so with height 120, top
        // -30 and bottom 8 the baseline is (120-8+30)/2 = 71.
        val y = (imageNumHeight - metricsInt.bottom - metricsInt.top) / 2
        textPaint.textAlign = Paint.Align.LEFT
        // pageIndex is also written to the shared param store as its mode value.
        FudaoParamStore.classSource.mode = pageIndex
        canvas.drawText("第${pageIndex}张", Deimens.d10.toFloat(), y.toFloat(), textPaint)

        // The strip is added twice, as a REMOTE entry holding a Bitmap.createBitmap of it and as a
        // LOCAL entry holding the pooled bitmap.
        classSession.whiteboard.addImage(
            DrawImage(
                bitmap = Bitmap.createBitmap(bitmap),
                type = DrawImage.DrawType.REMOTE
            )
        )
        classSession.whiteboard.addImage(
            DrawImage(
                bitmap = bitmap,
                type = DrawImage.DrawType.LOCAL
            )
        )

    }

    /**
     * Subscribes to the stream on the UI scheduler and adds each emitted bitmap to the whiteboard;
     * onError logs and runs the caller's error callback, and onComplete runs the success callback.
     */
    private fun prepareBitmap(
        flowable: Flowable<Pair<UploadResult, Bitmap>>,
        onError: (() -> Unit)? = null,
        onSuccess: (() -> Unit)? = null
    ) {
        flowable.observeOn(uiScheduler)
            .doOnTerminate {
                // Runs only on completion or error, not on disposal; when the timeout fires first,
                // clear() disposes the stream and the timeout has already hidden the dialog.
                handler.removeCallbacksAndMessages(null)
                hideProgress()
            }
            .subscribeBy(onError = {
                Timber.e(it)
                onError?.invoke()
            }, onComplete = {
                onSuccess?.invoke()
            }) {
                // Images wider than the page are scaled to page width with the aspect ratio kept;
                // with pageWidth 1000, a 2000x3000 bitmap gets a 1000x1500 rect.
                val rect = Rect(0, 0, it.second.width, it.second.height)
                if (rect.right > pageWidth) {
                    val right = rect.right
                    rect.right = pageWidth
                    rect.bottom =
                        (rect.bottom * ((pageWidth * 1.0) / (right * 1.0))).toInt()
                }
                // The format is PNG only when the URL contains ".png"; any other URL, including
                // the local placeholder results, is treated as JPEG.
                val drawImageUrl = DrawImageURL(
                    it.first.url,
                    it.second,
                    rect,
                    false,
                    if (it.first.url.contains(".png")) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG
                )
                drawImageUrl.bitmap?.let {
                    // PNG images are drawn onto a white RGB_565 bitmap, so transparent areas
                    // become white because that config has no alpha channel.
                    if (drawImageUrl.format == Bitmap.CompressFormat.PNG) {
                        val bitmap = PaletteBitmapPool.obtain(
                            it.width,
                            it.height,
                            Bitmap.Config.RGB_565
                        )
                        val canvas = Canvas(bitmap)
                        canvas.drawColor(Color.WHITE)
                        canvas.drawBitmap(it, 0f, 0f, null)
                        canvas.save()
                        canvas.restore()
                        classSession.whiteboard.addImageUrl(
                            DrawImageURL(
                                drawImageUrl.url,
                                bitmap,
                                drawImageUrl.rect,
                                drawImageUrl.isCanBeErase,
                                drawImageUrl.format
                            )
                        )
                    } else
                        classSession.whiteboard.addImageUrl(drawImageUrl)
                }
            }
            .addTo(compositeDisposable)
    }


    /**
     * 加载ImageEvent
     */
    fun drawImageEvent(imageEvent: ImageEvent) {
        showProgress()
        // A ready bitmap takes priority over isUrl; otherwise the urls list is merged into one
        // bitmap and uploaded.
        val flowable = when {
            imageEvent.bitmap != null -> uploadBitmap(imageEvent.bitmap!!)
            imageEvent.isUrl -> handleUrlOrPathImage(
                imageEvent.url,
                keepRatio = imageEvent.fixWidth
            )
            else -> loadImageEvent(imageEvent)
        }
        // The timeout is posted before the subscription starts, and it is removed only by
        // doOnTerminate in prepareBitmap.
        handler.postDelayed({
            hideProgress()
            compositeDisposable.clear()
            showToast("加载超时")
        }, TIMEOUT_MS)
        prepareBitmap(flowable, { showToast("图片为空，不能发送到课堂") }, {
            commitPending()
        })
    }

    /**
     * Uploads the bitmap, registers the returned id as a Question, then adds the header strip on
     * the UI thread before the pair moves on downstream.
     */
    private fun uploadBitmap(bitmap: Bitmap): Flowable<Pair<UploadResult, Bitmap>> =
        uploadHelper.uploadBitmap(
            bitmap
        )
            .map {
                // Runs on the upload's callback thread, not the UI scheduler, before
                // preparePageImage reads pageIndex.
                pageIndex++
                classSession.richMedia.addQuestion(
                    Question(
                        questionID = it.id
                    )
                )
                return@map Pair(it, bitmap)
            }
            .observeOn(uiScheduler)
            .map {
                preparePageImage()
                it
            }

    /**
     * Merges the event's URLs into one bitmap at page width on the io scheduler, then uploads it
     * and follows the same question and header steps as uploadBitmap.
     */
    private fun loadImageEvent(
        imageEvent: ImageEvent
    ): Flowable<Pair<UploadResult, Bitmap>> =
        imageEvent.urls.let {
            // 获取图片的高,然后上传
            Flowable.fromCallable {
                BitmapHelper.mergeBitmaps(
                    activity,
                    it,
                    pageWidth,
                    0,
                    imageEvent.fixWidth
                )
            }
                .subscribeOn(Schedulers.io())
                .flatMap { bitmap ->
                    uploadHelper.uploadBitmap(
                        bitmap
                    ).map {
                        pageIndex++
                        classSession.richMedia.addQuestion(
                            Question(
                                questionID = it.id
                            )
                        )
                        return@map Pair(it, bitmap)
                    }
                }
                .observeOn(uiScheduler)
                .map {
                    preparePageImage()
                    it
                }
        }

    /**
     * The upstream already carries an upload result, so this path registers no Question; it only
     * numbers the image and adds the header strip.
     */
    fun drawLocalImage(upstream: Flowable<Pair<UploadResult, Bitmap>>) {
        showProgress()
        val newFlowable = upstream
            .observeOn(uiScheduler)
            .map {
                pageIndex++
                preparePageImage()
                it
            }
        handler.postDelayed({
            hideProgress()
            compositeDisposable.clear()
            showToast("加载超时")
        }, TIMEOUT_MS)
        prepareBitmap(newFlowable, { showToast("图片为空，不能发送到课堂") }, {
            commitPending()
        })
    }

    /**
     * 展示看卷
     */
    fun drawPdf(upstream: Flowable<Pair<UploadResult, Bitmap>>, pkg: ResourcePkg) {
        showProgress()
        val flowable = upstream
            .observeOn(uiScheduler)
            .map {
                pageIndex++
                preparePageImage()
                it
            }
        handler.postDelayed({
            hideProgress()
            compositeDisposable.clear()
            //加载课件
            softwareCheckCoursewareView.showCourseware(
                resourceApi.withPkgIndex(
                    pkg.sPkg.index - 1,
                    pkg
                )
            )
            showToast("加载超时")
        }, TIMEOUT_MS)
        prepareBitmap(flowable, {
            // hideProgress has already been scheduled by doOnTerminate, so calling it here again
            // only dismisses the dialog a second time.
            hideProgress()
            //加载课件
            softwareCheckCoursewareView.showCourseware(
                resourceApi.withPkgIndex(
                    pkg.sPkg.index - 1,
                    pkg
                )
            )
            showToast("图片为空，不能发送到课堂")
        }, {
            //加载课件
            softwareCheckCoursewareView.showCourseware(pkg)
            commitPending()
        })
    }


    /**
     * size and keepRatio are passed through to BitmapHelper.loadBitmap; with their defaults, the
     * image is loaded against pageWidth.
     */
    fun drawLocalImage(path: String, size: Int = 0, keepRatio: Boolean = false) {
        showProgress()
        val flowable = handleUrlOrPathImage(path, size, keepRatio)
        handler.postDelayed({
            hideProgress()
            compositeDisposable.clear()
            showToast("加载超时")
        }, TIMEOUT_MS)
        prepareBitmap(flowable, { showToast("图片为空，不能发送到课堂") }, {
            commitPending()
        })
    }

    /**
     * URLs containing "http" skip the upload, and other paths are decoded on the io scheduler and
     * uploaded; both branches then register a Question and add the header strip.
     */
    private fun handleUrlOrPathImage(
        imagePath: String,
        size: Int = 0,
        keepRatio: Boolean = false
    ) =
        imagePath.let {
            if (it.contains("http")) {
                // For network images, the result carries a fixed id literal together with the URL
                // itself, so no upload takes place.
                Flowable.just(UploadResult("110", it))
                    .observeOn(Schedulers.io())
                    .map { result ->
                        //直接获取图片的高
                        val bitmap =
                            BitmapHelper.loadBitmap(activity, imagePath, pageWidth, size, keepRatio)
                        return@map Pair(result, bitmap)
                    }
                // 不是网络图片
            } else
                Flowable.fromCallable {
                    // 直接解析图片，上传图片
                    BitmapHelper.loadBitmap(
                        activity,
                        imagePath,
                        pageWidth,
                        size,
                        keepRatio
                    )
                }
                    .subscribeOn(Schedulers.io())
                    .flatMap { bitmap ->
                        uploadHelper.uploadBitmap(
                            bitmap
                        ).map {
                            return@map Pair(it, bitmap)
                        }
                    }
        }
            .observeOn(Schedulers.io())
            .map {
                // This is the single increment for both branches of this method; drawImageEvent
                // calls this method directly, so its URL images are counted here as well.
                pageIndex++
                classSession.richMedia.addQuestion(
                    Question(
                        questionID = it.first.id
                    )
                )
                it
            }
            .observeOn(uiScheduler)
            .map {
                // This runs last, so the header strip is added on the UI thread just before
                // prepareBitmap receives the pair and adds the image.
                preparePageImage()
                it
            }
}
