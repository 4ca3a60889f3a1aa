/*
 * Turns uploaded or loaded images into whiteboard pages: each page gets a numbered header strip,
 * an optional footer that closes the previous page, and then the image itself. Each public draw
 * method builds an Rx chain that gets an UploadResult and Bitmap pair, updates the question state
 * on a background thread, then draws the header and footer on the UI thread. prepareBitmap
 * subscribes to the chain and adds the scaled image. Each draw also shows a progress dialog and
 * posts a 20-second timeout on a shared main-thread Handler; the timeout is cancelled when the
 * chain ends. The shared state pageNum, isShowHeader and the content-bottom snapshot in
 * contentBottom/pending is read and changed in a fixed order across these steps.
 */
package com.allalix.fudaoagora.corev3.fudao.courseware.utils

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
import com.allalix.fudaoagora.corev3.fudao.UploadUsedResourceHelper
import com.allalix.fudaoagora.corev3.fudao.courseware.cwview.CoursewareView
import com.allalix.fudaoagora.corev3.fudao.courseware.element.GradePromptBtn
import com.allalix.fudaoagora.corev3.fudao.courseware.element.QuestionDetailButton
import com.allalix.fudaoagora.corev3.fudao.courseware.qdview.QuestionDetailsView
import com.allalix.fudaoagora.corev3.fudao.tools.AnswerQuestionTool
import com.allalix.fudaoagora.corev3.fudao.tools.RateTool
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
import org.jetbrains.anko.dip
import timber.log.Timber
import java.util.concurrent.Callable
import kotlin.math.roundToInt

/**
 * One instance serves the activity for a class. Every subscription goes into the caller's
 * compositeDisposable, so clearing it on a timeout also cancels any other work the caller added
 * there.
 */
