package com.allalix.fudaoagora.corev3.softwarecheck.courseware.utils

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
import com.allalix.fudao.common.log.EventCollector
import com.allalix.fudao.palette.cache.PaletteBitmapPool
import com.allalix.fudao.palette.v3.DrawImage
import com.allalix.fudao.palette.v3.DrawImageURL
import com.allalix.fudao.util.ToastUtil
import com.allalix.fudao.v3.classroom.ClassSession
import com.allalix.fudaoagora.FudaoParamStore
import com.allalix.fudaoagora.corev3.fudao.ClassAdapter
import com.allalix.fudaoagora.corev3.fudao.FudaoActivity
import com.allalix.fudaoagora.corev3.fudao.QuestionHelper
import com.allalix.fudaoagora.corev3.fudao.courseware.cwview.CoursewareView
import com.allalix.fudaoagora.corev3.fudao.courseware.element.GradePromptBtn
import com.allalix.fudaoagora.corev3.fudao.tools.AnswerQuestionTool
import com.allalix.fudaoagora.corev3.fudao.tools.RateTool
import com.allalix.fudaoagora.corev3.softwarecheck.SoftwareCheckUploadResourceHelper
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
import java.util.concurrent.Callable
import kotlin.math.roundToInt

/**
 * The software-check lesson's courseware drawing (written from its caller, SoftwareCheckResourceFileTool, after the
 * classroom's CoursewareDrawUtils): puts pictures, PDF pages and image events on the board, each under a numbered
 * header, with an end-of-page footer that asks for the page's score. Pictures are uploaded through
 * SoftwareCheckUploadResourceHelper; a picture that is already on the web is not uploaded again.
 */
