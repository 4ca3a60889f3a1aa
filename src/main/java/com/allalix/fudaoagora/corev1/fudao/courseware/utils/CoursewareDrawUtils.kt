/*
 * Turns uploaded or decoded images into whiteboard pages for a class session. Each draw method
 * builds a Flowable of upload-result and bitmap pairs, chains in question bookkeeping and the
 * header/footer drawing, and hands it to prepareBitmap, which scales the bitmap to the page width
 * and adds it to the whiteboard. Every draw shows a non-cancelable progress dialog and posts a 20
 * second timeout on the main-looper handler; prepareBitmap's Action removes those callbacks and
 * hides the dialog. pageIndex, needsHeader and the saved validate bottom are shared state that
 * drawHeaderFooter reads and advances. textPaint is one mutable paint shared by all banner
 * routines.
 */
package com.allalix.fudaoagora.corev1.fudao.courseware.utils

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
import com.allalix.fudao.log.EventCollector
import com.allalix.fudao.palette.cache.PaletteBitmapPool
import com.allalix.fudao.palette.v1.DrawImage
import com.allalix.fudao.palette.v1.DrawImageURL
import com.allalix.fudao.palette.v1.element.BaseElement
import com.allalix.fudao.v1.classroom.ClassSession
import com.allalix.fudaoagora.FudaoParamStore
import com.allalix.fudaoagora.corev1.fudao.ClassAdapter
import com.allalix.fudaoagora.corev1.fudao.FudaoActivity
import com.allalix.fudaoagora.corev1.fudao.QuestionHelper
import com.allalix.fudaoagora.corev1.fudao.UploadUsedResourceHelper
import com.allalix.fudaoagora.corev1.fudao.courseware.cwview.CoursewareView
import com.allalix.fudaoagora.corev1.fudao.courseware.element.GradePromptBtn
import com.allalix.fudaoagora.corev1.fudao.courseware.element.QuestionDetailButton
import com.allalix.hfs.fudao.datasource.channel.api.entities.ResourcePkg
import com.allalix.hfs.fudao.datasource.channel.api.entities.UploadResult
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.QuestionDetailV2
import com.allalix.hfs.fudao.tools.BitmapHelper
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Action
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import org.jetbrains.anko.dip
import timber.log.Timber
import kotlin.math.roundToInt

/**
 * Needs the activity's fudaoView tools to exist when the lazy fields are first read;
 * compositeDisposable is public and receives every subscription made in prepareBitmap.
 */