open class CoursewareDrawUtils(private val fudaoActivity: FudaoActivity,
                          private val classAdapter: ClassAdapter,
                          private val classSession: ClassSession,
                          val compositeDisposable: CompositeDisposable) {

    companion object {
        /**
         * Delay after which each draw method's posted timeout gives up: it hides the dialog,
         * clears compositeDisposable and shows a toast.
         */
        private const val LOAD_TIMEOUT_MS = 20 * 1000L
        const val MODE_ONE = 1
        const val MODE_TWO = 2
        const val MODE_THREE = 3
    }

    /**
     * Snapshot of whiteboard.validateContentBottom, taken in updateContentBottom before any header
     * is drawn and written back by commitPending.
     */
    private var contentBottom = 0

    /**
     * Used for every UI-thread hop except in drawQuestion, which uses
     * AndroidSchedulers.mainThread().
     */
    private val uiScheduler = fudaoActivity.uiScheduler()

    private val classId = classAdapter.token

    /**
     * Width of whiteboard page 0, read on first use. Every header, footer and scaled image is
     * sized to it.
     */
    private val pageWidth by lazy {
        classSession.whiteboard.getPage(0).width
    }

    /**
     * True between updateContentBottom and the next commitPending, so a snapshot is written back
     * at most once.
     */
    private var pending = false

    private val rateTool: RateTool by lazy {
        fudaoActivity.fudaoView.rateTool
    }

    private val questionTool: AnswerQuestionTool by lazy {
        fudaoActivity.fudaoView.answerQuestionTool
    }

    private val coursewareView: CoursewareView by lazy {
        fudaoActivity.fudaoView.resourceFileTool
    }

    private val questionDetailsView: QuestionDetailsView by lazy {
        fudaoActivity.fudaoView.questionDetailsView
    }

    private val resourceApi: ResourceApi by lazy {
        ARouter.getInstance().navigation(ResourceApi::class.java)
    }

    private val questionHelper: QuestionHelper by lazy {
        QuestionHelper(classSession, rateTool, questionTool, fudaoActivity.isTeacher)
    }

    /**
     * 上传图片的帮助类
     */
    protected open val uploadHelper: UploadUsedResourceHelper by lazy {
        // A null class token becomes an empty id. It is protected open, so subclasses can supply
        // their own upload behaviour.
        UploadUsedResourceHelper(classAdapter.isFinished, classId ?: "")
    }

    private val imageNumHeight by lazy { fudaoActivity.dip(40) }//数字图片的高度

    /**
     * One paint is shared by all drawing methods. Each method resets the color, and most reset the
     * text size, before drawing, because earlier calls leave their settings behind.
     */
    private val textPaint by lazy {
        TextPaint(Paint.ANTI_ALIAS_FLAG)
    }

    private val handler = Handler(Looper.getMainLooper())

    /**
     * The dialog cannot be dismissed by the user. Only hideProgress closes it, through
     * prepareBitmap's termination or the timeout.
     */
    private val progressBar: ProgressDialog by lazy {
        ProgressDialog(fudaoActivity).also {
            it.setCancelable(false)
            it.setCanceledOnTouchOutside(false)
            it.setMessage("正在绘制中。。。")
        }
    }

    /**
     * Count of page headers drawn so far. drawImageHeader increments it, so during chain building
     * pageNum + 1 is the number of the page about to be drawn.
     */
    var pageNum = 0

    /**
     * When false, the next drawHeaderFooter skips the previous page's footer. drawHeaderFooter
     * then sets it back to true, so one false suppresses only one footer.
     */
    var isShowHeader = true

    private fun updateContentBottom() {
        contentBottom = classSession.whiteboard.validateContentBottom
        pending = true
    }

    /**
     * Only acts after a draw has succeeded. It writes back the bottom captured before the header
     * and footer were drawn. A second call without a new snapshot does nothing.
     */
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
     * The chain closes any open question for the new page on an IO thread, then draws the header
     * and footer on the UI thread. On timeout or error, the view falls back to the package at
     * sPkg.index - 1 using resourceApi.withPkgIndex. On success it shows pkg and commits the
     * content bottom.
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

        // The timeout only runs if prepareBitmap's doOnTerminate has not yet removed it. It clears
        // every subscription in compositeDisposable, not only this one.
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

    /**
     * Same flow as drawPdf, but an emission whose id or url is empty throws. The error reaches
     * prepareBitmap's onError, which toasts and falls back to the previous package index.
     */
    fun drawKnowledgeCourseware(upstream: Flowable<Pair<UploadResult, Bitmap>>, pkg: ResourcePkg) {
        showProgress()
        val flowable = upstream.observeOn(Schedulers.io())
                .map {
                    if (it.first.id.isEmpty() || it.first.url.isEmpty()) {
                        throw IllegalArgumentException("讲义参数错误")
                    }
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
            showToast("图片为空，不能发送到课堂")
            coursewareView.showCourseware(resourceApi.withPkgIndex(pkg.sPkg.index - 1, pkg))
        }) {
            coursewareView.showCourseware(pkg)
            commitPending()
        }
    }


    /**
     * Publishes the question for the new page instead of closing one. It draws a header that may
     * carry a prompt text and a detail button, and the button opens the question content.
     */
    fun drawQuestion(upstream: Flowable<Pair<UploadResult, Bitmap>>, pkg: ResourcePkg, questionDetail: Content) {
        showProgress()
        val flowable = upstream.observeOn(Schedulers.io())
                .map {
                    questionHelper.publishQuestion(it.first.id, questionDetail, pageNum + 1)
                    it
                }
                .observeOn(AndroidSchedulers.mainThread())
                .map {
                    // The prompt text is shown for every style except 3. The detail button is
                    // drawn only for the "question-stem" module.
                    val drawLeftQuestionBtn = questionDetail.question.style != 3
                    drawHeaderFooter(drawLeftQuestionBtn, questionDetail.module == "question-stem") { rect ->
                        val pictures = classSession.whiteboard.elementGroup
                        // rect is already in whiteboard coordinates, computed in drawImageHeader.
                        // A tap shows the details view, then opens the content dialog. The
                        // dialog's callback hides the details view for true and shows it again for
                        // false.
                        val questionDetailButton = QuestionDetailButton(rect)
                        questionDetailButton.setOnClickListener {
                            questionDetailsView.content = questionDetail
                            questionDetailsView.show()
                            resourceApi.showContentDialog(questionDetail,
                                    fudaoActivity.supportFragmentManager) {
                                when (it) {
                                    true -> {
                                        questionDetailsView.hide()
                                    }
                                    false -> {
                                        questionDetailsView.show()
                                    }
                                }
                            }
                        }
                        pictures.addElement(questionDetailButton)
                        // Registers the same rect with the class source so it can be matched to
                        // this question content.
                        FudaoParamStore.classSource.addRectContent(rect, questionDetail)
                    }
                    it
                }

        handler.postDelayed({
            hideProgress()
            compositeDisposable.clear()
            coursewareView.showCourseware(resourceApi.withPkgIndex(pkg.sPkg.index - 1, pkg))
            showToast("加载超时")
        }, LOAD_TIMEOUT_MS)
        prepareBitmap(flowable, {
            showToast("图片为空，不能发送到课堂")
            coursewareView.showCourseware(resourceApi.withPkgIndex(pkg.sPkg.index - 1, pkg))
        }) {
            // On success the details view keeps this question's content but starts hidden until
            // the button is tapped.
            questionDetailsView.content = questionDetail
            questionDetailsView.hide()
            coursewareView.showCourseware(pkg)
            commitPending()
        }
    }

    /**
     * Shared subscriber for every draw path. Each emitted pair becomes a whiteboard image, in the
     * order emitted, after the header that the upstream map already drew.
     */
    private fun prepareBitmap(bitmapFlowable: Flowable<Pair<UploadResult, Bitmap>>, onError: (() -> Unit)? = null, onSuccess: (() -> Unit)? = null) {
        // Runs on both completion and error. It removes every pending callback on handler, which
        // cancels this draw's timeout and also any other draw's timeout still pending.
        val doOnTerminate = bitmapFlowable.observeOn(uiScheduler).doOnTerminate {
            handler.removeCallbacksAndMessages(null)
            hideProgress()
        }
        // Any error is logged and routed to the caller's onError; onComplete, not onNext, triggers
        // onSuccess.
        doOnTerminate.subscribeBy(onError = {
            Timber.e(it)
            onError?.invoke()
        }, onComplete = {
            onSuccess?.invoke()
        }, onNext = { pair ->
            val rect = Rect(0, 0, pair.second.width, pair.second.height)
            if (rect.right > pageWidth) {
                // Wider images are scaled down to the page width with the aspect ratio kept. For
                // example, pageWidth 1000 and a 2000×3000 bitmap give scale 0.5 and a rect of
                // 1000×1500. Narrower images keep their own size.
                val scale = pageWidth / rect.right.toDouble()
                rect.right = pageWidth
                rect.bottom = (rect.bottom * scale).toInt()
            }
            val url = pair.first.url
            val drawImage = DrawImageURL(url, pair.second, rect, false, if (url.contains(".png")) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG)
            val bitmap = drawImage.bitmap
            if (null != bitmap) {
                // The format comes from whether the URL contains ".png". Otherwise JPEG is used.
                // If DrawImageURL yields no bitmap, nothing is added for that emission.
                if (drawImage.format == Bitmap.CompressFormat.PNG) {
                    //处理PNG图片背景，使其为白色
                    val convertedBitmap = PaletteBitmapPool.obtain(bitmap.width, bitmap.height, Bitmap.Config.RGB_565)
                    // Paints the image over solid white in an RGB_565 pooled bitmap, so
                    // transparent PNG areas show as white. The copy keeps the original url, rect,
                    // erase flag and format.
                    val bitmapCanvas = Canvas(convertedBitmap)
                    bitmapCanvas.drawColor(Color.WHITE)
                    bitmapCanvas.drawBitmap(bitmap, 0f, 0f, null)
                    bitmapCanvas.save()
                    bitmapCanvas.restore()
                    val drawImageURL = DrawImageURL(drawImage.url, convertedBitmap, drawImage.rect, drawImage.isCanBeErase, drawImage.format)
                    classSession.whiteboard.addImage(drawImageURL)
                } else {
                    classSession.whiteboard.addImage(drawImage)
                }
            }
        }).addTo(compositeDisposable)
    }

    /**
     * Loads an image from a URL or a local path without a courseware package, so there is no view
     * fallback on timeout or error.
     */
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

    private fun handleUrlOrPathImage(path: String, option: Int = 0, fixWidth: Boolean = false): Flowable<Pair<UploadResult, Bitmap>> {
        val doOnNext: Flowable<Pair<UploadResult, Bitmap>>
        // Any path containing "http" is treated as remote: its URL is registered through uploadUrl
        // first, and the bitmap is loaded afterwards on IO. A local path is loaded first, and the
        // resulting bitmap is then uploaded.
        if (path.contains("http")) {
            //未下载的图片
            doOnNext = uploadHelper.uploadUrl(path).observeOn(Schedulers.io()).map {
                val bitmapPath = BitmapHelper.loadBitmap(fudaoActivity, path, pageWidth, option, fixWidth)
                Pair(it, bitmapPath)
            }
        } else {
            doOnNext = Flowable.fromCallable(Callable { BitmapHelper.loadBitmap(fudaoActivity, path, pageWidth, option, fixWidth) }).subscribeOn(Schedulers.io()).flatMap { bitmap ->
                uploadHelper.uploadBitmap(bitmap)
                        .map { Pair(it, bitmap) }
            }
        }
        // Both branches then share the close-question step on IO and the header/footer step on the
        // UI thread, as in drawPdf.
        val flowable = doOnNext.observeOn(Schedulers.io())
                .map {
                    questionHelper.closeQuestion(it.first.id, pageNum + 1)
                    it
                }
                .observeOn(uiScheduler)
                .map {
                    drawHeaderFooter()
                    it
                }
        return flowable
    }

    /**
     * Same as the path variant of drawLocalImage, but the caller supplies the already-paired
     * upload result and bitmap.
     */
    fun drawLocalImage(upstream: Flowable<Pair<UploadResult, Bitmap>>) {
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
        // Source priority: an attached bitmap wins, then a single URL, otherwise the event's list
        // of urls is merged into one image.
        val flowable = when {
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
        // mergeBitmaps joins imageEvent.urls into one bitmap at page width on IO. The merged
        // bitmap is uploaded, and the question for the next page is closed in the same map, with
        // no scheduler switch.
        val flowable = Flowable.fromCallable(Callable { BitmapHelper.mergeBitmaps(fudaoActivity, imageEvent.urls, pageWidth, 0, imageEvent.fixWidth) }).subscribeOn(Schedulers.io()).flatMap { bitmap ->
            uploadHelper.uploadBitmap(bitmap)
                    .map {
                        questionHelper.closeQuestion(it.id, pageNum + 1)
                        Pair(it, bitmap)
                    }
        }.observeOn(uiScheduler).map {
            drawHeaderFooter()
            it
        }
        return flowable
    }

    private fun uploadBitmap(bitmap: Bitmap): Flowable<Pair<UploadResult, Bitmap>> {
        // No observeOn precedes this map, so closeQuestion runs on whatever thread uploadBitmap
        // emits on.
        val doOnNext: Flowable<Pair<UploadResult, Bitmap>> = uploadHelper.uploadBitmap(bitmap).map {
            questionHelper.closeQuestion(it.id, pageNum + 1)
            Pair(it, bitmap)
        }
        val flowable: Flowable<Pair<UploadResult, Bitmap>> = doOnNext.observeOn(uiScheduler).map {
            drawHeaderFooter()
            it
        }
        return flowable
    }

    /**
     * Runs on the UI thread, once per emitted image, before prepareBitmap adds that image.
     */
    private fun drawHeaderFooter(drawLeftQuestionBtn: Boolean = false, drawRightDetailBtn: Boolean = false, onDetailClick: ((Rect) -> Unit) = { }) {
        // The snapshot is taken before the debug check, so commitPending still has a value to
        // restore when nothing is drawn.
        updateContentBottom()
        // When classAdapter.isDebug is false, no footer or header is drawn and pageNum stays
        // unchanged.
        if (!classAdapter.isDebug) {
            return
        }
        // This is the page that is ending. For example, with pageNum 2, the end time is recorded
        // for 3, while the footer, rate view and start time use 2.
        val lastImageNum = pageNum
        rateTool.recordEndTime(lastImageNum + 1)
        // The first page (pageNum 0) has no previous page to close, so no footer is drawn.
        if (lastImageNum > 0 && isShowHeader) {
            rateTool.recordStartTime(lastImageNum)
            rateTool.showRateView(lastImageNum)
            // The footer's click rect becomes a GradePromptBtn. A tap opens the rate dialog, and
            // when the dialog reports back, drawGradePrompt replaces the prompt with the "graded"
            // line.
            drawLastImageEnd(rateTool.isSubmitted(lastImageNum)) { rect ->
                val gradePromptBtn = GradePromptBtn(rect)
                gradePromptBtn.setOnClickListener {
                    EventCollector.trackEvent("course_skjm_Bljdf")
                    rateTool.showRateDialog(lastImageNum) {
                        drawGradePrompt(lastImageNum, gradePromptBtn)
                    }
                }
                val pictures = classSession.whiteboard.elementGroup
                pictures.addElement(gradePromptBtn)
                // Also records which page number this rect belongs to on the class source.
                FudaoParamStore.classSource.addRectIndex(rect, lastImageNum)
            }
        }
        isShowHeader = true
        // The header is drawn after the footer, so it sits below the previous page's end marker.
        drawImageHeader(drawLeftQuestionBtn, drawRightDetailBtn, onDetailClick)
    }

    /**
     * 底图图片顶部header
     */
    private fun drawImageHeader(drawLeftQuestionBtn: Boolean = false, drawRightDetailBtn: Boolean = false, onDetailClick: ((Rect) -> Unit) = { }) {
        //header
        val imageNumBitmap = PaletteBitmapPool.obtain(pageWidth, imageNumHeight, Bitmap.Config.RGB_565)
        // The bitmap is one pooled strip, pageWidth wide and imageNumHeight tall, drawn first as
        // the shared version and then changed for the local one.
        val imageNumCanvas = Canvas(imageNumBitmap)
        imageNumCanvas.drawColor(Colors.headerBgColor())
        textPaint.setStrokeWidth(1f)
        //top line
        textPaint.setColor(Colors.lineColor())
        imageNumCanvas.drawLine(0f, 1f, pageWidth.toFloat(), 1f, textPaint)
        //bottom line
        imageNumCanvas.drawLine(0f, imageNumHeight.toFloat() - 1, pageWidth.toFloat(), imageNumHeight.toFloat() - 1, textPaint)
        //draw page num text
        textPaint.setTextSize(fudaoActivity.resources.getDimension(R.dimen.T06))
        textPaint.setColor(Colors.textColor())
        val fontMetrics: Paint.FontMetricsInt = textPaint.fontMetricsInt
        // Vertically centres the text. For example, with imageNumHeight 120 and font metrics top
        // -40, bottom 10, the baseline is (120 - 10 + 40) / 2 = 75.
        val baseline = (imageNumHeight - fontMetrics.bottom - fontMetrics.top) / 2
        textPaint.setTextAlign(Paint.Align.LEFT)
        // The page number advances here, once for each header drawn.
        pageNum += 1
        val numText = "第${pageNum}张"
        // The class source's mode is set to the current page number.
        FudaoParamStore.classSource.mode = pageNum
        imageNumCanvas.drawText(numText, Deimens.d10.toFloat(), baseline.toFloat(), textPaint)

        //左侧答疑按钮
        val left = Deimens.d10 + textPaint.measureText(numText).toInt() + Deimens.d10
        if (drawLeftQuestionBtn) {
            imageNumCanvas.drawText("本题支持在线选项，做完后请选择答案", left.toFloat(), baseline.toFloat(), textPaint)
        }

        //remote bitmap
        val nImage = DrawImage(Bitmap.createBitmap(imageNumBitmap), type = DrawImage.DrawType.REMOTE)
        classSession.whiteboard.addImage(nImage)

        // In the LOCAL image, the prompt text area is filled with the header background from left
        // to the page edge. The local header therefore hides that text.
        if (drawLeftQuestionBtn) {
            textPaint.setColor(Colors.headerBgColor())
            val strokeRect = Rect(left, 2, pageWidth, imageNumHeight - 2)
            imageNumCanvas.drawRect(strokeRect, textPaint)
        }
        if (drawRightDetailBtn) {
            // Sized to the text "查看详情" between d8 insets. A copy is passed to drawLabelButton
            // because that method shifts its rect.
            val rect = Rect(left, Deimens.d8, left + textPaint.measureText("查看详情").toInt(), imageNumHeight - Deimens.d8)
            drawLabelButton(imageNumCanvas, textPaint, "查看详情", Rect(rect), Deimens.d8)
            // Widens the click area to cover the pill's caps. drawLabelButton shifts the body
            // right by radius and adds a half-circle on each end. For example, with width 100 and
            // height 40, the pill spans left..left+140, and right grows by 40 to match.
            rect.right += rect.height()
            // Moves the rect down by the whiteboard's validateContentBottom, read after the REMOTE
            // header has been added.
            rect.offset(0, classSession.whiteboard.validateContentBottom)
            onDetailClick(rect)
        }
        //local bitmap
        val localImage = DrawImage(imageNumBitmap, type = DrawImage.DrawType.LOCAL)
        classSession.whiteboard.addImage(localImage)
    }


    /**
     *上侧内容结束的footer
     */
    private fun drawLastImageEnd(isSubmitted: Boolean, onPromptClick: ((Rect) -> Unit) = { }) {
        // Local copy of the page number that is ending. drawHeaderFooter calls this before
        // drawImageHeader increments the field.
        val pageNum = this.pageNum
        // The footer is twice the header height, and the pill spans from d10 down to
        // imageNumHeight inside it.
        val footerHeight = imageNumHeight * 2
        val imageNumBitmap = PaletteBitmapPool.obtain(pageWidth, footerHeight, Bitmap.Config.RGB_565)
        val imageNumCanvas = Canvas(imageNumBitmap)
        imageNumCanvas.drawColor(Colors.footerBgColor())
        //top line
        textPaint.setColor(Colors.lineColor())
        imageNumCanvas.drawLine(0f, 1f, pageWidth.toFloat(), 1f, textPaint)
        //draw page num text
        textPaint.setTextSize(fudaoActivity.resources.getDimension(R.dimen.T06))
        val fontMetrics: Paint.FontMetricsInt = textPaint.fontMetricsInt
        // The label pill starts at Deimens.d10, so the text is centered in the band from d10 to
        // imageNumHeight.
        val top = (imageNumHeight - fontMetrics.bottom - fontMetrics.top + Deimens.d10) / 2
        textPaint.setTextAlign(Paint.Align.LEFT)

        val label = "第${pageNum}张内容讲解结束"
        val baseRight = textPaint.measureText(label)
        // Horizontally centres the pill on the short label. radius is half its height, so the end
        // circles reach past the text on both sides.
        val labelRect = Rect(((pageWidth - baseRight) / 2f).roundToInt(), Deimens.d10, ((pageWidth - baseRight) / 2f + baseRight).roundToInt(), imageNumHeight)
        val radius = labelRect.height() / 2f
        drawPillRect(imageNumCanvas, textPaint, labelRect, radius)
        textPaint.setColor(Colors.textColor())
        imageNumCanvas.drawText(label, (pageWidth - baseRight) / 2f, top.toFloat(), textPaint)

        //remote bitmap
        val nImage = DrawImage(Bitmap.createBitmap(imageNumBitmap), type = DrawImage.DrawType.REMOTE)
        classSession.whiteboard.addImage(nImage)

        textPaint.setColor(Colors.headerBgColor())
        val strokeRect = Rect(0, 2, pageWidth, footerHeight - 2)
        imageNumCanvas.drawRect(strokeRect, textPaint)

        val left: Float
        // When already graded, the whole extended sentence is centred. Otherwise the sentence plus
        // "立即打分>" is centred as one run, and the link part is drawn in the highlight colour right
        // after the sentence.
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
            // left marks where the clickable part starts: "立即打分>" when ungraded, or the whole
            // label when graded.
            left = labelLeft + labelWidth
            imageNumCanvas.drawText("立即打分>", left, top.toFloat(), textPaint)

        }
        // The click area runs from left to the pill's right edge and is one pill high. It is then
        // shifted by the content bottom plus d10, so it lines up with the pill's top at d10 within
        // the footer.
        val clickRect = Rect(left.roundToInt(), 0, labelRect.right, labelRect.height())
        clickRect.offset(0, classSession.whiteboard.validateContentBottom + Deimens.d10)
        onPromptClick(clickRect)
        //local bitmap
        val localImage = DrawImage(imageNumBitmap, type = DrawImage.DrawType.LOCAL)
        classSession.whiteboard.addImage(localImage)
    }


    /**
     * Called when the rate dialog reports back. It covers the "立即打分" prompt with a "graded" line
     * and removes the button. The text size is whatever textPaint last held.
     */
    fun drawGradePrompt(pageNum: Int, gradePromptBtn: GradePromptBtn) {

        // Height equals the pill height of the footer (imageNumHeight - d10). For example, with
        // 120 and 30 the strip is 90px tall.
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

        //local bitmap
        labelRect.offset(0, gradePromptBtn.rect.top)
        // Placed at the button's top, using absolute whiteboard coordinates, across the full page
        // width. This covers the old pill and link exactly where they were drawn.
        labelRect.left = 0
        labelRect.right = pageWidth
        val localImage = DrawImage(imageNumBitmap, labelRect, DrawImage.DrawType.LOCAL, isAbsoluteRect = true)
        classSession.whiteboard.addImage(localImage)
        // Removing the button stops further taps from reopening the rate dialog for this page.
        classSession.whiteboard.elementGroup.removeElement(gradePromptBtn)
    }

    /**
     * 药丸形状的圆角矩形
     */
    private fun drawPillRect(imageNumCanvas: Canvas, textPaint: Paint, labelRect: Rect, radius: Float) {
        // Draws the rect, then a circle of the given radius centred on each vertical edge. The
        // pill therefore extends radius beyond labelRect on both sides.
        textPaint.setColor(Colors.labelBgColor())
        imageNumCanvas.drawRect(labelRect, textPaint)
        imageNumCanvas.drawCircle(labelRect.left.toFloat(), labelRect.exactCenterY(), radius, textPaint)
        imageNumCanvas.drawCircle(labelRect.right.toFloat(), labelRect.exactCenterY(), radius, textPaint)
    }

    /**
     * 在药丸形状的背景上绘制按钮文字
     */
    private fun drawLabelButton(imageNumCanvas: Canvas, textPaint: TextPaint, label: String, labelRect: Rect, baseTop: Int) {
        val radius = labelRect.height() / 2f
        // Shifts the body right by the radius so the left cap starts at the original left edge.
        labelRect.offset(radius.roundToInt(), 0)
        drawPillRect(imageNumCanvas, textPaint, labelRect, radius)
        textPaint.setTextSize(fudaoActivity.resources.getDimension(R.dimen.T06))
        textPaint.setColor(Colors.highlightColor())
        val fontMetrics: Paint.FontMetricsInt = textPaint.fontMetricsInt
        // Centres the text in the rect's height, then adds baseTop because the rect does not start
        // at y = 0.
        val top = (labelRect.height() - fontMetrics.bottom - fontMetrics.top) / 2 + baseTop
        textPaint.setTextAlign(Paint.Align.LEFT)
        imageNumCanvas.drawText(label, labelRect.left.toFloat(), top.toFloat(), textPaint)
    }
}
