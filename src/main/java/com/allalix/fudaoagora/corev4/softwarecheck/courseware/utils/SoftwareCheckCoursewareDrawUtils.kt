/*
 * Draws images onto the shared classroom whiteboard. Each image gets a numbered header strip above
 * it, and the previous image gets a closing strip that shows whether it has been rated. Each
 * public draw method builds an RxJava Flowable that loads, merges or uploads a bitmap on the io
 * scheduler and resets question state with the upload id. It then moves to the UI scheduler to
 * draw the header and footer strips before prepareBitmap scales the image and draws it. A
 * 20-second main-thread timeout clears every subscription in the shared CompositeDisposable, while
 * the end of any draw removes all pending timeouts and hides the progress dialog. imageCount,
 * needPageBreak and the saved content bottom are state shared across these calls.
 */
package com.allalix.fudaoagora.corev4.softwarecheck.courseware.utils

import android.app.ProgressDialog
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.text.TextPaint

import com.allalix.fudao.Colors
import com.allalix.fudao.Deimens
import com.allalix.fudao.api.resource.ImageEvent
import com.allalix.fudao.api.resource.ResourceApi
import com.allalix.fudao.common.log.EventCollector
import com.allalix.fudao.palette.cache.PaletteBitmapPool
import com.allalix.fudao.palette.v4.DrawImage
import com.allalix.fudao.palette.v4.DrawImageURL
import com.allalix.fudao.util.ToastUtil
import com.allalix.fudao.v4.classroom.ClassSession
import com.allalix.fudaoagora.FudaoParamStore
import com.allalix.fudaoagora.corev4.fudao.ClassAdapter
import com.allalix.fudaoagora.corev4.fudao.FudaoActivity
import com.allalix.fudaoagora.corev4.fudao.QuestionHelper
import com.allalix.fudaoagora.corev4.fudao.courseware.cwview.CoursewareView
import com.allalix.fudaoagora.corev4.fudao.courseware.element.GradePromptBtn
import com.allalix.fudaoagora.corev4.softwarecheck.SoftwareCheckUploadResourceHelper
import com.allalix.fudaoutil.util.BitmapHelper
import com.allalix.hfs.fudao.datasource.channel.api.entities.ResourcePkg
import com.allalix.hfs.fudao.datasource.channel.api.entities.UploadResult

import io.reactivex.Flowable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.Callable

import com.alibaba.android.arouter.launcher.ARouter
import org.jetbrains.anko.dip
import timber.log.Timber

import kotlin.math.roundToInt

/**
 * Owns no whiteboard data itself; every drawing goes through classSession.whiteboard, and every
 * subscription is added to the caller-supplied compositeDisposable.
 */