class CoursewareDrawUtils(
    private val fudaoActivity: FudaoActivity,
    private val classAdapter: ClassAdapter,
    private val classSession: ClassSession,
    val compositeDisposable: CompositeDisposable
) {

    /**
     * Width in pixels of the whiteboard's first page, read once on first use; it is both the
     * decode target width and the width of every banner bitmap.
     */
    private val pageWidth by lazy { classSession.whiteboard.getPageAt(0).width }

    private val uiScheduler = fudaoActivity.uiScheduler()

    /**
     * May be null; uploadHelper then gets an empty string instead.
     */
    private val classTag = classAdapter.getLessonToken()

    private val rateTool by lazy { fudaoActivity.fudaoView.rateTool }

    private val questionTool by lazy { fudaoActivity.fudaoView.answerQuestionTool }

    private val coursewareView by lazy { fudaoActivity.fudaoView.resourceTool as CoursewareView }

    private val questionDetailsView by lazy { fudaoActivity.fudaoView.questionDetailsView }

    private val resourceApi by lazy {
        ARouter.a().a(ResourceApi::class.java)
    }

    private val questionHelper by lazy { QuestionHelper(classSession, rateTool, questionTool, fudaoActivity.isTeacher()) }

    private val uploadHelper by lazy { UploadUsedResourceHelper(classAdapter.isReady, classTag ?: "") }

    /**
     * Count of headers drawn so far. drawImageHeader increments it before printing, so the first
     * header reads 1. Question calls use pageIndex + 1, which is the number the next header will
     * get.
     */
    var pageIndex = 0
    /**
     * Whiteboard content bottom recorded by saveValidateBottom and handed back by
     * restoreValidateBottom.
     */
    private var validateBottom = 0

    // When false, the end banner of the previous page is skipped once
    var needsHeader = true

    /**
     * Height of one banner row. The end banner is twice this height, and the graded banner is this
     * height minus Deimens.margin.
     */
    private val imageNumHeight by lazy { fudaoActivity.dip(40) }

    private val textPaint by lazy {
        TextPaint(Paint.ANTI_ALIAS_FLAG)
    }

    /**
     * Built lazily and reused. The user cannot dismiss it, so only hideProgress removes it;
     * hideProgress is called by the stream Action, the drawPdf error callback and the timeouts.
     */
    private val progressBar by lazy {
        ProgressDialog(fudaoActivity).apply {
            setCancelable(false)
            setCanceledOnTouchOutside(false)
            setMessage("正在绘制中。。。")
        }
    }

    /**
     * Main-looper handler that carries only the load-timeout runnables; prepareBitmap clears all
     * of them at once.
     */
    private val handler = Handler(Looper.getMainLooper())

    companion object {
        // Wait of 20 000 ms before a draw gives up.
        private const val LOAD_TIMEOUT_MS = 20 * 1000L

        const val DRAW_TYPE_ONE = 1

        const val DRAW_TYPE_TWO = 2

        const val DRAW_TYPE_THREE = 3
    }

    // Scales each image to the page width and draws it on the whiteboard
    private fun prepareBitmap(
        bitmapFlowable: Flowable<Pair<UploadResult, Bitmap>>,
        onError: (() -> Unit)? = null,
        onSuccess: (() -> Unit)? = null
    ) {
        // The Action removes every pending callback on handler. That cancels the timeouts of all
        // draws in flight, not just this one, and it also hides the dialog.
        bitmapFlowable.a(uiScheduler)
            .a(Action {
                handler.removeCallbacksAndMessages(null)
                hideProgress()
            })
            .subscribeBy(
                onError = {
                    Timber.e(it)
                    onError?.invoke()
                },
                onComplete = onSuccess ?: {},
                onNext = {
                    val rect = Rect(0, 0, it.second.getWidth(), it.second.getHeight())
                    if (rect.right > pageWidth) {
                        // Scales down keeping the aspect ratio: a 2000x1000 image on a 1000 px
                        // page gives scale 0.5 and a 1000x500 rect. Narrower images keep their
                        // size.
                        val scale = pageWidth * 1.0 / rect.right
                        rect.right = pageWidth
                        rect.bottom = (rect.bottom * scale).toInt()
                    }
                    val drawUrlImage = DrawImageURL(
                        it.first.url,
                        it.second, rect, false
                        , if (it.first.url.contains(".png")) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG
                    )
                    drawUrlImage.bitmap?.let { bm ->
                        if (drawUrlImage.format == Bitmap.CompressFormat.PNG) {
                            // RGB_565 has no alpha, so transparent parts are filled with white
                            val newBitmap = PaletteBitmapPool.obtain(
                                bm.width,
                                bm.height, Bitmap.Config.RGB_565
                            )
                            // The image is drawn over the white fill on a pool bitmap of the same
                            // size. The result, not bm, is added with the original url, rect and
                            // format.
                            val canvas = Canvas(newBitmap)
                            canvas.drawColor(Color.WHITE)
                            canvas.drawBitmap(bm, 0f, 0f, null)
                            canvas.save()
                            canvas.restore()
                            classSession.whiteboard.addImage(DrawImageURL(
                                drawUrlImage.url,
                                newBitmap,
                                drawUrlImage.rect,
                                drawUrlImage.isClipped,
                                drawUrlImage.format
                            ))
                        } else {
                            // JPEG images are added as built. If bitmap is null, nothing is added
                            // for this item.
                            classSession.whiteboard.addImage(drawUrlImage)
                        }
                    }
                }
            )
            .addTo(compositeDisposable)
    }

    /**
     * Goes through handleUrlOrPathImage, which already resets the question and draws the header
     * and footer. The timeout is posted after the Flowable is built and before prepareBitmap
     * subscribes to it.
     */
    fun drawLocalImage(path: String, rotation: Int = 0, compressed: Boolean = false) {
        showProgress()
        val upstream = handleUrlOrPathImage(path, rotation, compressed)
        // On timeout the dialog is hidden, a() is called on the shared compositeDisposable that
        // holds this draw's subscription, and a toast is shown.
        handler.postDelayed({
            hideProgress()
            compositeDisposable.a()
            showToast("加载超时")
        }, LOAD_TIMEOUT_MS)
        prepareBitmap(
            upstream,
            {
                showToast("图片为空，不能发送到课堂")
            },
            { restoreValidateBottom() }
        )
    }

    /**
     * Takes an already uploaded pair. The question step comes before the header step in the chain,
     * so it sees pageIndex before drawImageHeader increments it.
     */
    fun drawLocalImage(upstream: Flowable<Pair<UploadResult, Bitmap>>) {
        showProgress()
        val flowable = upstream.a(Schedulers.b())
            .o { pair ->
                questionHelper.resetQuestion(pair.first.id, pageIndex + 1)
                pair
            }
            .a(uiScheduler)
            .o { pair ->
                drawHeaderFooter(false, false)
                pair
            }
        handler.postDelayed({
            hideProgress()
            compositeDisposable.a()
            showToast("加载超时")
        }, LOAD_TIMEOUT_MS)
        prepareBitmap(
            flowable,
            {
                showToast("图片为空，不能发送到课堂")
            },
            {
                restoreValidateBottom()
            }
        )
    }

    /**
     * Picks the source. An in-memory bitmap is uploaded as is, and a path goes through
     * handleUrlOrPathImage with no rotation. Otherwise the image is decoded from imageEvent.uri
     * and then uploaded. All three branches already include the question reset and header drawing.
     */
    fun drawImageEvent(imageEvent: ImageEvent) {
        showProgress()
        val upstream = if (imageEvent.bitmap != null) {
            uploadBitmap(imageEvent.bitmap!!)
        } else if (imageEvent.isPath) {
            handleUrlOrPathImage(imageEvent.path, 0, imageEvent.compressed)
        } else {
            uploadImageEvent(imageEvent)
        }
        handler.postDelayed({
            hideProgress()
            compositeDisposable.a()
            showToast("加载超时")
        }, LOAD_TIMEOUT_MS)
        prepareBitmap(
            upstream,
            {
                showToast("图片为空，不能发送到课堂")
            },
            { restoreValidateBottom() }
        )
    }

    /**
     * Same chain as the image draw, plus preview handling. On success the preview shows pkg; on
     * failure or timeout it shows what pkgAtPage returns for sPkg.index - 1.
     */
    fun drawPdf(upstream: Flowable<Pair<UploadResult, Bitmap>>, pkg: ResourcePkg) {
        showProgress()
        val flowable = upstream
            .a(Schedulers.b())
            .o {
                questionHelper.resetQuestion(it.first.id, pageIndex + 1)
                it
            }
            .a(uiScheduler)
            .o { pair ->
                drawHeaderFooter(false, false)
                pair
            }
        handler.postDelayed({
            hideProgress()
            compositeDisposable.a()
            coursewareView.showPreview(resourceApi.pkgAtPage(pkg.sPkg.index - 1, pkg))
            showToast("加载超时")
        }, LOAD_TIMEOUT_MS)
        prepareBitmap(
            flowable,
            {
                // The only error callback that hides the dialog itself.
                hideProgress()
                coursewareView.showPreview(resourceApi.pkgAtPage(pkg.sPkg.index - 1, pkg))
                showToast("图片为空，不能发送到课堂")
            },
            {
                coursewareView.showPreview(pkg)
                restoreValidateBottom()
            }
        )
    }

    /**
     * Like drawPdf, except the item must carry a non-empty id and url; otherwise the step throws
     * IllegalArgumentException instead of resetting the question.
     */
    fun drawKnowledgeCourseware(upstream: Flowable<Pair<UploadResult, Bitmap>>, pkg: ResourcePkg) {
        showProgress()
        val flowable = upstream
            .a(Schedulers.b())
            .o {
                if (it.first.id.isNotEmpty() && it.first.url.isNotEmpty()) {
                    questionHelper.resetQuestion(it.first.id, pageIndex + 1)
                } else {
                    throw IllegalArgumentException("讲义参数错误")
                }
                it
            }
            .a(uiScheduler)
            .o {
                drawHeaderFooter(false, false)
                it
            }
        handler.postDelayed({
            hideProgress()
            compositeDisposable.a()
            coursewareView.showPreview(resourceApi.pkgAtPage(pkg.sPkg.index - 1, pkg))
            showToast("加载超时")
        }, LOAD_TIMEOUT_MS)
        prepareBitmap(
            flowable,
            {
                showToast("图片为空，不能发送到课堂")
                coursewareView.showPreview(resourceApi.pkgAtPage(pkg.sPkg.index - 1, pkg))
            },
            {
                coursewareView.showPreview(pkg)
                restoreValidateBottom()
            }
        )
    }

    /**
     * Draws a question page. submitQuestion takes the place of resetQuestion, and the header gets
     * the option tip and a details button registered on the whiteboard.
     */
    fun drawQuestion(
        upstream: Flowable<Pair<UploadResult, Bitmap>>,
        pkg: ResourcePkg,
        questionDetail: QuestionDetailV2
    ) {
        showProgress()
        val flowable = upstream
            .a(Schedulers.b())
            .o {
                questionHelper.submitQuestion(it.first.id, questionDetail, pageIndex + 1)
                it
            }
            .a(AndroidSchedulers.mainThread())
            .o {
                // The option tip is shown only when style is present and not 3; a null style gives
                // false.
                val showOptionState = questionDetail.style?.let { it != 3 }
                    ?: false
                drawHeaderFooter(showOptionState, true) { rect ->
                    val questionDetailButton =
                        QuestionDetailButton(
                            rect
                        )
                    // A click loads the detail into questionDetailsView and opens it through
                    // resourceApi. The callback hides the content on true and refreshes on false.
                    questionDetailButton.setOnClickListener(BaseElement.OnClickListener {
                        questionDetailsView.run {
                            setQuestionDetail(questionDetail)
                            refresh()
                            resourceApi.showQuestionDetail(questionDetail, fudaoActivity.supportFragmentManager) {
                                when (it) {
                                    true -> {
                                        hideContent()
                                    }
                                    false -> {
                                        refresh()
                                    }
                                }
                            }
                        }
                    })
                    // Inserted at the front of the element group, unlike the grade button, which
                    // is appended.
                    classSession.whiteboard.elementGroup.addElementFirst(questionDetailButton)
                    FudaoParamStore.the().addQuestionDetail(rect, questionDetail)
                }
                it
            }
        handler.postDelayed({
            hideProgress()
            compositeDisposable.a()
            coursewareView.showPreview(resourceApi.pkgAtPage(pkg.sPkg.index - 1, pkg))
            showToast("加载超时")
        }, LOAD_TIMEOUT_MS)
        prepareBitmap(
            flowable,
            {
                showToast("图片为空，不能发送到课堂")
                coursewareView.showPreview(resourceApi.pkgAtPage(pkg.sPkg.index - 1, pkg))
            },
            {
                // On success the view keeps the detail but starts with its content hidden.
                questionDetailsView.run {
                    setQuestionDetail(questionDetail)
                    hideContent()
                }
                coursewareView.showPreview(pkg)
                restoreValidateBottom()
            }
        )
    }

    /**
     * Pairs the upload result with the bitmap passed in, resets the question for the next page
     * number, then draws the header and footer.
     */
    private fun uploadBitmap(bitmap: Bitmap): Flowable<Pair<UploadResult, Bitmap>> {
        return uploadHelper.uploadBitmap(bitmap)
            .o {
                questionHelper.resetQuestion(it.id, pageIndex + 1)
                it to bitmap
            }
            .a(uiScheduler)
            .o {
                drawHeaderFooter(false, false)
                it
            }
    }


    private fun uploadImageEvent(imageEvent: ImageEvent): Flowable<Pair<UploadResult, Bitmap>> {
        // Decodes the uri at pageWidth with no rotation and uploads the decoded bitmap. The bitmap
        // is kept as currentBitmap because the inner lambda's it is the upload result.
        return Flowable.c { BitmapHelper.decodeBitmap(fudaoActivity, imageEvent.uri, pageWidth, 0, imageEvent.compressed) }
            .c(Schedulers.b())
            .i {
                val currentBitmap = it
                uploadHelper.uploadBitmap(it)
                    .o {
                        questionHelper.resetQuestion(it.id, pageIndex + 1)
                        it to currentBitmap
                    }
            }
            .a(uiScheduler)
            .o {
                drawHeaderFooter(false, false)
                it
            }
    }

    // Urls are uploaded as they are; local paths are decoded first and the bitmap is uploaded
    private fun handleUrlOrPathImage(
        path: String,
        rotation: Int = 0,
        compressed: Boolean = false
    ): Flowable<Pair<UploadResult, Bitmap>> {
        // Any path containing http anywhere in the string takes the url branch. There the url is
        // uploaded, and then the same string is decoded at pageWidth with the given rotation.
        return (if (path.contains("http")) {
            uploadHelper.uploadUrl(path)
                .a(Schedulers.b())
                .o {
                    val bitmap = BitmapHelper.decodeBitmap(fudaoActivity, path, pageWidth, rotation, compressed)
                    it to bitmap
                }
        } else {
            Flowable.c { BitmapHelper.decodeBitmap(fudaoActivity, path, pageWidth, rotation, compressed) }
                .c(Schedulers.b())
                .i { bitmap ->
                    uploadHelper.uploadBitmap(bitmap).o {
                        it to bitmap
                    }
                }
        })
            .a(Schedulers.b())
            .o {
                // Runs for both branches, so callers get the question reset and header drawing
                // without adding them.
                questionHelper.resetQuestion(it.first.id, pageIndex + 1)
                it
            }
            .a(uiScheduler)
            .o {
                drawHeaderFooter(false, false)
                it
            }
    }

    /**
     * Closes the previous page with an end banner and then draws the header of the next page.
     */
    private fun drawHeaderFooter(
        showOptionState: Boolean = false,
        showDetailButton: Boolean = false,
        register: (Rect) -> Unit = {}
    ) {
        // Saved even when the class is not live, so restoreValidateBottom later has a value. When
        // not live, nothing is drawn and pageIndex stays unchanged.
        saveValidateBottom()
        if (!classAdapter.isLive) {
            return
        }
        // pageNum is the page just finished. With pageIndex 2 and needsHeader true, the rate tool
        // moves to page 3, page 2 is closed with an end banner and grade button, and header 3 is
        // drawn. With pageIndex 0 no end banner is drawn; with needsHeader false it is skipped and
        // the flag is set back.
        val pageNum = pageIndex
        rateTool.updatePage(pageNum + 1)
        if (pageNum > 0 && needsHeader) {
            rateTool.finishPage(pageNum)
            rateTool.checkRate(pageNum)
            drawLastImageEnd(rateTool.isRated(pageNum)) { rect ->
                val gradePromptBtn = GradePromptBtn(rect)
                gradePromptBtn.setOnClickListener(BaseElement.OnClickListener {
                    EventCollector.onEvent("course_skjm_Bljdf")
                    // pageNum is captured, so a later click rates the page this banner belongs to
                    // and swaps in the graded banner through drawGradePrompt.
                    rateTool.rate(pageNum) {
                        drawGradePrompt(pageNum, gradePromptBtn)
                    }

                })
                // Appended to the element group; its rect and page are also stored in
                // FudaoParamStore.
                classSession.whiteboard.elementGroup.addElement(gradePromptBtn)
                FudaoParamStore.the().addGradePrompt(rect, pageNum)
            }
        }
        needsHeader = true
        drawImageHeader(showOptionState, showDetailButton, register)
    }

    // The remote copy keeps the tip text; the local copy hides it and may add the detail button
    private fun drawImageHeader(
        showOptionState: Boolean = false,
        showDetailButton: Boolean = false,
        register: (Rect) -> Unit = {}
    ) {
        // A banner row as tall as imageNumHeight, with divider lines at y 1 and at height - 1.
        val bitmap = PaletteBitmapPool.obtain(pageWidth, imageNumHeight, Bitmap.Config.RGB_565)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Colors.background)
        textPaint.strokeWidth = 1f
        textPaint.setColor(Colors.divider)
        canvas.drawLine(0f, 1f, pageWidth.toFloat(), 1f, textPaint)
        canvas.drawLine(0f, imageNumHeight.toFloat() - 1f, pageWidth.toFloat(), imageNumHeight - 1f, textPaint)
        textPaint.apply {
            textSize = fudaoActivity.resources.getDimension(R.dimen.T06)
            color = Colors.textColor
        }
        val fm = textPaint.fontMetricsInt
        // Baseline that centers the text vertically. fm.top is negative, so with height 120, top
        // -30 and bottom 8 the baseline is (120 - 8 + 30) / 2 = 71.
        val y = (imageNumHeight - fm.bottom - fm.top) / 2
        textPaint.textAlign = Paint.Align.LEFT
        // Incremented here, so the printed label and FudaoParamStore both get the new page number.
        pageIndex++
        val text = "第" + "${pageIndex}张"
        FudaoParamStore.the().updatePageNum(pageIndex)
        canvas.drawText(text, Deimens.margin.toFloat(), y.toFloat(), textPaint)
        // The tip and the detail button start one margin after the page label.
        val tipStart = Deimens.margin + textPaint.measureText(text).toInt() + Deimens.margin
        if (showOptionState) {
            val tipText = "本题支持在线选项，做完后请选择答案"
            canvas.drawText(tipText, tipStart.toFloat(), y.toFloat(), textPaint)
        }
        // Order matters: the REMOTE image is created while the tip text is still on the bitmap,
        // and the tip is covered only afterwards.
        val serverHeader = Bitmap.createBitmap(bitmap)
        classSession.whiteboard.addImage(DrawImage(bitmap = serverHeader, type = DrawImage.DrawType.REMOTE))
        if (showOptionState) {
            textPaint.color = Colors.background
            // Fills with the background color from y 2 to height - 2, which keeps both divider
            // lines.
            canvas.drawRect(Rect(tipStart, 2, pageWidth - tipStart, imageNumHeight - 2), textPaint)
        }
        if (showDetailButton) {
            val detailText = "查看详情"
            val labelWidth = textPaint.measureText(detailText).toInt()
            val labelRect =
                Rect(
                    tipStart,
                    Deimens.padding,
                    labelWidth + tipStart,
                    imageNumHeight - Deimens.padding
                )
            // Receives a new Rect, because drawLabelButton shifts its rect right by the cap radius
            // and labelRect must keep the unshifted left edge.
            drawLabelButton(
                canvas, textPaint, detailText, Rect(labelRect), Deimens.padding
            )
            // Widened by the height, which equals two cap radii, so it spans from tipStart to the
            // shifted pill's right cap. It is then moved down by validateContentBottom as read
            // now, after the REMOTE header was added.
            val buttonRect = Rect(labelRect)
            buttonRect.right += buttonRect.height()
            buttonRect.offset(0, classSession.whiteboard.validateContentBottom)
            register(buttonRect)
        }
        classSession.whiteboard.addImage(DrawImage(bitmap = bitmap, type = DrawImage.DrawType.LOCAL))
    }

    /**
     * Draws the end banner of the previous page, with a rating link when it has not been rated yet.
     */
    private fun drawLastImageEnd(canStartClass: Boolean, register: (Rect) -> Unit = {}) {
        // pageNum is the page being closed, because drawHeaderFooter calls this before
        // drawImageHeader increments pageIndex. The banner is two rows tall. The pill runs from
        // Deimens.margin down to imageNumHeight, and contentY adds half a margin to the centered
        // baseline.
        val pageNum = pageIndex
        val height = imageNumHeight * 2
        val bitmap = PaletteBitmapPool.obtain(pageWidth, height, Bitmap.Config.RGB_565)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Colors.footerBackground)
        textPaint.setColor(Colors.divider)
        canvas.drawLine(0f, 1f, pageWidth.toFloat(), 1f, textPaint)
        textPaint.apply {
            textSize = fudaoActivity.resources.getDimension(R.dimen.T06)
        }
        val fm = textPaint.fontMetricsInt
        val contentY = (imageNumHeight - fm.bottom - fm.top + Deimens.margin) / 2
        textPaint.textAlign = Paint.Align.LEFT
        var labelTxt = "第${pageNum}张内容讲解结束"
        val labelWidth = textPaint.measureText(labelTxt)
        val labelStartX = (pageWidth - labelWidth) / 2
        val labelRect = Rect(
            labelStartX.roundToInt(),
            0 + Deimens.margin,
            (labelStartX + labelWidth).roundToInt(),
            imageNumHeight
        )
        val radius = labelRect.height().toFloat() / 2f
        drawPillBackground(canvas, textPaint, labelRect, radius)
        textPaint.color = Colors.textColor
        canvas.drawText(labelTxt, labelStartX, contentY.toFloat(), textPaint)
        // The REMOTE image carries the plain end text; the LOCAL one below is redrawn with the
        // rating status.
        classSession.whiteboard.addImage(DrawImage(bitmap = Bitmap.createBitmap(bitmap), type = DrawImage.DrawType.REMOTE))
        textPaint.color = Colors.background
        // The local copy is redrawn over a cleared area
        canvas.drawRect(Rect(0, 2, pageWidth, height - 2), textPaint)
        val registerX: Float
        // canStartClass holds rateTool.isRated(pageNum). A rated page gets the longer text and a
        // button over the whole label.
        if (canStartClass) {
            labelTxt = "第${pageNum}张内容讲解结束，并且你已经给学生打分！"
            val labelWidth = textPaint.measureText(labelTxt)
            val labelStartX = (pageWidth - labelWidth) / 2
            labelRect.left = labelStartX.roundToInt()
            labelRect.right = (labelStartX + labelWidth).roundToInt()
            drawPillBackground(canvas, textPaint, labelRect, radius)
            textPaint.color = Colors.textColor
            canvas.drawText(labelTxt, labelStartX, contentY.toFloat(), textPaint)
            registerX = labelStartX
        } else {
            val labelTxt = "第${pageNum}张内容讲解结束，但你还没有给学生打分，"
            val labelWidth = textPaint.measureText(labelTxt)
            val labelWidth2 = labelWidth + textPaint.measureText("立即打分>")
            // Both parts are centered as one run. For example, a 1000 px page with a 600 px text
            // and a 100 px link gives startX2 150, the link drawn at 750 and the label ending at
            // 850.
            val startX2 = (pageWidth - labelWidth2) / 2
            labelRect.left = startX2.roundToInt()
            labelRect.right = (startX2 + labelWidth2).roundToInt()
            drawPillBackground(canvas, textPaint, labelRect, radius)
            textPaint.color = Colors.textColor
            canvas.drawText(labelTxt, startX2, contentY.toFloat(), textPaint)
            textPaint.color = Colors.highlight
            registerX = startX2 + labelWidth
            canvas.drawText("立即打分>", registerX, contentY.toFloat(), textPaint)
        }
        // Covers from registerX to the pill's right end and is as tall as the label. It is moved
        // down by validateContentBottom plus the margin at which the pill starts.
        val buttonRect = Rect(registerX.roundToInt(), 0, labelRect.right, labelRect.height())
        buttonRect.offset(0, classSession.whiteboard.validateContentBottom + Deimens.margin)
        register(buttonRect)
        classSession.whiteboard.addImage(DrawImage(bitmap = bitmap, type = DrawImage.DrawType.LOCAL))
    }

    /**
     * Replaces the rating link of a page with the "already rated" banner.
     */
    fun drawGradePrompt(pageNumber: Int, gradePromptBtn: GradePromptBtn) {
        // Builds a banner the height of the end-banner pill, then removes the button so the link
        // cannot be clicked again. It sets no text size or alignment, so it uses whatever earlier
        // drawing left on textPaint.
        val pageNum = pageNumber
        val height = (imageNumHeight - Deimens.margin)
        val bitmap = PaletteBitmapPool.obtain(pageWidth, height, Bitmap.Config.RGB_565)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Colors.background)
        val labelTxt = "第${pageNum}张内容讲解结束，并且你已经给学生打分！"
        val labelWidth = textPaint.measureText(labelTxt)
        val labelStartX = (pageWidth - labelWidth) / 2
        var labelRect = Rect(
            labelStartX.roundToInt(),
            0,
            (labelStartX + labelWidth).roundToInt(),
            height
        )
        val radius = labelRect.height().toFloat() / 2f
        drawPillBackground(canvas, textPaint, labelRect, radius)
        val fm = textPaint.fontMetricsInt
        val contentY = (height - fm.bottom - fm.top) / 2
        textPaint.color = Colors.textColor
        canvas.drawText(labelTxt, labelStartX, contentY.toFloat(), textPaint)
        // The explicit rect puts the banner at the button's top and widens it to the full page
        // width.
        labelRect.offset(0, gradePromptBtn.rect.top)
        labelRect.left = 0
        labelRect.right = pageWidth
        classSession.whiteboard.addImage(
            DrawImage(
                bitmap = bitmap,
                rect = labelRect,
                type = DrawImage.DrawType.LOCAL,
                recycled = true
            )
        )
        classSession.whiteboard.elementGroup.removeElement(gradePromptBtn)
    }

    /**
     * Draws a rect with round caps on both ends.
     */
    private fun drawPillBackground(canvas: Canvas, paint: Paint, rect: Rect, radius: Float) {
        // Leaves paint set to labelBackground, so callers set the text color again afterwards. The
        // circles reach radius beyond the rect on each side, so with radius height / 2 the ends
        // become round caps.
        paint.color = Colors.labelBackground
        canvas.drawRect(rect, paint)
        canvas.drawCircle(rect.left.toFloat(), rect.exactCenterY(), radius, paint)
        canvas.drawCircle(rect.right.toFloat(), rect.exactCenterY(), radius, paint)
    }

    /**
     * Draws a text label on a pill background; moves the given rect by the cap radius.
     */
    private fun drawLabelButton(canvas: Canvas, paint: TextPaint, text: String, rect: Rect, shiftY: Int) {
        val radius = rect.height().toFloat() / 2f
        // Mutates the caller's rect, moving the pill right by the radius so its left cap starts at
        // the original left edge.
        rect.offset(radius.roundToInt(), 0)
        drawPillBackground(canvas, paint, rect, radius)
        paint.textSize = fudaoActivity.resources.getDimension(R.dimen.T06)
        paint.color = Colors.highlight
        val fm = paint.fontMetricsInt
        // Centers the baseline within the rect's height, then adds shiftY, because the rect begins
        // at Deimens.padding rather than at 0.
        val contentText_y = (rect.height() - fm.bottom - fm.top) / 2 + shiftY
        paint.textAlign = Paint.Align.LEFT
        canvas.drawText(text, rect.left.toFloat(), contentText_y.toFloat(), paint)
    }

    /**
     * Records the content bottom and marks it, so at most one restore follows each save.
     */
    private fun saveValidateBottom() {
        hasSavedValidateBottom = true
        validateBottom = classSession.whiteboard.validateContentBottom
    }

    private var hasSavedValidateBottom = false

    /**
     * Does nothing without a prior save; otherwise it hands the recorded value to
     * resetValidateContentBottom once. It is called from every success callback and is public.
     */
    fun restoreValidateBottom() {
        if (!hasSavedValidateBottom) {
            return
        }
        hasSavedValidateBottom = false
        classSession.whiteboard.resetValidateContentBottom(validateBottom)
    }

    fun showToast(msg: String) {
        fudaoActivity.toast(msg)
    }

    /**
     * Both post to the UI thread, so they can be called from any thread, including the timeout
     * runnable.
     */
    fun showProgress() {
        fudaoActivity.runOnUiThread { progressBar.show() }
    }

    fun hideProgress() {
        fudaoActivity.runOnUiThread { progressBar.dismiss() }
    }
}
