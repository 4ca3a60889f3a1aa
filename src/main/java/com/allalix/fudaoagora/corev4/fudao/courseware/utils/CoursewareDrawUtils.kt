/*
 * Turns uploaded or loaded images into numbered whiteboard content: courseware pages, PDF pages,
 * questions, local files, URLs and image events. Each public draw method shows a progress dialog
 * and arms a 20-second timeout on the main handler. It then builds a Flowable of (UploadResult,
 * Bitmap) that resets question state on an IO thread. On the UI thread, that Flowable draws the
 * previous image's end footer and the new image's header, and prepareBitmap then scales and draws
 * the image itself. Shared state ties the steps together: imageCount grows by one per header,
 * validateBottom is saved before the header and restored after success, and rateEnabled affects
 * only the next footer.
 */
package com.allalix.fudaoagora.corev4.fudao.courseware.utils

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
import com.allalix.fudaoagora.corev4.fudao.UploadUsedResourceHelper
import com.allalix.fudaoagora.corev4.fudao.courseware.cwview.CoursewareView
import com.allalix.fudaoagora.corev4.fudao.courseware.element.GradePromptBtn
import com.allalix.fudaoagora.corev4.fudao.courseware.element.QuestionDetailButton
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
import com.alibaba.android.arouter.launcher.ARouter
import org.jetbrains.anko.dip
import timber.log.Timber
import kotlin.math.roundToInt

