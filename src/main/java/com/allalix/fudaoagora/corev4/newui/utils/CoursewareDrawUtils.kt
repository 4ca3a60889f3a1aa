/*
 * Draws uploaded images, courseware pages and questions onto the class whiteboard, with a numbered
 * header strip above each image and an end-of-page strip for the one before it. Each public draw
 * method follows the same path: build an Rx stream that uploads or loads a bitmap, resets or
 * publishes the question on the IO scheduler, then draws the header on the UI scheduler. It then
 * arms a timeout on mainHandler and hands the stream to prepareBitmap, which draws the image and
 * cancels the timeout when the stream ends. pageIndex, headerShown, the shared textPaint and the
 * pending content bottom are state shared across calls.
 */
package com.allalix.fudaoagora.corev4.newui.utils

import android.app.ProgressDialog
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.text.TextPaint
import android.view.View
import android.widget.FrameLayout
import com.aifudaolib.R
import com.alibaba.android.arouter.launcher.ARouter
import com.allalix.fudao.Colors
import com.allalix.fudao.Deimens
import com.allalix.fudao.api.resource.ImageEvent
import com.allalix.fudao.api.resource.ResourceApi
import com.allalix.fudao.common.log.EventCollector
import com.allalix.fudao.palette.cache.PaletteBitmapPool
import com.allalix.fudao.palette.v4_newui.DrawImage
import com.allalix.fudao.palette.v4_newui.DrawImageURL
import com.allalix.fudao.v4.newui.NewUIClassSession
import com.allalix.fudaoagora.FudaoParamStore
import com.allalix.fudaoagora.corev4.fudao.ClassAdapter
import com.allalix.fudaoagora.corev4.fudao.UploadUsedResourceHelper
import com.allalix.fudaoagora.corev4.newui.fudao.NewUIFudaoActivity
import com.allalix.fudaoagora.corev4.newui.tool.float_.NewUIQuestionHelper
import com.allalix.fudaoagora.corev4.newui.tool.top.resource.element.NewUIGradePromptBtn
import com.allalix.fudaoagora.corev4.newui.tool.top.resource.element.NewUIQuestionDetailButton
import com.allalix.fudaoutil.util.BitmapHelper
import com.allalix.hfs.fudao.datasource.channel.api.entities.ResourcePkg
import com.allalix.hfs.fudao.datasource.channel.api.entities.UploadResult
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.Content
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Callable
import kotlin.math.roundToInt
import org.jetbrains.anko.dip
import timber.log.Timber

/**
 * Every whiteboard drawing here runs on the UI scheduler, while question bookkeeping runs on
 * Schedulers.io(). compositeDisposable is shared with the caller, so a timeout clears every
 * subscription it holds, not only the current draw.
 */