class SoftwareCheckCoursewareDrawUtils(private val fudaoActivity: FudaoActivity,
                                       private val classAdapter: ClassAdapter,
                                       private val classSession: ClassSession,
                                       val compositeDisposable: CompositeDisposable) {

    companion object {
        /**
         * Upper bound for one draw: the progress closes with a time-out toast unless the stream has ended.
         */
        private const val LOAD_TIMEOUT_MS = 20 * 1000L
    }

    /**
     * Content bottom read before the header is drawn, handed back to the whiteboard once the whole draw succeeds.
     */
    private var contentBottom = 0

    private var pending = false

    private val uiScheduler = fudaoActivity.uiScheduler()

    /**
     * Width of the first whiteboard page: every header, footer and picture is sized to it.
     */
    private val pageWidth by lazy {
        classSession.whiteboard.getPage(0).width
    }

    private val rateTool: RateTool by lazy {
        fudaoActivity.fudaoView.rateTool
    }

    private val questionTool: AnswerQuestionTool by lazy {
        fudaoActivity.fudaoView.answerQuestionTool
    }

    private val coursewareView: CoursewareView by lazy {
        fudaoActivity.fudaoView.resourceFileTool
    }

    private val resourceApi: ResourceApi by lazy {
        ARouter.getInstance().navigation(ResourceApi::class.java)
    }

    private val questionHelper: QuestionHelper by lazy {
        QuestionHelper(classSession, rateTool, questionTool, fudaoActivity.isTeacher)
    }

    private val uploadHelper: SoftwareCheckUploadResourceHelper by lazy {
        SoftwareCheckUploadResourceHelper()
    }

    private val imageNumHeight by lazy { fudaoActivity.dip(40) }//数字图片的高度

    private val textPaint by lazy {
        TextPaint(Paint.ANTI_ALIAS_FLAG)
    }

    private val handler = Handler(Looper.getMainLooper())

    /**
     * Closes only through hideProgress, when the stream ends or on time-out.
     */
    private val progressBar: ProgressDialog by lazy {
        ProgressDialog(fudaoActivity).also {
            it.setCancelable(false)
            it.setCanceledOnTouchOutside(false)
            it.setMessage("正在绘制中。。。")
        }
    }

    /**
     * The number of pictures put on the board so far (the last header's number).
     */
    var pageNum = 0

    var isShowHeader = true

    private fun updateContentBottom() {
        contentBottom = classSession.whiteboard.validateContentBottom
        pending = true
    }

    fun commitPending() {
        if (!pending) return
        pending = false
        classSession.whiteboard.restoreContentBottom(contentBottom)
    }

    fun hideProgress() {
        fudaoActivity.runOnUiThread {
            progressBar.dismiss()
        }
    }

    fun showToast(msg: String) {
        ToastUtil.showShortToast(fudaoActivity, msg)
    }

    fun showProgress() {
        fudaoActivity.runOnUiThread {
            progressBar.show()
        }
    }

    /**
     * On time-out or error the courseware view goes back to the page before [pkg]'s.
     */
    fun drawPdf(upstream: Flowable<Pair<UploadResult, Bitmap>>, pkg: ResourcePkg) {
        showProgress()
        val flowable = upstream.observeOn(Schedulers.io())
                .map {
                    questionHelper.closeQuestion(it.first.id, pageNum + 1)
                    it
                }
                .observeOn(uiScheduler)
                .map {
                    drawHeaderFooter()
                    it
                }
        handler.postDelayed({
            hideProgress()
            compositeDisposable.clear()
            coursewareView.showCourseware(resourceApi.withPkgIndex(pkg.sPkg.index - 1, pkg))
            showToast("加载超时")
        }, LOAD_TIMEOUT_MS)
        prepareBitmap(flowable, {
            hideProgress()
            coursewareView.showCourseware(resourceApi.withPkgIndex(pkg.sPkg.index - 1, pkg))
            showToast("图片为空，不能发送到课堂")
        }) {
            coursewareView.showCourseware(pkg)
            commitPending()
        }
    }

    private fun prepareBitmap(bitmapFlowable: Flowable<Pair<UploadResult, Bitmap>>, onError: (() -> Unit)? = null, onSuccess: (() -> Unit)? = null) {
        // The end of the stream removes the pending time-out and hides the progress.
        val doOnTerminate = bitmapFlowable.observeOn(uiScheduler).doOnTerminate {
            handler.removeCallbacksAndMessages(null)
            hideProgress()
        }
        doOnTerminate.subscribeBy(onError = {
            Timber.e(it)
            onError?.invoke()
        }, onComplete = {
            onSuccess?.invoke()
        }, onNext = { pair ->
            val rect = Rect(0, 0, pair.second.width, pair.second.height)
            if (rect.right > pageWidth) {
                // Wide pictures are scaled down to the page width, keeping the aspect ratio.
                val scale = pageWidth / rect.right.toDouble()
                rect.right = pageWidth
                rect.bottom = (rect.bottom * scale).toInt()
            }
            val url = pair.first.url
            val drawImage = DrawImageURL(url, pair.second, rect, false, if (url.contains(".png")) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG)
            val bitmap = drawImage.bitmap
            if (null != bitmap) {
                if (drawImage.format == Bitmap.CompressFormat.PNG) {
                    //处理PNG图片背景，使其为白色
                    val convertedBitmap = PaletteBitmapPool.obtain(bitmap.width, bitmap.height, Bitmap.Config.RGB_565)
                    val bitmapCanvas = Canvas(convertedBitmap)
                    bitmapCanvas.drawColor(Color.WHITE)
                    bitmapCanvas.drawBitmap(bitmap, 0f, 0f, null)
                    classSession.whiteboard.addImage(DrawImageURL(drawImage.url, convertedBitmap, drawImage.rect, drawImage.isCanBeErase, drawImage.format))
                } else {
                    classSession.whiteboard.addImage(drawImage)
                }
            }
        }).addTo(compositeDisposable)
    }

    fun drawLocalImage(path: String, option: Int = 0, fixWidth: Boolean = false) {
        showProgress()
        val flowable = handleUrlOrPathImage(path, option, fixWidth)
        handler.postDelayed({
            hideProgress()
            compositeDisposable.clear()
            showToast("加载超时")
        }, LOAD_TIMEOUT_MS)
        prepareBitmap(flowable, {
            showToast("图片为空，不能发送到课堂")
        }, {
            commitPending()
        })
    }

    /**
     * A path with "http" in it is a picture already on the web: it is loaded and drawn under its own address. Other
     * paths are loaded from the device and uploaded first.
     */
    private fun handleUrlOrPathImage(path: String, option: Int = 0, fixWidth: Boolean = false): Flowable<Pair<UploadResult, Bitmap>> {
        val doOnNext: Flowable<Pair<UploadResult, Bitmap>> = if (path.contains("http")) {
            Flowable.just(UploadResult("110", path)).observeOn(Schedulers.io()).map {
                Pair(it, BitmapHelper.loadBitmap(fudaoActivity, path, pageWidth, option, fixWidth))
            }
        } else {
            Flowable.fromCallable(Callable { BitmapHelper.loadBitmap(fudaoActivity, path, pageWidth, option, fixWidth) })
                    .subscribeOn(Schedulers.io())
                    .flatMap { bitmap -> uploadHelper.uploadBitmap(bitmap).map { Pair(it, bitmap) } }
        }
        return doOnNext.observeOn(Schedulers.io())
                .map {
                    questionHelper.closeQuestion(it.first.id, pageNum + 1)
                    it
                }
                .observeOn(uiScheduler)
                .map {
                    drawHeaderFooter()
                    it
                }
    }

    /**
     * Draws the pictures the resource picker sends (already uploaded).
     */
    fun drawUpstream(upstream: Flowable<Pair<UploadResult, Bitmap>>) {
        showProgress()
        val flowable = upstream.observeOn(Schedulers.io())
                .map {
                    questionHelper.closeQuestion(it.first.id, pageNum + 1)
                    it
                }
                .observeOn(uiScheduler)
                .map {
                    drawHeaderFooter()
                    it
                }
        handler.postDelayed({
            hideProgress()
            compositeDisposable.clear()
            showToast("加载超时")
        }, LOAD_TIMEOUT_MS)
        prepareBitmap(flowable, {
            showToast("图片为空，不能发送到课堂")
        }, {
            commitPending()
        })
    }

    fun drawImageEvent(imageEvent: ImageEvent) {
        showProgress()
        val flowable = when {
            // An event bitmap comes first, then an address; otherwise the event's pictures are loaded.
            imageEvent.bitmap != null -> uploadBitmap(imageEvent.bitmap!!)
            imageEvent.isUrl -> handleUrlOrPathImage(imageEvent.url, fixWidth = imageEvent.fixWidth)
            else -> loadImageEvent(imageEvent)
        }
        handler.postDelayed({
            hideProgress()
            compositeDisposable.clear()
            showToast("加载超时")
        }, LOAD_TIMEOUT_MS)
        prepareBitmap(flowable, {
            showToast("图片为空，不能发送到课堂")
        }, {
            commitPending()
        })
    }

    private fun loadImageEvent(imageEvent: ImageEvent): Flowable<Pair<UploadResult, Bitmap>> {
        return Flowable.fromCallable(Callable { BitmapHelper.mergeBitmaps(fudaoActivity, imageEvent.urls, pageWidth, 0, imageEvent.fixWidth) })
                .subscribeOn(Schedulers.io())
                .flatMap { bitmap ->
                    uploadHelper.uploadBitmap(bitmap)
                            .map {
                                questionHelper.closeQuestion(it.id, pageNum + 1)
                                Pair(it, bitmap)
                            }
                }.observeOn(uiScheduler).map {
                    drawHeaderFooter()
                    it
                }
    }

    private fun uploadBitmap(bitmap: Bitmap): Flowable<Pair<UploadResult, Bitmap>> {
        return uploadHelper.uploadBitmap(bitmap).map {
            questionHelper.closeQuestion(it.id, pageNum + 1)
            Pair(it, bitmap)
        }.observeOn(uiScheduler).map {
            drawHeaderFooter()
            it
        }
    }

    private fun drawHeaderFooter() {
        updateContentBottom()
        if (!classAdapter.isDebug) {
            return
        }
        // pageNum is still the previous page's number here: drawImageHeader counts the new one.
        val lastImageNum = pageNum
        rateTool.recordEndTime(lastImageNum + 1)
        if (lastImageNum > 0 && isShowHeader) {
            rateTool.recordStartTime(lastImageNum)
            rateTool.showRateView(lastImageNum)
            drawLastImageEnd(rateTool.isSubmitted(lastImageNum)) { rect ->
                val gradePromptBtn = GradePromptBtn(rect)
                gradePromptBtn.setOnClickListener {
                    EventCollector.trackEvent("course_skjm_Bljdf")
                    rateTool.showRateDialog(lastImageNum) {
                        drawGradePrompt(lastImageNum, gradePromptBtn)
                    }
                }
                classSession.whiteboard.elementGroup.addElement(gradePromptBtn)
                FudaoParamStore.classSource.addRectIndex(rect, lastImageNum)
            }
        }
        isShowHeader = true
        drawImageHeader()
    }

    /**
     * 底图图片顶部header
     */
    private fun drawImageHeader() {
        val imageNumBitmap = PaletteBitmapPool.obtain(pageWidth, imageNumHeight, Bitmap.Config.RGB_565)
        val imageNumCanvas = Canvas(imageNumBitmap)
        imageNumCanvas.drawColor(Colors.headerBgColor())
        textPaint.setStrokeWidth(1f)
        textPaint.setColor(Colors.lineColor())
        imageNumCanvas.drawLine(0f, 1f, pageWidth.toFloat(), 1f, textPaint)
        imageNumCanvas.drawLine(0f, imageNumHeight.toFloat() - 1, pageWidth.toFloat(), imageNumHeight.toFloat() - 1, textPaint)
        textPaint.setTextSize(fudaoActivity.resources.getDimension(R.dimen.T06))
        textPaint.setColor(Colors.textColor())
        val fontMetrics: Paint.FontMetricsInt = textPaint.fontMetricsInt
        val baseline = (imageNumHeight - fontMetrics.bottom - fontMetrics.top) / 2
        textPaint.setTextAlign(Paint.Align.LEFT)
        pageNum += 1
        val numText = "第${pageNum}张"
        FudaoParamStore.classSource.mode = pageNum
        imageNumCanvas.drawText(numText, Deimens.d10.toFloat(), baseline.toFloat(), textPaint)
        classSession.whiteboard.addImage(DrawImage(Bitmap.createBitmap(imageNumBitmap), type = DrawImage.DrawType.REMOTE))
        classSession.whiteboard.addImage(DrawImage(imageNumBitmap, type = DrawImage.DrawType.LOCAL))
    }

    /**
     *上侧内容结束的footer
     */
    private fun drawLastImageEnd(isSubmitted: Boolean, onPromptClick: ((Rect) -> Unit) = { }) {
        val pageNum = this.pageNum
        val footerHeight = imageNumHeight * 2
        val imageNumBitmap = PaletteBitmapPool.obtain(pageWidth, footerHeight, Bitmap.Config.RGB_565)
        val imageNumCanvas = Canvas(imageNumBitmap)
        imageNumCanvas.drawColor(Colors.footerBgColor())
        textPaint.setColor(Colors.lineColor())
        imageNumCanvas.drawLine(0f, 1f, pageWidth.toFloat(), 1f, textPaint)
        textPaint.setTextSize(fudaoActivity.resources.getDimension(R.dimen.T06))
        val fontMetrics: Paint.FontMetricsInt = textPaint.fontMetricsInt
        val top = (imageNumHeight - fontMetrics.bottom - fontMetrics.top + Deimens.d10) / 2
        textPaint.setTextAlign(Paint.Align.LEFT)

        val label = "第${pageNum}张内容讲解结束"
        val baseRight = textPaint.measureText(label)
        val labelRect = Rect(((pageWidth - baseRight) / 2f).roundToInt(), Deimens.d10, ((pageWidth - baseRight) / 2f + baseRight).roundToInt(), imageNumHeight)
        val radius = labelRect.height() / 2f
        drawPillRect(imageNumCanvas, textPaint, labelRect, radius)
        textPaint.setColor(Colors.textColor())
        imageNumCanvas.drawText(label, (pageWidth - baseRight) / 2f, top.toFloat(), textPaint)
        // The others see the plain label; this side sees whether the page is scored yet.
        classSession.whiteboard.addImage(DrawImage(Bitmap.createBitmap(imageNumBitmap), type = DrawImage.DrawType.REMOTE))

        textPaint.setColor(Colors.headerBgColor())
        imageNumCanvas.drawRect(Rect(0, 2, pageWidth, footerHeight - 2), textPaint)

        val left: Float
        if (isSubmitted) {
            val targetLabel = label + "，并且你已经给学生打分！"
            val width = textPaint.measureText(targetLabel)
            left = (pageWidth - width) / 2f
            labelRect.left = left.roundToInt()
            labelRect.right = (width + left).roundToInt()
            drawPillRect(imageNumCanvas, textPaint, labelRect, radius)
            textPaint.setColor(Colors.textColor())
            imageNumCanvas.drawText(targetLabel, left, top.toFloat(), textPaint)
        } else {
            val targetLabel = label + "，但你还没有给学生打分，"
            val labelWidth = textPaint.measureText(targetLabel)
            val totalWidth = textPaint.measureText("立即打分>") + labelWidth
            val labelLeft = (pageWidth - totalWidth) / 2f
            labelRect.left = labelLeft.roundToInt()
            labelRect.right = (totalWidth + labelLeft).roundToInt()
            drawPillRect(imageNumCanvas, textPaint, labelRect, radius)
            textPaint.setColor(Colors.textColor())
            imageNumCanvas.drawText(targetLabel, labelLeft, top.toFloat(), textPaint)
            textPaint.setColor(Colors.highlightColor())
            left = labelLeft + labelWidth
            imageNumCanvas.drawText("立即打分>", left, top.toFloat(), textPaint)
        }
        // The tap area on the board, below the content drawn so far.
        val clickRect = Rect(left.roundToInt(), 0, labelRect.right, labelRect.height())
        clickRect.offset(0, classSession.whiteboard.validateContentBottom + Deimens.d10)
        onPromptClick(clickRect)
        classSession.whiteboard.addImage(DrawImage(imageNumBitmap, type = DrawImage.DrawType.LOCAL))
    }

    /**
     * Replaces page [pageNum]'s footer prompt with "scored" and takes the prompt's button off the board.
     */
    fun drawGradePrompt(pageNum: Int, gradePromptBtn: GradePromptBtn) {
        val footerHeight = imageNumHeight - Deimens.d10
        val imageNumBitmap = PaletteBitmapPool.obtain(pageWidth, footerHeight, Bitmap.Config.RGB_565)
        val imageNumCanvas = Canvas(imageNumBitmap)
        imageNumCanvas.drawColor(Colors.headerBgColor())
        val label = "第${pageNum}张内容讲解结束，并且你已经给学生打分！"
        val baseRight = textPaint.measureText(label)
        val labelRect = Rect(((pageWidth - baseRight) / 2).roundToInt(), 0, ((pageWidth - baseRight) / 2 + baseRight).roundToInt(), footerHeight)
        drawPillRect(imageNumCanvas, textPaint, labelRect, labelRect.height() / 2f)
        val fontMetrics: Paint.FontMetricsInt = textPaint.fontMetricsInt
        val baseline = (footerHeight - fontMetrics.bottom - fontMetrics.top) / 2
        textPaint.setColor(Colors.textColor())
        imageNumCanvas.drawText(label, (pageWidth - baseRight) / 2, baseline.toFloat(), textPaint)

        labelRect.offset(0, gradePromptBtn.rect.top)
        labelRect.left = 0
        labelRect.right = pageWidth
        classSession.whiteboard.addImage(DrawImage(imageNumBitmap, labelRect, DrawImage.DrawType.LOCAL, isAbsoluteRect = true))
        classSession.whiteboard.elementGroup.removeElement(gradePromptBtn)
    }

    /**
     * 药丸形状的圆角矩形
     */
    private fun drawPillRect(imageNumCanvas: Canvas, textPaint: Paint, labelRect: Rect, radius: Float) {
        textPaint.setColor(Colors.labelBgColor())
        imageNumCanvas.drawRect(labelRect, textPaint)
        imageNumCanvas.drawCircle(labelRect.left.toFloat(), labelRect.exactCenterY(), radius, textPaint)
        imageNumCanvas.drawCircle(labelRect.right.toFloat(), labelRect.exactCenterY(), radius, textPaint)
    }
}