class CoursewareDrawUtils(private val fudaoActivity: FudaoActivity,
                          private val classAdapter: ClassAdapter,
                          private val classSession: ClassSession,
                          val compositeDisposable: CompositeDisposable) {

    companion object {
        const val MODE_1 = 1
        const val MODE_2 = 2
        const val MODE_3 = 3

        private const val TIMEOUT_MS = 20 * 1000L
    }

    /**
     * Every strip drawn here is this wide, and any image wider than this is scaled down to it in
     * prepareBitmap.
     */
    private val pageWidth by lazy {
        classSession.whiteboard.getPage(0).width
    }

    private val uiScheduler = fudaoActivity.uiScheduler()

    private val lessonToken = classAdapter.getLessonToken()

    private val rateTool by lazy {
        fudaoActivity.fudaoView.rateTool
    }

    private val questionTool by lazy {
        fudaoActivity.fudaoView.answerQuestionTool
    }

    private val coursewareView by lazy {
        fudaoActivity.fudaoView.resourceFileTool as CoursewareView
    }

    private val questionDetailsView by lazy {
        fudaoActivity.fudaoView.questionDetailsView
    }

    private val resourceApi by lazy {
        ARouter.getInstance().navigation(ResourceApi::class.java)
    }

    private val questionHelper: QuestionHelper by lazy {
        QuestionHelper(classSession, rateTool, questionTool, fudaoActivity.isTeacher())
    }

    private val uploadHelper: UploadUsedResourceHelper by lazy {
        // Built on first use, so the closed flag and lesson token are read once at that point; a
        // null token becomes an empty string.
        UploadUsedResourceHelper(classAdapter.isClosed(), lessonToken ?: "")
    }

    /**
     * Height of the header strip; the end-of-image footer bitmap is twice this height.
     */
    private val imageNumHeight: Int by lazy { fudaoActivity.dip(40) }

    /**
     * One paint is shared by all drawing methods, and each method sets its own colour, size and
     * alignment. Any setting a method leaves unset carries over from the previous caller, for
     * example textSize in drawGradePrompt.
     */
    private val textPaint: TextPaint by lazy {
        TextPaint(Paint.ANTI_ALIAS_FLAG)
    }

    /**
     * Number of headers drawn so far, raised only in drawImageHeader. Inside the streams,
     * imageCount + 1 is therefore the number of the image about to be drawn.
     */
    var imageCount = 0

    private var validateBottom = 0

    /**
     * True from saveValidateBottom until the saved value has been handed back once.
     */
    private var pendingReset = false

    /**
     * Runs at the start of drawHeaderFooter, before any header or footer strip is added, so the
     * saved value is the content bottom as it stood before this image.
     */
    private fun saveValidateBottom() {
        validateBottom = classSession.whiteboard.validateContentBottom
        pendingReset = true
    }

    /**
     * The flag makes the restore happen once per save, so a later call cannot reapply an old
     * value. It is called from each success path after the image has been drawn.
     */
    fun restoreValidateBottom() {
        if (!pendingReset) return
        pendingReset = false
        classSession.whiteboard.resetValidateContentBottom(validateBottom)
    }

    /**
     * Created once and reused; it cannot be cancelled by the user, so only hideProgress or stream
     * termination closes it.
     */
    private val progressBar by lazy {
        ProgressDialog(fudaoActivity).apply {
            setCancelable(false)
            setCanceledOnTouchOutside(false)
            setMessage("正在绘制中。。。")
        }
    }

    /**
     * Posted to the UI thread so it can be called from any thread.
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

    fun showMessage(msg: String) {
        ToastUtil.showShortToast(fudaoActivity, msg)
    }

    /**
     * When false, the next drawHeaderFooter skips the rating footer for the previous image.
     * drawHeaderFooter sets it back to true after each header, so a false value affects one call
     * only.
     */
    var rateEnabled = true

    /**
     * Main-looper handler used only for the load timeouts. prepareBitmap removes all of its
     * callbacks on termination, which cancels whichever timeout is pending.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * PDF page flow. On success the preview moves to pkg. On error or timeout, the preview is
     * built from the package one index back (pkg.sPkg.index - 1), so it stays on the previous
     * page.
     */
    fun drawPdf(upstream: Flowable<Pair<UploadResult, Bitmap>>, pkg: ResourcePkg) {
        showProgress()
        val flowable = upstream.observeOn(Schedulers.io())
                .map {
                    // Runs on an IO thread before the header is drawn, so the question state is
                    // keyed to the upcoming image number.
                    questionHelper.resetQuestion(it.first.id, imageCount + 1)
                    it
                }.observeOn(uiScheduler).map {
                    drawHeaderFooter()
                    it
                }

        // Fires 20 000 ms after the call unless prepareBitmap's doOnTerminate removes it first.
        // Clearing compositeDisposable disposes every subscription in it, not only this one;
        // disposal does not trigger doOnTerminate, so this callback hides the dialog itself.
        handler.postDelayed({
            hideProgress()
            compositeDisposable.clear()
            coursewareView.showPreview(resourceApi.withPkgIndex(pkg.sPkg.index - 1, pkg))
            showMessage("加载超时")
        }, TIMEOUT_MS)

        prepareBitmap(flowable,
                onError = {
                    hideProgress()
                    coursewareView.showPreview(resourceApi.withPkgIndex(pkg.sPkg.index - 1, pkg))
                    showMessage("图片为空，不能发送到课堂")
                },
                onSuccess = {
                    coursewareView.showPreview(pkg)
                    restoreValidateBottom()
                })
    }

    //知识
    fun drawKnowledgeCourseware(upstream: Flowable<Pair<UploadResult, Bitmap>>, pkg: ResourcePkg) {
        showProgress()
        val flowable = upstream.observeOn(Schedulers.io())
                .map {
                    // Throwing here ends the stream with an error, so nothing is drawn and
                    // prepareBitmap's onError shows the message and the previous preview.
                    if (it.first.id.isEmpty() || it.first.url.isEmpty()) {
                        throw IllegalArgumentException("讲义参数错误")
                    }
                    questionHelper.resetQuestion(it.first.id, imageCount + 1)
                    it
                }.observeOn(uiScheduler).map {
                    drawHeaderFooter()
                    it
                }

        handler.postDelayed({
            hideProgress()
            compositeDisposable.clear()
            coursewareView.showPreview(resourceApi.withPkgIndex(pkg.sPkg.index - 1, pkg))
            showMessage("加载超时")
        }, TIMEOUT_MS)

        prepareBitmap(flowable,
                onError = {
                    showMessage("图片为空，不能发送到课堂")
                    coursewareView.showPreview(resourceApi.withPkgIndex(pkg.sPkg.index - 1, pkg))
                },
                onSuccess = {
                    coursewareView.showPreview(pkg)
                    restoreValidateBottom()
                })
    }

    /**
     * Question flow. It sends the question to the answer helper instead of resetting it. The
     * header carries the online-options hint unless style is 3, and it gets a detail button only
     * when module is "question-stem".
     */
    fun drawQuestion(upstream: Flowable<Pair<UploadResult, Bitmap>>, pkg: ResourcePkg, questionDetail: Content) {
        showProgress()
        val flowable = upstream.observeOn(Schedulers.io())
                .map {
                    questionHelper.sendQuestionAnswer(it.first.id, questionDetail, imageCount + 1)
                    it
                }.observeOn(AndroidSchedulers.mainThread()).map {
                    // The callback receives the detail button's rect in whiteboard coordinates. A
                    // clickable element is placed there, and the rect is recorded with the
                    // question content.
                    drawHeaderFooter(questionDetail.question.style != 3, questionDetail.module == "question-stem") {
                        classSession.whiteboard.elementGroup.addElementFirst(QuestionDetailButton(it).apply {
                            setOnClickListener {
                                questionDetailsView.setContent(questionDetail)
                                questionDetailsView.show3()
                                //展示全屏题目详情
                                resourceApi.showContentDialog(questionDetail, fudaoActivity.supportFragmentManager) {
                                    if (it) {
                                        questionDetailsView.hide()
                                    } else {
                                        questionDetailsView.show3()
                                    }
                                }
                            }
                        })
                        FudaoParamStore.classSource.addRectContent(it, questionDetail)
                    }
                    it
                }

        handler.postDelayed({
            hideProgress()
            compositeDisposable.clear()
            coursewareView.showPreview(resourceApi.withPkgIndex(pkg.sPkg.index - 1, pkg))
            showMessage("加载超时")
        }, TIMEOUT_MS)

        // On success the detail view is filled but hidden, so its content is already set when the
        // button is tapped.
        prepareBitmap(flowable,
                onError = {
                    showMessage("图片为空，不能发送到课堂")
                    coursewareView.showPreview(resourceApi.withPkgIndex(pkg.sPkg.index - 1, pkg))
                },
                onSuccess = {
                    questionDetailsView.setContent(questionDetail)
                    questionDetailsView.hide()
                    coursewareView.showPreview(pkg)
                    restoreValidateBottom()
                })
    }

    /**
     * Same flow as drawPdf without a package, so no preview is changed on error or timeout.
     */
    fun drawLocalImage(upstream: Flowable<Pair<UploadResult, Bitmap>>) {
        showProgress()
        val flowable = upstream.observeOn(Schedulers.io())
                .map {
                    questionHelper.resetQuestion(it.first.id, imageCount + 1)
                    it
                }.observeOn(uiScheduler).map {
                    drawHeaderFooter()
                    it
                }

        handler.postDelayed({
            hideProgress()
            compositeDisposable.clear()
            showMessage("加载超时")
        }, TIMEOUT_MS)

        prepareBitmap(flowable,
                onError = {
                    showMessage("图片为空，不能发送到课堂")
                },
                onSuccess = {
                    restoreValidateBottom()
                })
    }

    /**
     * Loads from a URL or local path through handleUrlOrPathImage; rotation and fixWidth are
     * passed on to the bitmap loader.
     */
    fun drawLocalImage(path: String, rotation: Int = 0, fixWidth: Boolean = false) {
        showProgress()
        val flowable = handleUrlOrPathImage(path, rotation, fixWidth)

        handler.postDelayed({
            hideProgress()
            compositeDisposable.clear()
            showMessage("加载超时")
        }, TIMEOUT_MS)

        prepareBitmap(flowable,
                onError = {
                    showMessage("图片为空，不能发送到课堂")
                },
                onSuccess = {
                    restoreValidateBottom()
                })
    }

    /**
     * Source is chosen in this order: a ready bitmap is uploaded directly, then a single URL when
     * isUrl is set, and otherwise the event's url list is merged into one bitmap.
     */
    fun drawImageEvent(imageEvent: ImageEvent) {
        showProgress()
        val flowable =
                if (imageEvent.bitmap != null) {
                    uploadBitmapFlow(imageEvent.bitmap!!)
                } else {
                    if (imageEvent.isUrl) {
                        handleUrlOrPathImage(imageEvent.url, fixWidth = imageEvent.fixWidth)
                    } else {
                        loadImageEvent(imageEvent)
                    }
                }

        handler.postDelayed({
            hideProgress()
            compositeDisposable.clear()
            showMessage("加载超时")
        }, TIMEOUT_MS)

        prepareBitmap(flowable,
                onError = {
                    showMessage("图片为空，不能发送到课堂")
                },
                onSuccess = {
                    restoreValidateBottom()
                })
    }

    /**
     * Common end of every draw flow. doOnTerminate runs on both completion and error and cancels
     * the timeout and dialog, but not when the stream is disposed by the timeout. Each emitted
     * pair is drawn as one image.
     */
    private fun prepareBitmap(flowable: Flowable<Pair<UploadResult, Bitmap>>,
                              onError: (() -> Unit)? = null,
                              onSuccess: (() -> Unit)? = null) {
        flowable
                .observeOn(uiScheduler)
                .doOnTerminate {
                    handler.removeCallbacksAndMessages(null)
                    hideProgress()
                }.subscribeBy({
                    Timber.e(it)
                    onError?.invoke()
                }, {
                    onSuccess?.invoke()
                }, {
                    // The rect starts at the bitmap's own size and is later placed by the
                    // whiteboard. Example: a 2000×1000 bitmap on a 1000-wide page gives scale 0.5
                    // and a 1000×500 rect; the height is truncated by toInt.
                    val rect = Rect(0, 0, it.second.width, it.second.height)
                    //宽度超过白板宽度时按比例缩小
                    if (rect.width() > pageWidth) {
                        val scale = pageWidth * 1.0 / rect.width()
                        rect.right = pageWidth
                        rect.bottom = (rect.bottom * scale).toInt()
                    }
                    // The format is PNG only if the URL contains ".png"; every other URL is
                    // treated as JPEG.
                    val part = DrawImageURL(it.first.url, it.second, rect, false,
                            if (it.first.url.contains(".png")) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG)
                    part.bitmap?.let {
                        if (part.format == Bitmap.CompressFormat.PNG) {
                            //PNG 先绘制到白色底上再添加
                            val newBitmap = PaletteBitmapPool.obtain(it.width, it.height, Bitmap.Config.RGB_565)
                            val canvas = Canvas(newBitmap)
                            canvas.drawColor(Color.WHITE)
                            canvas.drawBitmap(it, 0f, 0f, null)
                            canvas.save()
                            canvas.restore()
                            // The copy keeps the URL, rect, erase flag and format of the original
                            // part; only the bitmap is replaced with the opaque one.
                            classSession.whiteboard.drawImageUrl(DrawImageURL(part.url, newBitmap, part.rect, part.isCanBeErase, part.format))
                        } else {
                            classSession.whiteboard.drawImageUrl(part)
                        }
                    }
                }).addTo(compositeDisposable)
    }

    /**
     * Merges the event's URLs into one bitmap on an IO thread, using pageWidth as the target
     * width. It then uploads the result and pairs the upload result with that same bitmap.
     */
    private fun loadImageEvent(imageEvent: ImageEvent): Flowable<Pair<UploadResult, Bitmap>> {
        return Flowable.fromCallable<Bitmap> {
            BitmapHelper.mergeBitmaps(fudaoActivity, imageEvent.urls, pageWidth, 0, imageEvent.fixWidth)
        }
                .subscribeOn(Schedulers.io())
                .flatMap { bitmap ->
                    uploadHelper.uploadBitmap(bitmap).map {
                        // Question reset happens after upload and before the header, matching the
                        // other flows.
                        questionHelper.resetQuestion(it.id, imageCount + 1)
                        Pair(it, bitmap)
                    }
                }.observeOn(uiScheduler).map {
                    drawHeaderFooter()
                    it
                }
    }

    /**
     * A path containing "http" is uploaded by URL first and loaded afterwards. Any other path is
     * loaded first and uploaded as a bitmap. Both branches then reset the question on IO and draw
     * the header and footer on the UI scheduler.
     */
    private fun handleUrlOrPathImage(path: String, rotation: Int = 0, fixWidth: Boolean = false): Flowable<Pair<UploadResult, Bitmap>> {
        // upload -> save bitmap -> draw on whiteboard
        return (when {
            path.contains("http") -> {
                uploadHelper.uploadUrl(path)
                        .observeOn(Schedulers.io())
                        .map {
                            // The bitmap is loaded from the same path that was uploaded, scaled
                            // against pageWidth and rotated as requested.
                            val bitmap = BitmapHelper.loadBitmap(fudaoActivity, path, pageWidth, rotation, fixWidth)
                            Pair(it, bitmap)
                        }
            }
            else -> {
                Flowable.fromCallable<Bitmap> {
                    BitmapHelper.loadBitmap(fudaoActivity, path, pageWidth, rotation, fixWidth)
                }
                        .subscribeOn(Schedulers.io())
                        .flatMap { bitmap ->
                            uploadHelper.uploadBitmap(bitmap).map {
                                Pair(it, bitmap)
                            }
                        }
            }
        }).observeOn(Schedulers.io())
                .map {
                    questionHelper.resetQuestion(it.first.id, imageCount + 1)
                    it
                }.observeOn(uiScheduler).map {
                    drawHeaderFooter()
                    it
                }
    }

    /**
     * Has no subscribeOn, so the upload runs on whatever thread uploadHelper.uploadBitmap uses.
     * Only the header drawing is moved to the UI scheduler.
     */
    private fun uploadBitmapFlow(bitmap: Bitmap): Flowable<Pair<UploadResult, Bitmap>> {
        return uploadHelper.uploadBitmap(bitmap)
                .map {
                    questionHelper.resetQuestion(it.id, imageCount + 1)
                    Pair(it, bitmap)
                }
                .observeOn(uiScheduler).map {
                    drawHeaderFooter()
                    it
                }
    }

    /**
     * Must run on the UI thread before the image is drawn, so the footer and header land above it.
     * When not connected, it returns after saving the bottom: no strips are drawn, imageCount
     * stays the same and rateEnabled is left as it was.
     */
    private fun drawHeaderFooter(hasOptions: Boolean = false, showDetail: Boolean = false, function: (Rect) -> Unit = {}) {
        //记录白板内容底部，后续添加element的top
        saveValidateBottom()

        if (!classAdapter.isConnected()) {
            return
        }

        with(rateTool) {
            // Example: with imageCount 2, the edit time is stamped for image 3 and the footer
            // closes image 2. With imageCount 0, only the stamp runs.
            var lastImageNum = imageCount
            stampRateEditTime(lastImageNum + 1)
            if (lastImageNum > 0 && rateEnabled) {
                stampRateStartTime(lastImageNum)
                showRateView(lastImageNum, isRated(lastImageNum))
                // The rect passed in is the clickable area of the footer in whiteboard
                // coordinates. A grade button is placed there and recorded with the image number
                // it rates.
                drawLastImageEnd(isRated(lastImageNum)) {
                    val gradePromptBtn = GradePromptBtn(it)
                    gradePromptBtn.setOnClickListener {
                        EventCollector.instance.trackEvent("course_skjm_Bljdf")
                        //显示评分框
                        showRateDialog(lastImageNum) { drawGradePrompt(lastImageNum, gradePromptBtn) }
                    }
                    classSession.whiteboard.elementGroup.addElement(gradePromptBtn)
                    FudaoParamStore.classSource.addRectIndex(it, lastImageNum)
                }
            }
        }
        rateEnabled = true
        drawImageHeader(hasOptions, showDetail, function)
    }

    /**
     * Draws one header strip twice. A copy holding the number and the options hint is drawn as
     * REMOTE. The same canvas is then edited, with the hint covered and the detail button drawn,
     * and drawn as LOCAL. The header number comes from incrementing imageCount here.
     */
    private fun drawImageHeader(hasOptions: Boolean = false, showDetail: Boolean = false, function: (Rect) -> Unit = {}) {
        val bitmap = PaletteBitmapPool.obtain(pageWidth, imageNumHeight, Bitmap.Config.RGB_565)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Colors.backgroundColor())
        textPaint.strokeWidth = 1f
        //绘制上边界
        textPaint.color = Colors.lineColor()
        canvas.drawLine(0f, 1f, pageWidth.toFloat(), 1f, textPaint)
        //绘制下边界
        canvas.drawLine(0f, imageNumHeight.toFloat() - 1f, pageWidth.toFloat(), imageNumHeight.toFloat() - 1f, textPaint)
        //绘制图片数量
        textPaint.textSize = fudaoActivity.resources.getDimension(R.dimen.T06)
        textPaint.color = Colors.textColor()
        val fontMetricsInt = textPaint.fontMetricsInt
        // Vertically centres the text, since fontMetrics.top is negative. Example: height 120, top
        // -40 and bottom 10 give baseline (120 - 10 + 40) / 2 = 75.
        val baseYDown = (imageNumHeight - fontMetricsInt.bottom - fontMetricsInt.top) / 2
        textPaint.textAlign = Paint.Align.LEFT
        // Pre-increment, so the header shows the new count; with imageCount 2 it reads 第3张 and
        // imageCount becomes 3.
        val imageHeader = "第${++imageCount}张"
        FudaoParamStore.classSource.mode = imageCount
        canvas.drawText(imageHeader, Deimens.d10.toFloat(), baseYDown.toFloat(), textPaint)
        // Hint and button both start one d10 gap after the number text.
        val annotationStart = Deimens.d10 + textPaint.measureText(imageHeader).toInt() + Deimens.d10
        //需要选择选项的前面添加说明
        if (hasOptions) {
            canvas.drawText("本题支持在线选项，做完后请选择答案",
                    annotationStart.toFloat(), baseYDown.toFloat(), textPaint)
        }

        // The canvas bitmap is mutable, so createBitmap makes a separate copy. Later edits to the
        // canvas therefore do not reach the REMOTE image.
        classSession.whiteboard.drawImage(DrawImage(Bitmap.createBitmap(bitmap), type = DrawImage.DrawType.REMOTE))

        if (hasOptions) {
            textPaint.color = Colors.backgroundColor()
            // Leaves 2 px at the top and bottom so the border lines at y 1 and height - 1 stay
            // visible.
            canvas.drawRect(Rect(annotationStart, 2, pageWidth, imageNumHeight - 2), textPaint)
        }

        //查看详情按钮
        if (showDetail) {
            val btnTxt = "查看详情"
            val btnWidth = textPaint.measureText(btnTxt).toInt()
            val vMargin = Deimens.d8
            // A copy is passed because drawButton shifts its rect. This rect is kept for the click
            // area.
            val rect = Rect(annotationStart, vMargin, annotationStart + btnWidth, imageNumHeight - vMargin)
            drawButton(canvas, textPaint, btnTxt, Rect(rect), vMargin)
            // drawButton shifts the pill right by the radius (height / 2) and adds a cap of that
            // radius at each end. Widening by the height makes the click area cover the whole
            // pill, which is then moved into whiteboard coordinates.
            rect.right += rect.height()
            rect.offset(0, classSession.whiteboard.validateContentBottom)
            function(rect)
        }

        classSession.whiteboard.drawImage(DrawImage(bitmap, type = DrawImage.DrawType.LOCAL))
    }

    //提示结束，并给出给学生打分提示与可点击元素
    private fun drawLastImageEnd(scored: Boolean, function: (Rect) -> Unit = {}) {
        var lastImageNum = imageCount

        val bitmap = PaletteBitmapPool.obtain(pageWidth, imageNumHeight * 2, Bitmap.Config.RGB_565)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Colors.headerBgColor())

        //绘制分隔线
        textPaint.color = Colors.lineColor()
        canvas.drawLine(0f, 1f, pageWidth.toFloat(), 1f, textPaint)
        textPaint.textSize = fudaoActivity.resources.getDimension(R.dimen.T06)
        val fontMetricsInt = textPaint.fontMetricsInt
        // The pill starts at d10, so the baseline is moved down by half of d10 to centre the text
        // in the pill.
        val baseYDown = (imageNumHeight - fontMetricsInt.bottom - fontMetricsInt.top + Deimens.d10) / 2
        textPaint.textAlign = Paint.Align.LEFT
        //绘制提示
        val endTip = "第${lastImageNum}张内容讲解结束"

        var tipLength = textPaint.measureText(endTip)
        val tipStartPos = ((pageWidth - tipLength) / 2f)
        // The pill spans the centred text width, from d10 down to imageNumHeight.
        val rect = Rect(tipStartPos.roundToInt(), Deimens.d10, (tipStartPos + tipLength).roundToInt(), imageNumHeight)
        drawPill(canvas, textPaint, rect, if (rect.height() % 2 == 0) rect.height() / 2f else rect.height() / 2f)
        textPaint.color = Colors.textColor()
        canvas.drawText(endTip, tipStartPos, baseYDown.toFloat(), textPaint)
        classSession.whiteboard.drawImage(DrawImage(Bitmap.createBitmap(bitmap), type = DrawImage.DrawType.REMOTE))

        //用背景色覆盖
        textPaint.color = Colors.backgroundColor()
        // Covers everything but 2 px at the top and bottom, keeping the separator line at y 1.
        canvas.drawRect(Rect(0, 2, pageWidth, imageNumHeight * 2 - 2), textPaint)

        //添加给学生打分提示
        var gradePromptBtnLeft: Float
        if (scored) {
            val rateTip = "$endTip，并且你已经给学生打分！"
            tipLength = textPaint.measureText(rateTip)
            gradePromptBtnLeft = (pageWidth - tipLength) / 2f
            rect.left = gradePromptBtnLeft.roundToInt()
            rect.right = (gradePromptBtnLeft + tipLength).roundToInt()
            drawPill(canvas, textPaint, rect, if (rect.height() % 2 == 0) rect.height() / 2f else rect.height() / 2f)
            textPaint.color = Colors.textColor()
            canvas.drawText(rateTip, gradePromptBtnLeft, baseYDown.toFloat(), textPaint)
        } else {
            var rateTip = "$endTip，但你还没有给学生打分，"
            tipLength = textPaint.measureText(rateTip)
            // The pill and centring use the combined width of the tip and the link text, so the
            // link follows the tip on the same line.
            val btnTipLength = tipLength + textPaint.measureText("立即打分>")
            val tipLeft = ((pageWidth - btnTipLength) / 2f)
            rect.left = tipLeft.roundToInt()
            rect.right = (tipLeft + btnTipLength).roundToInt()
            drawPill(canvas, textPaint, rect, if (rect.height() % 2 == 0) rect.height() / 2f else rect.height() / 2f)
            textPaint.color = Colors.textColor()
            canvas.drawText(rateTip, tipLeft, baseYDown.toFloat(), textPaint)
            textPaint.color = Colors.highlightColor()
            //可点击元素left
            gradePromptBtnLeft = tipLeft + tipLength
            canvas.drawText("立即打分>", gradePromptBtnLeft, baseYDown.toFloat(), textPaint)
        }

        //可点击区域
        rect.set(gradePromptBtnLeft.roundToInt(), 0, rect.right, rect.height())
        rect.offset(0, classSession.whiteboard.validateContentBottom + Deimens.d10)
        function(rect)
        classSession.whiteboard.drawImage(DrawImage(bitmap, type = DrawImage.DrawType.LOCAL))
    }

    /**
     * Draws a full-width strip of height imageNumHeight - d10 at the grade button's top, showing
     * the rated text over the old prompt, then removes the button. textSize and alignment are
     * whatever the shared paint last held.
     */
    fun drawGradePrompt(pageNum: Int, gradePromptBtn: GradePromptBtn) {
        var height = imageNumHeight - Deimens.d10
        val bitmap = PaletteBitmapPool.obtain(pageWidth, height, Bitmap.Config.RGB_565)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Colors.backgroundColor())
        val endTip = "第${pageNum}张内容讲解结束，并且你已经给学生打分！"
        var tipLength = textPaint.measureText(endTip)
        val tipStartPos = ((pageWidth - tipLength) / 2)
        var rect = Rect(tipStartPos.roundToInt(), 0, (tipStartPos + tipLength).roundToInt(), height)
        drawPill(canvas, textPaint, rect, if (rect.height() % 2 == 0) rect.height() / 2f else rect.height() / 2f)
        //绘制提示
        val fontMetricsInt = textPaint.fontMetricsInt
        val baseYDown = (height - fontMetricsInt.bottom - fontMetricsInt.top) / 2
        textPaint.color = Colors.textColor()
        canvas.drawText(endTip, tipStartPos.toFloat(), baseYDown.toFloat(), textPaint)
        rect.offset(0, gradePromptBtn.getRect().top)
        rect.left = 0
        rect.right = pageWidth
        classSession.whiteboard.drawImage(DrawImage(bitmap, rect, DrawImage.DrawType.LOCAL, isAbsoluteRect = true))
        classSession.whiteboard.elementGroup.removeElement(gradePromptBtn)
    }

    /**
     * The circles are centred on the left and right edges, so with radius = half the height the
     * pill extends one radius beyond the rect on each side, giving round ends.
     */
    private fun drawPill(canvas: Canvas, paint: Paint, rect: Rect, radius: Float) {
        paint.color = Colors.labelBgColor()
        canvas.drawRect(rect, paint)
        canvas.drawCircle(rect.left.toFloat(), rect.exactCenterY(), radius, paint)
        canvas.drawCircle(rect.right.toFloat(), rect.exactCenterY(), radius, paint)
    }

    /**
     * The rect is shifted right by its radius so the left cap starts at the rect's original left.
     * The baseline is centred within the rect's height, then moved down by dy because the rect's
     * top sits at dy in the strip.
     */
    private fun drawButton(canvas: Canvas, paint: TextPaint, txt: String, rect: Rect, dy: Int) {
        val radius = rect.height().toFloat() / 2
        rect.offset(radius.roundToInt(), 0)
        drawPill(canvas, paint, rect, radius)
        paint.textSize = fudaoActivity.resources.getDimension(R.dimen.T06)
        paint.color = Colors.highlightColor()
        val fontMetricsInt = paint.fontMetricsInt
        val baseYDown = (rect.height() - fontMetricsInt.bottom - fontMetricsInt.top) / 2 + dy
        paint.textAlign = Paint.Align.LEFT
        canvas.drawText(txt, rect.left.toFloat(), baseYDown.toFloat(), paint)

    }

}