class CoursewareDrawUtils(
    private val fudaoActivity: NewUIFudaoActivity,
    private val classAdapter: ClassAdapter,
    private val classSession: NewUIClassSession,
    val compositeDisposable: CompositeDisposable
) {

    companion object {
        /**
         * 20000 ms, so a draw that has not finished within 20 seconds is torn down by the timeout
         * runnable.
         */
        private const val TIMEOUT_MILLIS = 20000L
        const val TYPE_ONE = 1
        const val TYPE_TWO = 2
        const val TYPE_THREE = 3
    }

    /**
     * Whiteboard content bottom captured at the start of the latest header draw;
     * commitPendingBottom applies it later.
     */
    private var validateContentBottom = 0

    // 用于记录[validateContentBottom]是否还未提交到白板。
    private var hasPendingBottom = false

    /**
     * 绘制任务已经结束，此时提交记录在[validateContentBottom]的位置。
     */
    fun commitPendingBottom() {
        // Only the first call after a draw applies the value, so completion callbacks may call
        // this without applying twice.
        if (!hasPendingBottom) return
        hasPendingBottom = false
        classSession.whiteboard.applyValidateContentBottom(validateContentBottom)
    }

    /**
     * 在绘制前更新[validateContentBottom]缓存数据
     *
     * 但并不立即将它应用到白板。
     */
    private fun updateValidateBottom() {
        // Read before any header or footer bitmap is drawn, so it records the bottom as it was
        // before this draw added content.
        validateContentBottom = classSession.whiteboard.getValidateContentBottom()
        hasPendingBottom = true
    }

    /**
     * UI-thread scheduler from the activity; the header drawing and prepareBitmap's callbacks are
     * observed on it.
     */
    private val uiScheduler = fudaoActivity.uiScheduler()
    private val courseId = classAdapter.getLessonToken()
    private val rateTool by lazy { fudaoActivity.fudaoView.rateTool }
    private val questionTool by lazy { fudaoActivity.fudaoView.answerQuestionTool }
    private val coursewareView by lazy { fudaoActivity.fudaoView.resourceFileTool }
    private val questionDetailsView by lazy { fudaoActivity.fudaoView.questionDetailsView  }
    /**
     * Width of the first whiteboard page, read once on first use; all strips and image scaling use
     * this width.
     */
    private val pageWidth by lazy { classSession.whiteboard.getPage(0).width }
    private val resourceApi by lazy { ARouter.getInstance().navigation(ResourceApi::class.java) }
    private val questionHelper by lazy {
        NewUIQuestionHelper(
            classSession,
            rateTool,
            questionTool,
            fudaoActivity.isTeacher
        )
    }
    private val uploadHelper by lazy {
        UploadUsedResourceHelper(
            classAdapter.isClosed(),
            courseId ?: ""
        )
    }
    /**
     * Height of one header strip, 40dp; the end-of-page strip is twice this.
     */
    private val imageNumHeight by lazy { fudaoActivity.dip(40) }
    /**
     * Shared paint whose colour, size and alignment carry over between draws; each routine sets
     * what it needs, but drawGradePrompt reuses the size and alignment left by earlier draws.
     */
    private val textPaint by lazy { TextPaint(Paint.ANTI_ALIAS_FLAG) }

    /**
     * Count of headers drawn so far; drawImageHeader increments it, so pageIndex + 1 in the
     * streams is the number the next header will show.
     */
    var pageIndex = 0

    /**
     * When false, the next drawHeaderFooter skips the end-of-page strip for the previous image; it
     * is set back to true on every header.
     */
    var headerShown = true

    /**
     * Non-cancelable dialog, so the user cannot dismiss it while a draw is running; only
     * dismissProgress or prepareBitmap's doFinally closes it.
     */
    private val progressBar by lazy {
        ProgressDialog(fudaoActivity).apply {
            setCancelable(false)
            setCanceledOnTouchOutside(false)
            setMessage("正在绘制中。。。")
        }
    }

    /**
     * Posted through runOnUiThread so it can be called from any thread.
     */
    fun showProgress() {
        fudaoActivity.runOnUiThread {
            progressBar.show()
        }
    }

    fun dismissProgress() {
        fudaoActivity.runOnUiThread {
            progressBar.dismiss()
        }
    }


    fun showToast(msg: String) {
        fudaoActivity.toast(msg)
    }

    /**
     * Runs only the timeout runnables; prepareBitmap removes every pending message here when a
     * stream ends.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Draws one PDF page: resets the question for the upcoming page number on IO, then draws the
     * header strip on the UI thread before prepareBitmap draws the image.
     */
    fun drawPdf(upstream: Flowable<Pair<UploadResult, Bitmap>>, pkg: ResourcePkg) {
        showProgress()
        val flowable = upstream.observeOn(Schedulers.io())
            .map { pair ->
                questionHelper.resetQuestion(pair.first.id, pageIndex + 1)
                pair
            }
            .observeOn(uiScheduler)
            .map { pair ->
                drawHeaderFooter()
                pair
            }
        // If the stream has not ended in 20 s, this hides progress, disposes the subscriptions and
        // restores the preview to the previous package index (pkg.sPkg.index - 1).
        mainHandler.postDelayed({
            dismissProgress()
            compositeDisposable.clear()
            coursewareView.showPreview(
                resourceApi
                    .withPkgIndex(pkg.sPkg.index - 1, pkg)
            )
            showToast("加载超时")
        }, 20000)
        // On error the preview goes back to the previous package; on completion it moves to pkg
        // and the pending content bottom is applied to the whiteboard.
        prepareBitmap(flowable, {
            dismissProgress()
            coursewareView.showPreview(
                resourceApi
                    .withPkgIndex(pkg.sPkg.index - 1, pkg)
            )
            showToast("图片为空，不能发送到课堂")
        }, {
            coursewareView.showPreview(pkg)
            commitPendingBottom()
        })
    }

    /**
     * 绘制知识点课件
     *
     * 上传结果缺少id或url时报错，其它工作交给[prepareBitmap]处理。
     */
    fun drawKnowledgeCourseware(upstream: Flowable<Pair<UploadResult, Bitmap>>, pkg: ResourcePkg) {
        showProgress()
        // An empty id or url fails the stream, which sends it to the error callback passed to
        // prepareBitmap instead of drawing.
        val flowable = upstream
            .observeOn(Schedulers.io())
            .map { pair ->
                if (pair.first.id.isEmpty() || pair.first.url.isEmpty()) {
                    throw IllegalArgumentException("讲义参数错误")
                }
                questionHelper.resetQuestion(pair.first.id, pageIndex + 1)
                pair
            }
            .observeOn(uiScheduler)
            .map { pair -> drawHeaderFooter(); pair }
        mainHandler.postDelayed({
            dismissProgress()
            compositeDisposable.clear()
            coursewareView.showPreview(
                resourceApi
                    .withPkgIndex(pkg.sPkg.index - 1, pkg)
            )
            showToast("加载超时")
        }, TIMEOUT_MILLIS)

        prepareBitmap(flowable, {
            showToast("图片为空，不能发送到课堂")
            coursewareView.showPreview(resourceApi.withPkgIndex(pkg.sPkg.index - 1, pkg))
        }, {
            coursewareView.showPreview(pkg)
            commitPendingBottom()
        })
    }

    /**
     * Like drawPdf, but it publishes the question content instead of resetting it and may draw an
     * option hint and a detail button in the header.
     */
    fun drawQuestion(upstream: Flowable<Pair<UploadResult, Bitmap>>, pkg: ResourcePkg, content: Content) {
        showProgress()

        val flowable = upstream.observeOn(Schedulers.io()).map { pair ->
            questionHelper.publishQuestion(pair.first.id, content, pageIndex + 1)
            pair
        }
            .observeOn(AndroidSchedulers.mainThread())
            .map { pair ->
                val style = content.question.style
                // Style 3 gets no online-option hint; every other style shows it on the shared
                // copy of the header.
                val showOption = content.question.style != 3
                // The detail button is drawn only for module "question-stem"; the lambda receives
                // its rect already shifted into whiteboard coordinates.
                drawHeaderFooter(showOption, content.module == "question-stem") {

                    // addFirst places the button at the front of the element group, ahead of any
                    // grade-prompt buttons added with add.
                    classSession.whiteboard.getElementGroup().addFirst(NewUIQuestionDetailButton(it).apply {
                        this.setOnClickListener {
                            questionDetailsView.setContent(content)
                            val contentFragment = resourceApi.createContentFragment(content)
                            // The fragment is placed in topContainerFl and the container is raised
                            // and shown, so it covers the class view until something hides it.
                            val fl = fudaoActivity.findViewById<FrameLayout>(R.id.topContainerFl)
                            fl.bringToFront()
                            fudaoActivity.supportFragmentManager
                                .beginTransaction()
                                .replace(fl.id, contentFragment, contentFragment.javaClass.simpleName)
                                .commitNowAllowingStateLoss()
                            fl.visibility = View.VISIBLE
                        }
                    })
                    // Records the button rect against its content so the content can be found from
                    // the rect later.
                    FudaoParamStore.classSource.addRectContent(it, content)
                }
                pair
            }

        mainHandler.postDelayed({
            dismissProgress()
            compositeDisposable.clear()
            coursewareView.showPreview(resourceApi.withPkgIndex(pkg.sPkg.index - 1, pkg))
            showToast("加载超时")
        }, TIMEOUT_MILLIS)

        prepareBitmap(flowable, {
            showToast("图片为空，不能发送到课堂")
            coursewareView.showPreview(resourceApi.withPkgIndex(pkg.sPkg.index - 1, pkg))
        }, {
            questionDetailsView.setContent(content)
            questionDetailsView.hide()
            coursewareView.showPreview(pkg)
            commitPendingBottom()
        })
    }

    /**
     * Uploads a bitmap that is already in memory, then resets the question and draws the header,
     * in that order.
     */
    private fun uploadBitmapFlow(bitmap: Bitmap): Flowable<Pair<UploadResult, Bitmap>> {
        return uploadHelper.uploadBitmap(bitmap).map {
            // This map runs on whatever thread the upload emits on, since no observeOn comes
            // before it.
            questionHelper.resetQuestion(it.id, pageIndex + 1)
            return@map Pair(it, bitmap)
        }.observeOn(uiScheduler).map {
            drawHeaderFooter()
            return@map it
        }
    }

    /**
     * Merges every url of the event into one bitmap with BitmapHelper.mergeBitmaps on IO, uploads
     * it, then resets the question and draws the header.
     */
    private fun buildImageFlowable(imageEvent: ImageEvent): Flowable<Pair<UploadResult, Bitmap>> {
        return Flowable.fromCallable<Bitmap>(Callable {
            BitmapHelper.mergeBitmaps(
                fudaoActivity,
                imageEvent.urls,
                pageWidth, 0, imageEvent.fixWidth
            )
        })
            .subscribeOn(Schedulers.io()) // bitmap切换到IO线程
            .flatMap { bitmap ->
                uploadHelper.uploadBitmap(bitmap).map {
                    questionHelper.resetQuestion(it.id, pageIndex + 1)
                    return@map Pair(it, bitmap)
                }
            }
            .observeOn(uiScheduler)
            .map {
                drawHeaderFooter()
                return@map it
            }
    }

    /**
     * Paths containing "http" are uploaded by url and then loaded locally for drawing; any other
     * path is loaded first and its bitmap uploaded.
     */
    private fun handleUrlOrPathImage(
        path: String, rotation: Int = 0,
        fixWidth: Boolean = false
    ): Flowable<Pair<UploadResult, Bitmap>> {
        // 网络地址直接按url上传，本地路径先读取bitmap再上传
        return (if (path.contains("http"))
            uploadHelper.uploadUrl(path)
                .observeOn(Schedulers.io()) // 切换到IO线程
                .map {
                    // The bitmap is loaded at page width with the given rotation, after the upload
                    // result arrives.
                    val bitmap = BitmapHelper.loadBitmap(fudaoActivity, path, pageWidth, rotation, fixWidth)
                    Pair(it, bitmap)
                }
        else
            Flowable.fromCallable<Bitmap> { BitmapHelper.loadBitmap(fudaoActivity, path, pageWidth, rotation, fixWidth) }
                .subscribeOn(Schedulers.io()) // bitmap切换到IO线程
                .flatMap { bitmap ->
                    uploadHelper.uploadBitmap(bitmap).map {
                        Pair(it, bitmap)
                    }
                }
                    )
            .observeOn(Schedulers.io()) // interactor切换到IO线程
            .map {
                // Both branches join here, so the reset and the header run once per emitted pair
                // whichever branch ran.
                questionHelper.resetQuestion(it.first.id, pageIndex + 1)
                return@map it
            }
            .observeOn(uiScheduler)
            .map {
                drawHeaderFooter()
                return@map it
            }
    }

    /**
     * Draws a local file or url; unlike the courseware paths, a timeout or error only shows a
     * toast and leaves the preview alone.
     */
    fun drawLocalImage(path: String, rotation: Int = 0, fixWidth: Boolean = false) {
        showProgress()

        val flowable = handleUrlOrPathImage(path, rotation, fixWidth)

        mainHandler.postDelayed({
            dismissProgress()
            compositeDisposable.clear()
            showToast("加载超时")
        }, TIMEOUT_MILLIS)

        prepareBitmap(flowable, {
            showToast("图片为空，不能发送到课堂")
        }, {
            commitPendingBottom()
        })
    }

    /**
     * Same as the path overload but for a stream the caller has already built; only the question
     * reset and the header are added here.
     */
    fun drawLocalImage(upstream: Flowable<Pair<UploadResult, Bitmap>>) {
        showProgress()

        val flowable = upstream.observeOn(Schedulers.io()) // interactor切换到IO线程
            .map {
                questionHelper.resetQuestion(it.first.id, pageIndex + 1)
                return@map it
            }
            .observeOn(uiScheduler)
            .map {
                drawHeaderFooter()
                return@map it
            }
        mainHandler.postDelayed({
            dismissProgress()
            compositeDisposable.clear()
            showToast("加载超时")
        }, TIMEOUT_MILLIS)
        prepareBitmap(flowable, {
            showToast("图片为空，不能发送到课堂")
        }, {
            commitPendingBottom()
        })
    }

    fun drawImageEvent(imageEvent: ImageEvent) {
        showProgress()
        // Source order: a ready bitmap wins, then a single url when isUrl is set, otherwise the
        // event's url list is merged.
        val flowable = imageEvent.bitmap
            ?.let { uploadBitmapFlow(it) }
            ?: (if (imageEvent.isUrl)
                handleUrlOrPathImage(imageEvent.url, fixWidth = imageEvent.fixWidth)
            else
                buildImageFlowable(imageEvent))


        mainHandler.postDelayed({
            dismissProgress()
            compositeDisposable.clear()
            showToast("加载超时")
        }, TIMEOUT_MILLIS)
        prepareBitmap(flowable, {
            showToast("图片为空，不能发送到课堂")
        }, {
            commitPendingBottom()
        })
    }

    /**
     * Draws the header strip for the next page: a copy with any option hint is drawn as REMOTE,
     * then the hint is painted over and the detail button added before the original is drawn as
     * LOCAL.
     */
    private fun drawImageHeader(showOptions: Boolean, showDetailButton: Boolean, function: (Rect) -> Unit) {
        val bitmap = PaletteBitmapPool.obtain(
            pageWidth,
            imageNumHeight,
            Bitmap.Config.RGB_565
        )
        // The bitmap comes from PaletteBitmapPool and is handed to the whiteboard at the end.
        val canvas = Canvas(bitmap)
        canvas.drawColor(Colors.backgroundColor())
        textPaint.setStrokeWidth(1f)
        textPaint.setColor(Colors.lineColor())
        canvas.drawLine(0f, 1f, pageWidth.toFloat(), 1f, textPaint)
        canvas.drawLine(
            0f, (imageNumHeight - 1).toFloat(), pageWidth.toFloat(), (imageNumHeight - 1).toFloat(), textPaint
        )
        textPaint.setTextSize(fudaoActivity.getResources().getDimension(R.dimen.T06))
        textPaint.setColor(Colors.textColor())
        val fontMetrics = textPaint.getFontMetricsInt()
        // Centres the text baseline vertically: with a height of 120, top -40 and bottom 10, textY
        // = (120 - 10 + 40) / 2 = 75.
        val textY = (imageNumHeight - fontMetrics.bottom - fontMetrics.top) / 2

        textPaint.setTextAlign(Paint.Align.LEFT)
        // Pre-increment: with pageIndex 0 the label shows page 1 and pageIndex becomes 1.
        val imageIndexString = "第${++pageIndex}张"
        // Stores the new page number in the shared class source after the increment.
        FudaoParamStore.classSource.mode = pageIndex
        canvas.drawText(
            imageIndexString,
            Deimens.d10.toFloat(),
            textY.toFloat(),
            textPaint
        )
        val textWidth = textPaint.measureText(imageIndexString).toInt()
        // Start of anything drawn after the label, with a d10 gap on each side of it.
        var textNextX = Deimens.d10 + textWidth + Deimens.d10

        // 判断是否支持在线选项
        if (showOptions) {
            val option = "本题支持在线选项，做完后请选择答案"
            canvas.drawText(
                option,
                textNextX.toFloat(),
                textY.toFloat(),
                textPaint
            )
        }

        // createBitmap copies the pixels, so the later edits to the canvas do not change the
        // REMOTE image.
        classSession.whiteboard
            .drawImage(
                DrawImage(Bitmap.createBitmap(bitmap), type = DrawImage.DrawType.REMOTE)
            )

        // Covers the option hint from textNextX to the right edge, leaving a 2px margin so the top
        // and bottom lines stay.
        if (showOptions) {
            // 本地副本用背景色盖住选项提示
            textPaint.setColor(Colors.backgroundColor())
            canvas.drawRect(Rect(textNextX, 2, pageWidth, imageNumHeight - 2), textPaint)
        }

        if (showDetailButton) {
            // 查看详情
            val btnText = "查看详情"
            val buttonWidth = textPaint.measureText(btnText).toInt()
            val buttonHeight = Deimens.d8
            // Button box inset by d8 from the top and bottom of the strip, as wide as the measured
            // text.
            val rect = Rect(textNextX, buttonHeight, textNextX + buttonWidth, imageNumHeight - buttonHeight)
            drawPillText(canvas, textPaint, btnText, Rect(rect), buttonHeight)
            // drawPillText shifts its copy of the rect right by half its height and adds
            // half-circle caps, so the pill ends one full height past the text; widening by height
            // makes the click rect match.
            rect.right += rect.height()
            // Moves the rect from bitmap coordinates by the whiteboard's current content bottom,
            // the y the rect is reported at.
            rect.offset(0, classSession.whiteboard.getValidateContentBottom())
            function(rect)
        }

        classSession.whiteboard
            .drawImage(DrawImage(bitmap, type = DrawImage.DrawType.LOCAL))
    }

    /**
     * Order matters: the content bottom is captured even when disconnected, so commitPendingBottom
     * still applies it, but nothing is drawn offline.
     */
    private fun drawHeaderFooter(showOptions: Boolean = false, showDetailButton: Boolean = false, function: (Rect) -> Unit = {}) {
        updateValidateBottom()
        if (!classAdapter.isConnected()) {
            return
        }
        // lastImageNum is the page before this header; the rate tool is told the new current page
        // is one past it.
        val lastImageNum = pageIndex
        rateTool.setCurrentPage(lastImageNum + 1)
        // On the first image (pageIndex 0) there is no previous page, so the end-of-page strip and
        // rating prompt are skipped.
        if (lastImageNum > 0 && headerShown) {
            rateTool.finishPage(lastImageNum)
            rateTool.showRatePrompt(lastImageNum)
            drawLastImageEnd(rateTool.isRated(lastImageNum),
                {
                    // Builds a grade-prompt button over the strip's click rect; tapping it opens
                    // the rate dialog, and after rating the prompt is redrawn as already scored.
                    NewUIGradePromptBtn(it).apply {
                        this.setOnClickListener {
                            EventCollector.instance.trackEvent("course_skjm_Bljdf")
                            rateTool.showRateDialog(lastImageNum) {
                                drawGradePrompt(lastImageNum, this)
                            }
                        }
                        classSession.whiteboard.getElementGroup().add(this)
                        FudaoParamStore.classSource.addRectIndex(it, lastImageNum)
                    }
                }
            )
        }
        // Reset so that suppressing the end strip lasts for only one header.
        headerShown = true
        drawImageHeader(showOptions, showDetailButton, function)
    }

    /**
     * Draws a strip twice the header height announcing the previous page ended: a plain version as
     * REMOTE, then a local version with the rating state and the clickable area.
     */
    private fun drawLastImageEnd(scored: Boolean, callback: (Rect) -> Unit = {}) {
        // Read before drawImageHeader increments pageIndex, so this is the page that just ended.
        var lastImageNum = pageIndex

        val bitmap = PaletteBitmapPool.obtain(
            pageWidth,
            imageNumHeight * 2,
            Bitmap.Config.RGB_565
        )
        val canvas = Canvas(bitmap)
        canvas.drawColor(Colors.backgroundColor())
        textPaint.setColor(Colors.lineColor())
        canvas.drawLine(0f, 1f, pageWidth.toFloat(), 1f, textPaint)
        textPaint.setTextSize(fudaoActivity.getResources().getDimension(R.dimen.T06))
        val fontMetrics = textPaint.getFontMetricsInt()
        // Centres text in the pill band from d10 to imageNumHeight, hence the extra d10 before
        // halving.
        val textY = (imageNumHeight - fontMetrics.bottom - fontMetrics.top + Deimens.d10) / 2

        textPaint.setTextAlign(Paint.Align.LEFT)
        val text = "第${lastImageNum}张内容讲解结束"

        val textWidth = textPaint.measureText(text)
        val textX = (pageWidth - textWidth) / 2
        // Pill box centred on the page, from d10 down to one header height.
        val rect = Rect(textX.roundToInt(), Deimens.d10, (textX + textWidth).roundToInt(), imageNumHeight)
        val radius = rect.height() / 2f
        drawPillBackground(canvas, textPaint, rect, radius)

        textPaint.setColor(Colors.textColor())
        canvas.drawText(
            text,
            textX,
            textY.toFloat(),
            textPaint
        )

        // Copied so that covering the text below does not alter the REMOTE image.
        classSession.whiteboard
            .drawImage(DrawImage(Bitmap.createBitmap(bitmap), type = DrawImage.DrawType.REMOTE))

        // Clears the strip except a 2px top margin, keeping the top line, before the local variant
        // is drawn.
        textPaint.setColor(Colors.backgroundColor())
        canvas.drawRect(
            Rect(0, 2, pageWidth, imageNumHeight * 2 - 2),
            textPaint
        )
        val buttonFroText: String
        val buttonTextX: Float
        // 可点击区域的起点
        val clickX: Float
        // Scored shows one sentence; unscored adds a highlighted call to rate, and only that part
        // starts the clickable area.
        if (scored) {
            buttonFroText = "$text，并且你已经给学生打分！"
            val textWidth = textPaint.measureText(buttonFroText)
            buttonTextX = (pageWidth - textWidth) / 2
            rect.left = buttonTextX.roundToInt()
            rect.right = (buttonTextX + textWidth).roundToInt()
            drawPillBackground(canvas, textPaint, rect, radius)
            textPaint.setColor(Colors.textColor())
            canvas.drawText(
                buttonFroText,
                buttonTextX,
                textY.toFloat(),
                textPaint
            )
            clickX = buttonTextX
        } else {
            buttonFroText = "$text，但你还没有给学生打分，"
            val gradePromptText = "立即打分>"
            val buttonTextWidth = textPaint.measureText(buttonFroText)
            val allTextWidth = textPaint.measureText(gradePromptText) + buttonTextWidth
            buttonTextX = (pageWidth - allTextWidth) / 2
            rect.left = buttonTextX.roundToInt()
            rect.right = (buttonTextX + allTextWidth).roundToInt()
            drawPillBackground(canvas, textPaint, rect, radius)
            textPaint.setColor(Colors.textColor())
            canvas.drawText(
                buttonFroText,
                buttonTextX,
                textY.toFloat(),
                textPaint
            )
            textPaint.setColor(Colors.highlightColor())
            // The click area starts where the highlighted text begins, right after the measured
            // first sentence.
            clickX = buttonTextX + buttonTextWidth
            canvas.drawText(
                gradePromptText,
                clickX,
                textY.toFloat(),
                textPaint
            )

        }
        // Spans from clickX to the pill's right edge and the pill's height; the d10 offset below
        // matches the pill's top in the bitmap.
        val clickRect = Rect(
            clickX.roundToInt(),
            0,
            rect.right, rect.height()
        )
        clickRect.offset(0, classSession.whiteboard.getValidateContentBottom() + Deimens.d10)
        callback(clickRect)
        classSession.whiteboard
            .drawImage(DrawImage(bitmap, type = DrawImage.DrawType.LOCAL))
    }

    /**
     * Replaces a grade prompt with the scored text after rating and removes its button, so it
     * cannot be tapped again.
     */
    fun drawGradePrompt(page: Int, gradePromptBtn: NewUIGradePromptBtn) {
        // imageNumHeight - d10 equals the pill band height in drawLastImageEnd, so the new strip
        // covers that band exactly.
        val bitmapHeight = imageNumHeight - Deimens.d10
        val bitmap = PaletteBitmapPool.obtain(
            pageWidth,
            bitmapHeight,
            Bitmap.Config.RGB_565
        )
        val canvas = Canvas(bitmap)
        canvas.drawColor(Colors.backgroundColor())

        val text = "第${page}张内容讲解结束，并且你已经给学生打分！"

        val textWidth = textPaint.measureText(text)

        val textX = (pageWidth - textWidth) / 2
        val promptRect = Rect(textX.roundToInt(), 0, (textX + textWidth).roundToInt(), bitmapHeight)
        drawPillBackground(canvas, textPaint, promptRect, promptRect.height() / 2f)

        // Relies on the text size and left alignment already set on the shared textPaint by
        // earlier draws.
        val fontMetrics = textPaint.getFontMetricsInt()
        val textY = (bitmapHeight - fontMetrics.bottom - fontMetrics.top) / 2
        textPaint.setColor(Colors.textColor())
        canvas.drawText(
            text,
            textX,
            textY.toFloat(),
            textPaint
        )
        // Placed at the button's absolute top and widened to the full page, so the old prompt
        // underneath is fully covered.
        promptRect.offset(0, gradePromptBtn.rect.top)
        promptRect.left = 0
        promptRect.right = pageWidth
        classSession.whiteboard
            .drawImage(
                DrawImage(
                    bitmap,
                    rect = promptRect,
                    isAbsoluteRect = true,
                    type = DrawImage.DrawType.LOCAL
                )
            )
        // Removes the button so later taps on that area do nothing.
        classSession.whiteboard
            .getElementGroup()
            .remove(gradePromptBtn)
    }

    /**
     * Draws a rect with a circle of the given radius centred on each side edge, so the pill
     * reaches one radius beyond the rect on both sides; the paint keeps the label colour
     * afterwards.
     */
    private fun drawPillBackground(canvas: Canvas, paint: Paint, rect: Rect, radius: Float) {
        paint.setColor(Colors.labelBgColor())
        canvas.drawRect(rect, paint)
        canvas.drawCircle(rect.left.toFloat(), rect.exactCenterY(), radius, paint)
        canvas.drawCircle(rect.right.toFloat(), rect.exactCenterY(), radius, paint)
    }

    /**
     * height is the rect's top offset in the bitmap; it is added to the centred baseline because
     * the rect's own height is used for centring.
     */
    private fun drawPillText(canvas: Canvas, paint: TextPaint, text: String, rect: Rect, height: Int) {
        val radius = rect.height().toFloat() / 2
        // Shifts right by one radius so the left cap starts at the original left edge, e.g. a 40px
        // tall rect moves 20px.
        rect.offset(radius.roundToInt(), 0)
        drawPillBackground(canvas, paint, rect, radius)

        paint.setTextSize(fudaoActivity.getResources().getDimension(R.dimen.T06))
        paint.setColor(Colors.highlightColor())
        val fontMetrics = paint.getFontMetricsInt()
        val textY = (rect.height() - fontMetrics.bottom - fontMetrics.top) / 2 + height
        paint.setTextAlign(Paint.Align.LEFT)
        canvas.drawText(
            text,
            rect.left.toFloat(),
            textY.toFloat(),
            paint
        )
    }

    /**
     * Subscribes the stream: each item is drawn as an image on the whiteboard, completion runs
     * onSuccess, and any error along the chain is logged and runs onError.
     */
    private fun prepareBitmap(flowable: Flowable<Pair<UploadResult, Bitmap>>, onError: (() -> Unit)? = null,
                              onSuccess: (() -> Unit)? = null) {
        flowable
                .observeOn(uiScheduler)
                .doFinally {
                    // Runs on completion, error or disposal and removes every pending runnable,
                    // which cancels the timeout armed by the caller.
                    mainHandler.removeCallbacksAndMessages(null)
                    dismissProgress()
                }
                .subscribeBy({
                    // Covers failures from any step, such as the empty id or url check in
                    // drawKnowledgeCourseware.
                    Timber.e(it)
                    onError?.invoke()
                }, {
                    // Called once when the stream completes, after every emitted image has been
                    // drawn.
                    onSuccess?.invoke()
                }, { data ->
                    var rect = Rect(0, 0, data.second.getWidth(), data.second.getHeight())

                    // 图片比白板宽时，按白板宽度等比缩小显示区域
                    if (rect.right > pageWidth) {
                        // Scales the height by the same ratio: a 2000x3000 bitmap on a 1000-wide
                        // page gives scale 0.5 and a 1000x1500 rect.
                        var scale = pageWidth * 1.0 / rect.right
                        rect.right = pageWidth
                        rect.bottom = (rect.bottom * scale).toInt()
                    }

                    // Format is chosen by whether the url contains ".png"; anything else is
                    // treated as JPEG.
                    var drawImageURL = DrawImageURL(
                        data.first.url, data.second, rect, false
                        , if (data.first.url.contains(".png"))
                            Bitmap.CompressFormat.PNG
                        else
                            Bitmap.CompressFormat.JPEG)

                    // A null bitmap skips this item without calling onError.
                    val bitmap = drawImageURL.bitmap ?: return@subscribeBy


                    if (drawImageURL.format == Bitmap.CompressFormat.PNG) {
                        // 透明的png先铺上白底
                        val bg = PaletteBitmapPool.obtain(
                            bitmap.getWidth(),
                            bitmap.getHeight(),
                            Bitmap.Config.RGB_565
                        )
                        // Composites the PNG onto a white RGB_565 bitmap of the same size, so
                        // transparent areas show as white.
                        val canvas = Canvas(bg)
                        canvas.drawColor(Color.WHITE)
                        canvas.drawBitmap(bitmap, 0f, 0f, null)
                        canvas.save()
                        canvas.restore()

                        val pngDrawImageURL = DrawImageURL(
                            drawImageURL.url,
                            bg,
                            drawImageURL.rect,
                            drawImageURL.isCanBeErase,
                            drawImageURL.format
                        )

                        // The url, rect, erase flag and format are kept; only the bitmap is
                        // replaced by the white-backed one.
                        classSession.whiteboard
                            .drawImageUrl(pngDrawImageURL)
                    } else {
                        classSession.whiteboard
                            .drawImageUrl(drawImageURL)
                    }
                })
                .addTo(compositeDisposable)
    }
}