class SoftwareCheckCoursewareDrawUtils(private val fudaoActivity: FudaoActivity, private val classAdapter: ClassAdapter,
                                       private val classSession: ClassSession, val compositeDisposable: CompositeDisposable) {

    companion object {
        const val TYPE_ONE = 1
        const val TYPE_TWO = 2
        const val TYPE_THREE = 3
        /**
         * Time after which a pending draw is abandoned, its subscriptions cleared and a timeout
         * toast shown.
         */
        private const val TIMEOUT_MS = 20000L
    }


    /**
     * Width of the first whiteboard page, read once on first use. Every strip bitmap is this wide,
     * and wider images are scaled down to it.
     */
    private val pageWidth: Int by lazy { (classSession.whiteboard.getPage(0)).width }
    private val uiScheduler = fudaoActivity.uiScheduler()
    private val rateTool by lazy { (fudaoActivity.fudaoView.rateTool) }
    private val questionTool by lazy { (fudaoActivity.fudaoView.answerQuestionTool) }
    private val softwareCheckCoursewareView by lazy { (fudaoActivity.fudaoView.resourceFileTool) as CoursewareView }
    private val resourceApi by lazy { (ARouter.getInstance().navigation(ResourceApi::class.java)) }
    private val questionHelper by lazy { (QuestionHelper(classSession, rateTool, questionTool, fudaoActivity.isTeacher())) }
    private val uploadHelper by lazy { SoftwareCheckUploadResourceHelper() }
    /**
     * Number of header strips drawn so far, incremented only in drawImageHeader. resetQuestion is
     * passed imageCount + 1 because it runs before the header for the new image increments the
     * count.
     */
    var imageCount = 0
    /**
     * When true and at least one image exists, the next drawHeaderFooter first draws the closing
     * strip for the previous image. It is set back to true after every header, so setting it false
     * skips only one closing strip.
     */
    var needPageBreak = true

    private var contentBottomSaved = false
    private var contentBottom = 0

    /**
     * Records the whiteboard's current validateContentBottom so clearValidateContent can restore
     * it after a successful draw.
     */
    private fun saveContentBottom() {
        contentBottom = classSession.whiteboard.validateContentBottom
        contentBottomSaved = true
    }

    /**
     * Restores the saved bottom at most once per save; without a prior save it does nothing.
     */
    fun clearValidateContent() {
        if (!contentBottomSaved) {
            return
        }
        contentBottomSaved = false
        classSession.whiteboard.resetValidateContentBottom(contentBottom)
    }

    /**
     * Header strip height; the closing strip in drawLastImageEnd is twice this.
     */
    private val imageNumHeight by lazy { fudaoActivity.dip(40) }
    /**
     * Shared paint whose color, size and alignment are changed by each drawing method, so each
     * method sets the values it needs before drawing.
     */
    private val textPaint by lazy {
        TextPaint(Paint.ANTI_ALIAS_FLAG)
    }

    /**
     * Dialog cannot be dismissed by the user; it is hidden only by a timeout or by the end of the
     * draw.
     */
    private val progressBar by lazy {
        ProgressDialog(fudaoActivity).apply {
            setCancelable(false)
            setCanceledOnTouchOutside(false)
            setMessage("正在绘制中。。。")
        }
    }

    /**
     * Posted to the UI thread, so it can be called from any thread.
     */
    fun showProgress() {
        fudaoActivity.runOnUiThread {
            progressBar.show()
        }
    }

    fun hideProgress() {
        fudaoActivity.runOnUiThread {
            progressBar.dismiss()
        }
    }

    /**
     * Merges all event URLs into one bitmap on the io scheduler, uploads it, resets the question
     * with the upload id, and draws the header and footer on the UI thread before passing the pair
     * on.
     */
    private fun createEventFlow(imageEvent: ImageEvent): Flowable<Pair<UploadResult, Bitmap>> {
        return Flowable.fromCallable(Callable {
            BitmapHelper.mergeBitmaps(fudaoActivity, imageEvent.urls, pageWidth, 0, imageEvent.fixWidth)
        }).subscribeOn(Schedulers.io()).flatMap { bitmap ->
            uploadHelper.uploadBitmap(bitmap).map { result ->
                questionHelper.resetQuestion(result.id, imageCount + 1)
                (result to bitmap)
            }
        }.observeOn(uiScheduler).map {
            drawHeaderFooter()
            it
        }
    }

    private fun handleUrlOrPathImage(path: String, pageIndex: Int, fixWidth: Boolean): Flowable<Pair<UploadResult, Bitmap>> {
        // Remote images are used as they are; local ones are uploaded first
        val flow = if (path.contains("http")) {
            // The remote path is wrapped as an UploadResult with a fixed id and the path as its
            // url, and the bitmap is loaded on io.
            Flowable.just(UploadResult("110", path)).observeOn(Schedulers.io()).map { result ->
                val bitmap = BitmapHelper.loadBitmap(fudaoActivity, path, pageWidth, pageIndex, fixWidth)
                result to bitmap
            }
        } else {
            // Local paths are loaded from disk first and then uploaded, pairing the result with
            // the loaded bitmap.
            Flowable.fromCallable(Callable {
                BitmapHelper.loadBitmap(fudaoActivity, path, pageWidth, pageIndex, fixWidth)
            }).subscribeOn(Schedulers.io()).flatMap { bitmap ->
                uploadHelper.uploadBitmap(bitmap).map {
                    it to bitmap
                }
            }
        }
        // Both branches reset the question on io, then draw the header and footer on the UI
        // scheduler.
        return flow.observeOn(Schedulers.io()).map { result ->
            questionHelper.resetQuestion(result.first.id, imageCount + 1)
            result
        }.observeOn(uiScheduler).map {
            drawHeaderFooter()
            it
        }
    }

    /**
     * Subscribes to the source and draws each emitted bitmap onto the whiteboard. onError runs
     * after logging a failure, and onSuccess runs on completion.
     */
    private fun prepareBitmap(bitmapSource: Flowable<Pair<UploadResult, Bitmap>>,
                              onError: (() -> Unit)? = null, onSuccess: (() -> Unit)? = null) {
        // Runs on both error and completion: it cancels every pending timeout on the shared
        // handler and hides the progress dialog.
        val source = bitmapSource.observeOn(uiScheduler).doOnTerminate {
            handler.removeCallbacksAndMessages(null)
            hideProgress()
        }
        source.subscribeBy(onError = { Timber.e(it); onError?.invoke() }, onComplete = { onSuccess?.invoke() }) { result ->
            val rect = Rect(0, 0, result.second.width, result.second.height)
            // Only wider images are scaled, keeping the aspect ratio. For example, with pageWidth
            // 1000 a 2000x1500 bitmap gives ratio 0.5 and a 1000x750 rect; narrower images keep
            // their own size.
            if (rect.right > pageWidth) {
                val ratio = pageWidth * 1.0 / rect.right
                rect.right = pageWidth
                rect.bottom = (rect.bottom * ratio).toInt()
            }
            // Format is PNG whenever the url contains ".png"; every other url is treated as JPEG.
            val drawImageURL = DrawImageURL(result.first.url, result.second, rect,
                    isCanBeErase = false,
                    format = if (result.first.url.contains(".png")) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG)
            drawImageURL.bitmap?.let {
                if (drawImageURL.format == Bitmap.CompressFormat.PNG) {
                    // Flatten transparent PNGs onto a white background
                    val drawBitmap = PaletteBitmapPool.obtain(it.width, it.height, Bitmap.Config.RGB_565)
                    val canvas = Canvas(drawBitmap)
                    canvas.drawColor(Color.WHITE);
                    canvas.drawBitmap(it, 0f, 0f, null);
                    canvas.save();
                    canvas.restore();
                    val newDrawImageUrl = DrawImageURL(drawImageURL.url, drawBitmap, drawImageURL.rect, drawImageURL.isCanBeErase, drawImageURL.format)
                    classSession.whiteboard.drawImageUrl(newDrawImageUrl)
                } else {
                    classSession.whiteboard.drawImageUrl(drawImageURL)
                }
            }
        }.apply {
            // Added so that the timeout's compositeDisposable.clear() cancels this subscription
            // too.
            addTo(compositeDisposable)
        }
    }

    /**
     * Builds the numbered header strip and draws it twice. First a copy with the optional answer
     * tip is drawn as REMOTE; then the tip area is blanked, the optional details button is added,
     * and the result is drawn as LOCAL.
     */
    private fun drawImageHeader(showAnswerTip: Boolean = false, showDetailsButton: Boolean = false, onDetailsRect: (Rect) -> Unit = {}) {
        val bgBitmap = PaletteBitmapPool.obtain(pageWidth, imageNumHeight, Bitmap.Config.RGB_565)
        val canvas = Canvas(bgBitmap)
        canvas.drawColor(Colors.backgroundColor())
        textPaint.run {
            strokeWidth = 1f
            color = Colors.lineColor()
            canvas.drawLine(0f, 1f, pageWidth.toFloat(), 1f, this)
            canvas.drawLine(0f, imageNumHeight - 1f, pageWidth.toFloat(), imageNumHeight - 1f, this)
            textSize = fudaoActivity.resources.getDimension(com.aifudaolib.R.dimen.T06)
            color = Colors.textColor()
        }
        // Centers the baseline vertically, since fontMetricsInt.top is negative. For example,
        // height 80, top -30 and bottom 8 give (80 - 8 + 30) / 2 = 51.
        val offsetY = (imageNumHeight - textPaint.fontMetricsInt.bottom - textPaint.fontMetricsInt.top) / 2
        textPaint.textAlign = Paint.Align.LEFT
        // Pre-increment makes the first header show 1; the new count is also stored as the class
        // source mode.
        val imageNumText = "第${++imageCount}张"
        FudaoParamStore.classSource.mode = imageCount
        canvas.drawText(imageNumText, Deimens.d10.toFloat(), offsetY.toFloat(), textPaint)
        val imageNumWidth = textPaint.measureText(imageNumText).toInt()
        val tipX = Deimens.d10 + imageNumWidth + Deimens.d10
        if (showAnswerTip) {
            canvas.drawText("本题支持在线选项，做完后请选择答案", tipX.toFloat(), offsetY.toFloat(), textPaint)
        }
        // A copy is drawn here so that the later edits to bgBitmap do not change the REMOTE
        // drawing.
        classSession.whiteboard.drawImage(DrawImage(Bitmap.createBitmap(bgBitmap), type = DrawImage.DrawType.REMOTE))
        if (showAnswerTip) {
            textPaint.color = Colors.backgroundColor()
            // Paints over the tip text with the background color, leaving a 2px margin so the
            // border lines drawn earlier stay visible.
            canvas.drawRect(Rect(tipX, 2, pageWidth, imageNumHeight - 2), textPaint)
        }
        if (showDetailsButton) {
            val seeDetailsWidth = textPaint.measureText("查看详情").toInt()
            val top = Deimens.d8
            val rect = Rect(tipX, top, tipX + seeDetailsWidth, imageNumHeight - top)
            drawButton(canvas, textPaint, "查看详情", Rect(rect), top)
            // drawButton shifts its copy right by half the height and adds round caps. Widening by
            // a full height covers the pill, and the offset moves the rect into whiteboard
            // coordinates at the current content bottom.
            rect.right += rect.height()
            rect.offset(0, classSession.whiteboard.validateContentBottom)
            onDetailsRect(rect)
        }
        classSession.whiteboard.drawImage(DrawImage(bgBitmap, type = DrawImage.DrawType.LOCAL))
    }

    /**
     * Picks the source in this order: an in-memory bitmap is uploaded, a URL event is loaded as a
     * path, and otherwise the event URLs are merged.
     */
    fun drawImageEvent(imageEvent: ImageEvent) {
        showProgress()
        val flow = imageEvent.bitmap?.run {
            createBitmapFlow(this)
        } ?: if (imageEvent.isUrl) {
            handleUrlOrPathImage(imageEvent.url, 0, imageEvent.fixWidth)
        } else {
            createEventFlow(imageEvent)
        }
        // Timeout on the main thread; it is removed when the flow terminates inside prepareBitmap.
        handler.postDelayed({
            hideProgress()
            compositeDisposable.clear()
            showToast("加载超时")
        }, TIMEOUT_MS)
        prepareBitmap(flow, { showToast("图片为空，不能发送到课堂") }) {
            clearValidateContent()
        }
    }

    /**
     * Draws one image from a remote URL or a local file path, with the same timeout, error toast
     * and restore of the content bottom as drawImageEvent.
     */
    fun drawLocalImage(path: String, pageIndex: Int = 0, fixWidth: Boolean = false) {
        showProgress()
        val flow = handleUrlOrPathImage(path, pageIndex, fixWidth)
        handler.postDelayed({
            hideProgress()
            compositeDisposable.clear()
            showToast("加载超时")
        }, TIMEOUT_MS)
        prepareBitmap(flow, { showToast("图片为空，不能发送到课堂") }) {
            clearValidateContent()
        }
    }

    /**
     * Takes an already loaded and uploaded pair stream and adds only the question reset and the
     * header and footer before drawing.
     */
    fun drawLocalImage(upstream: Flowable<Pair<UploadResult, Bitmap>>) {
        showProgress()
        val flow = upstream.observeOn(Schedulers.io()).map { result ->
            questionHelper.resetQuestion(result.first.id, imageCount + 1)
            result
        }.observeOn(uiScheduler).map {
            drawHeaderFooter()
            it
        }
        handler.postDelayed({
            hideProgress()
            compositeDisposable.clear()
            showToast("加载超时")
        }, TIMEOUT_MS)
        prepareBitmap(flow, { showToast("图片为空，不能发送到课堂") }) {
            clearValidateContent()
        }
    }

    /**
     * Like the Flowable overload of drawLocalImage, but also updates the courseware preview. On
     * success it shows pkg itself; on timeout or error it shows the package that withPkgIndex
     * returns for the index one lower.
     */
    fun drawPdf(upstream: Flowable<Pair<UploadResult, Bitmap>>, pkg: ResourcePkg) {
        showProgress()
        val flow = upstream.observeOn(Schedulers.io()).map { result ->
            questionHelper.resetQuestion(result.first.id, imageCount + 1)
            result
        }.observeOn(uiScheduler).map {
            drawHeaderFooter()
            it
        }
        handler.postDelayed({
            hideProgress()
            compositeDisposable.clear()
            softwareCheckCoursewareView.showPreview(resourceApi.withPkgIndex(pkg.sPkg.index - 1, pkg))
            showToast("加载超时")
        }, TIMEOUT_MS)
        prepareBitmap(flow, {
            softwareCheckCoursewareView.showPreview(resourceApi.withPkgIndex(pkg.sPkg.index - 1, pkg))
            showToast("图片为空，不能发送到课堂")
        }) {
            softwareCheckCoursewareView.showPreview(pkg)
            clearValidateContent()
        }
    }

    /**
     * Single main-looper handler shared by all timeouts. Any terminating draw removes every
     * callback on it.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Uploads an in-memory bitmap, resets the question with the upload id, then draws the header
     * and footer on the UI scheduler.
     */
    private fun createBitmapFlow(bitmap: Bitmap): Flowable<Pair<UploadResult, Bitmap>> {
        return uploadHelper.uploadBitmap(bitmap).map { result ->
            questionHelper.resetQuestion(result.id, imageCount + 1)
            result to bitmap
        }.observeOn(uiScheduler).map {
            drawHeaderFooter()
            it
        }
    }

    /**
     * Saves the content bottom even when disconnected, but draws nothing unless the class adapter
     * is connected. Otherwise it may close the previous image and then draws the header for the
     * next one.
     */
    private fun drawHeaderFooter(showAnswerTip: Boolean = false, showDetailsButton: Boolean = false, onDetailsRect: (Rect) -> Unit = {}) {
        saveContentBottom()
        if (!classAdapter.isConnected()) {
            return
        }
        val lastImageNum = this.imageCount
        // Stamps the edit time for the image about to get a header, which is one past the current
        // count.
        rateTool.stampRateEditTime(lastImageNum + 1)
        // Closes the previous image only if one exists and needPageBreak is still true. For
        // example, with imageCount 2 the closing strip is for image 2 and the new header becomes
        // 3.
        if (lastImageNum > 0 && needPageBreak) {
            rateTool.stampRateStartTime(lastImageNum)
            val drawEnd = {
                drawLastImageEnd(rateTool.isRated(lastImageNum)) { btnRect ->
                    val element = GradePromptBtn(btnRect)
                    // Clicking the grade button logs a tracking event and opens the rating dialog.
                    // When rating completes, drawGradePrompt covers the button with the rated
                    // strip.
                    element.setOnClickListener {
                        EventCollector.instance.trackEvent("course_skjm_Bljdf")
                        rateTool.showRateDialog(lastImageNum, onRateComplete = {
                            drawGradePrompt(lastImageNum, element)
                        })
                    }
                    this@SoftwareCheckCoursewareDrawUtils.classSession.whiteboard.elementGroup.addElement(element)
                    // Records the button rect against its image number in the class source.
                    FudaoParamStore.classSource.addRectIndex(btnRect, lastImageNum)
                }
            }
            rateTool.showRateView(lastImageNum, rateTool.isRated(lastImageNum))
            drawEnd()
        }
        needPageBreak = true
        drawImageHeader(showAnswerTip, showDetailsButton, onDetailsRect)
    }

    /**
     * Draws the closing strip twice. A REMOTE copy shows only the end text; the LOCAL copy shows
     * either the rated text or the unrated text followed by a highlighted rating link, and the
     * rect of that link is passed to onGradeRect.
     */
    private fun drawLastImageEnd(isRated: Boolean, onGradeRect: (Rect) -> Unit = {}) {
        val imageNum = imageCount
        val height = imageNumHeight * 2
        val pillBitmap = PaletteBitmapPool.obtain(pageWidth, height, Bitmap.Config.RGB_565)
        val canvas = Canvas(pillBitmap)
        canvas.drawColor(Colors.headerBgColor())
        textPaint.color = Colors.lineColor()
        canvas.drawLine(0f, 1f, pageWidth.toFloat(), 1f, textPaint)

        textPaint.textSize = fudaoActivity.resources.getDimension(com.aifudaolib.R.dimen.T06)
        // Adds Deimens.d10 because the pill starts d10 below the top of the strip.
        val offsetY = (imageNumHeight - textPaint.fontMetricsInt.bottom - textPaint.fontMetricsInt.top + Deimens.d10) / 2
        textPaint.textAlign = Paint.Align.LEFT
        var text = "第${imageNum}张内容讲解结束"
        var textWidth = textPaint.measureText(text)
        var offsetX = (pageWidth - textWidth) / 2
        var pillRect = Rect(offsetX.roundToInt(), Deimens.d10,
                (offsetX + textWidth).roundToInt(),
                imageNumHeight)
        drawPill(canvas, textPaint, pillRect, pillRect.height() / 2f)
        textPaint.color = Colors.textColor()
        canvas.drawText(text, offsetX, offsetY.toFloat(), textPaint)
        classSession.whiteboard.drawImage(DrawImage(Bitmap.createBitmap(pillBitmap), type = DrawImage.DrawType.REMOTE))

        textPaint.color = Colors.backgroundColor()
        // Clears the strip interior inside a 2px margin before drawing the longer text on the same
        // bitmap.
        canvas.drawRect(Rect(0, 2, pageWidth, height - 2), textPaint)
        val imageEndRight: Float
        if (isRated) {
            text = "$text，并且你已经给学生打分！"
            textWidth = textPaint.measureText(text)
            offsetX = (pageWidth - textWidth) / 2
            pillRect.left = offsetX.roundToInt()
            pillRect.right = (offsetX + textWidth).roundToInt()
            drawPill(canvas, textPaint, pillRect, pillRect.height() / 2f)
            textPaint.color = Colors.textColor()
            canvas.drawText(text, offsetX, offsetY.toFloat(), textPaint)
            // In the rated case the button rect starts at the left of the text.
            imageEndRight = offsetX
        } else {
            text = "$text，但你还没有给学生打分，"
            var rateText = "立即打分>"
            textWidth = textPaint.measureText(text) + textPaint.measureText(rateText)
            offsetX = (pageWidth - textWidth) / 2
            pillRect.left = offsetX.roundToInt()
            pillRect.right = (offsetX + textWidth).roundToInt()
            drawPill(canvas, textPaint, pillRect, pillRect.height() / 2f)
            textPaint.color = Colors.textColor()
            canvas.drawText(text, offsetX, offsetY.toFloat(), textPaint)
            textPaint.color = Colors.highlightColor()
            // Start of the rating link, drawn directly after the main text in the highlight color.
            imageEndRight = offsetX + textPaint.measureText(text)
            canvas.drawText(rateText, imageEndRight, offsetY.toFloat(), textPaint)
        }
        // Spans from the link start to the pill's right edge, then is shifted into whiteboard
        // coordinates below the current content bottom.
        val buttonRect = Rect(imageEndRight.roundToInt(), 0, pillRect.right, pillRect.height())
        buttonRect.offset(0, classSession.whiteboard.validateContentBottom + Deimens.d10)
        onGradeRect(buttonRect)
        classSession.whiteboard.drawImage(DrawImage(pillBitmap, type = DrawImage.DrawType.LOCAL))
    }

    /**
     * Draws the rated strip as a full-page-wide absolute rect at the button's top, then removes
     * the button element, so it can be clicked only once.
     */
    fun drawGradePrompt(imageNum: Int, gradePromptBtn: GradePromptBtn) {
        val height = imageNumHeight - Deimens.d10
        val pillBitmap = PaletteBitmapPool.obtain(pageWidth, height, Bitmap.Config.RGB_565)
        val canvas = Canvas(pillBitmap)
        canvas.drawColor(Colors.backgroundColor())

        var text = "第${imageNum}张内容讲解结束，并且你已经给学生打分！"
        var textWidth = textPaint.measureText(text)
        var offsetX = (pageWidth - textWidth) / 2
        var pillRect = Rect(offsetX.roundToInt(), 0,
                (offsetX + textWidth).roundToInt(),
                height)
        drawPill(canvas, textPaint, pillRect, pillRect.height() / 2f)
        // Uses the paint size left from earlier drawing, since textSize is not set here.
        val offsetY = (height - textPaint.fontMetricsInt.bottom - textPaint.fontMetricsInt.top) / 2
        textPaint.color = Colors.textColor()
        canvas.drawText(text, offsetX, offsetY.toFloat(), textPaint)
        pillRect.offset(0, gradePromptBtn.getRect().top)
        pillRect.left = 0
        pillRect.right = pageWidth
        classSession.whiteboard.drawImage(DrawImage(pillBitmap, pillRect, DrawImage.DrawType.LOCAL, isAbsoluteRect = true))
        classSession.whiteboard.elementGroup.removeElement(gradePromptBtn)
    }

    /**
     * Fills the rect and adds circles of radius r at both ends. With r equal to half the height,
     * the caps reach r past the left and right edges.
     */
    private fun drawPill(canvas: Canvas, paint: Paint, rect: Rect, r: Float) {
        paint.color = Colors.labelBgColor()
        canvas.drawRect(rect, paint)
        canvas.drawCircle(rect.left.toFloat(), rect.exactCenterY(), r, paint)
        canvas.drawCircle(rect.right.toFloat(), rect.exactCenterY(), r, paint)
    }

    /**
     * Mutates rect, shifting it right by its half height so the left cap starts at the original
     * left. The caller therefore passes a copy and adds that shift to its own rect.
     */
    private fun drawButton(canvas: Canvas, paint: TextPaint, text: String, rect: Rect, top: Int) {
        val r = rect.height().toFloat() / 2
        rect.offset(r.roundToInt(), 0)
        drawPill(canvas, paint, rect, r)
        paint.textSize = fudaoActivity.resources.getDimension(com.aifudaolib.R.dimen.T06)
        paint.color = Colors.highlightColor()
        val offsetY = top + (rect.height() - paint.fontMetricsInt.bottom - paint.fontMetricsInt.top) / 2
        paint.textAlign = Paint.Align.LEFT
        canvas.drawText(text, rect.left.toFloat(), offsetY.toFloat(), paint)
    }

    /**
     * Short toast on the activity; used for the timeout and empty-image messages.
     */
    fun showToast(msg: String) {
        ToastUtil.showShortToast(fudaoActivity, msg)
    }

}
