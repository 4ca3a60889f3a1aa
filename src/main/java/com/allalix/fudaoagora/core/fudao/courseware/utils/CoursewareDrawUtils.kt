/*
 * Draws images, PDF pages, knowledge courseware and questions onto the class whiteboard, and puts
 * a numbered page header before each one. Once an earlier page exists, it also adds an end banner
 * with a grade prompt. Each public draw entry shows the progress dialog and builds a Flowable of
 * upload result paired with bitmap. Inside it the question helper is updated with pageCount + 1
 * and drawHeaderFooter runs, and the chain is then handed to prepareBitmap, which scales the
 * image, flattens it and adds it to the whiteboard. pageCount is the shared page number, and only
 * drawImageHeader increments it. saveContentBottom and restoreContentBottom bracket each draw
 * through the contentBottomSaved flag, and every subscription goes into compositeDisposable.
 */
package com.allalix.fudaoagora.core.fudao.courseware.utils

import android.app.ProgressDialog
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.text.TextPaint
import com.aifudaolib.R
import com.alibaba.android.arouter.launcher.ARouter
import com.allalix.fudao.Colors
import com.allalix.fudao.Deimens
import com.allalix.fudao.api.resource.ImageEvent
import com.allalix.fudao.api.resource.ResourceApi
import com.allalix.fudao.classroom.ClassSession
import com.allalix.fudao.log.EventCollector
import com.allalix.fudao.palette.DrawImage
import com.allalix.fudao.palette.DrawImageURL
import com.allalix.fudao.palette.cache.PaletteBitmapPool
import com.allalix.fudao.palette.element.BaseElement
import com.allalix.fudaoagora.FudaoParamStore
import com.allalix.fudaoagora.core.fudao.ClassAdapter
import com.allalix.fudaoagora.core.fudao.FudaoActivity
import com.allalix.fudaoagora.core.fudao.QuestionHelper
import com.allalix.fudaoagora.core.fudao.UploadUsedResourceHelper
import com.allalix.fudaoagora.core.fudao.courseware.cwview.CoursewareView
import com.allalix.fudaoagora.core.fudao.courseware.element.GradePromptBtn
import com.allalix.fudaoagora.core.fudao.courseware.element.QuestionDetailButton
import com.allalix.fudaoagora.core.fudao.courseware.qdview.QuestionDetailsView
import com.allalix.fudaoagora.core.fudao.tools.AnswerQuestionTool
import com.allalix.fudaoagora.core.fudao.tools.RateTool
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
 * Holds the drawing state for one class session. Most collaborators are lazy, so they are looked
 * up from fudaoActivity.fudaoView on first use rather than at construction.
 */
class CoursewareDrawUtils(private val fudaoActivity: FudaoActivity,
                          private val classAdapter: ClassAdapter,
                          private val classSession: ClassSession,
                          val compositeDisposable: CompositeDisposable) {

    /**
     * Read from page 0 on first use, so the whiteboard must already have a page by then. Every
     * header, banner and image width is bounded by this value.
     */
    private val pageWidth: Int by lazy { classSession.whiteboard.getPageAt(0).width }
    private val uiScheduler = fudaoActivity.uiScheduler()
    private val lessonId: String? = classAdapter.getLessonKey()
    /**
     * A null lesson key is passed on as an empty string.
     */
    private val uploadHelper: UploadUsedResourceHelper by lazy { UploadUsedResourceHelper(classAdapter.isActive, lessonId ?: "") }
    /**
     * 是否保存过显示内容底部的距离。
     */
    private var contentBottomSaved = false
    /**
     * Only meaningful while contentBottomSaved is true; restoreContentBottom ignores it otherwise.
     */
    private var savedContentBottom = 0


    companion object {

        const val MODE_ONE = 1
        const val MODE_TWO = 2
        const val MODE_THREE = 3
    }

    /**
     * A path containing "http" is uploaded by URL and then decoded; any other path is decoded and
     * then uploaded. A scaleWidth of 0 is forwarded unchanged to BitmapHelper.
     */
    fun drawLocalImage(path: String, scaleWidth: Int = 0, deleteSource: Boolean = false) {
        showProgress()
        val flowable = handleUrlOrPathImage(path, scaleWidth, deleteSource)
        prepareBitmap(flowable, { showToast("图片为空，不能发送到课堂") }, { restoreContentBottom() })
    }

    /**
     * The caller supplies pairs that are already uploaded. The first lambda passes pageCount + 1
     * because drawImageHeader, reached from the second lambda, increments pageCount only
     * afterwards. For example, with pageCount 2 the question is reset for page 3, and the header
     * then reads 第3张.
     */
    fun drawFlowable(flowable: Flowable<Pair<UploadResult, Bitmap>>) {
        showProgress()
        val flow = flowable
                .a(Schedulers.b())
                .o { (result, bitmap) ->
                    questionHelper.resetQuestion(result.id, pageCount + 1)
                    result to bitmap
                }
                .a(uiScheduler)
                .o { (result, bitmap) ->
                    drawHeaderFooter(false)
                    result to bitmap
                }
        prepareBitmap(flow, {
            showToast("图片为空，不能发送到课堂")
        }, {
            restoreContentBottom()
        })
    }

    /**
     * 处理[ImageEvent]。
     */
    fun drawImageEvent(imageEvent: ImageEvent) {
        showProgress()
        // The source is chosen in this order: an in-memory bitmap is uploaded directly, then a
        // path or URL goes through handleUrlOrPathImage, and otherwise the event's uri is decoded
        // and uploaded.
        val flowable: Flowable<Pair<UploadResult, Bitmap>> =
                imageEvent.bitmap?.let { uploadBitmap(it) }
                        ?: if (imageEvent.isPathOrUrl) {
                            // 本地或者URL图片。
                            handleUrlOrPathImage(imageEvent.pathOrUrl, 0, imageEvent.deleteSource)
                        } else {
                            loadImageEvent(imageEvent)
                        }
        prepareBitmap(flowable, {
            showToast("图片为空，不能发送到课堂")
        }, {
            restoreContentBottom()
        })
    }

    /**
     * On failure the preview goes back to the package at sPkg.index - 1. On completion it shows
     * pkg itself. For example, a failed index 5 shows the package at index 4.
     */
    fun drawPdf(flowable: Flowable<Pair<UploadResult, Bitmap>>, pkg: ResourcePkg) {
        showProgress()
        val flow = flowable
                .a(Schedulers.b())
                .o { (result, bitmap) ->
                    questionHelper.resetQuestion(result.id, pageCount + 1)
                    result to bitmap
                }
                .a(uiScheduler)
                .o { (result, bitmap) ->
                    drawHeaderFooter(false)
                    result to bitmap
                }
        prepareBitmap(flow, {
            hideProgress()
            coursewareView.showPreview(resourceApi.pkgAtIndex(pkg.sPkg.index - 1, pkg))
            showToast("图片为空，不能发送到课堂")
        }, {
            coursewareView.showPreview(pkg)
            restoreContentBottom()
        })
    }

    /**
     * 处理知识点课件。
     */
    fun drawKnowledgeCourseware(flowable: Flowable<Pair<UploadResult, Bitmap>>, pkg: ResourcePkg) {
        showProgress()
        val flow = flowable
                .a(Schedulers.b())
                .o { (result, bitmap) ->
                    if (result.id.isEmpty() || result.url.isEmpty()) {
                        throw IllegalArgumentException("讲义参数错误")
                    }
                    questionHelper.resetQuestion(result.id, pageCount + 1)
                    result to bitmap
                }
                .a(uiScheduler)
                .o { (result, bitmap) ->
                    drawHeaderFooter(false)
                    result to bitmap
                }
        prepareBitmap(flow, {
            showToast("图片为空，不能发送到课堂")
            coursewareView.showPreview(resourceApi.pkgAtIndex(pkg.sPkg.index - 1, pkg))
        }, {
            coursewareView.showPreview(pkg)
            restoreContentBottom()
        })
    }

    /**
     * 绘制题目。
     */
    fun drawQuestion(flowable: Flowable<Pair<UploadResult, Bitmap>>,
                     pkg: ResourcePkg,
                     questionDetail: QuestionDetailV2) {
        // Unlike the other entries, this one records the question detail through
        // showQuestionResult instead of resetting the question.
        showProgress()
        val flow = flowable
                .a(Schedulers.b())
                .o { (result, bitmap) ->
                    questionHelper.showQuestionResult(result.id, questionDetail, pageCount + 1)
                    result to bitmap
                }
                .a(AndroidSchedulers.mainThread())
                .o { (result, bitmap) ->
                    val hasOption = questionDetail.style != null && questionDetail.style != 3
                    // listenOption makes drawImageHeader compute the "查看详情" area in whiteboard
                    // coordinates and hand it to this lambda. The lambda places a clickable
                    // QuestionDetailButton on that area.
                    drawHeaderFooter(hasOption, true) { rect ->
                        val elementGroup = classSession.whiteboard.elementGroup
                        val button = QuestionDetailButton(rect)
                        button.setOnClickListener(object : BaseElement.OnClickListener {
                            override fun onClick() {
                                questionDetailsView.questionDetail = questionDetail
                                questionDetailsView.showNoData()
                                resourceApi.showQuestionDetail(questionDetail,
                                        fudaoActivity.supportFragmentManager) {
                                    // The flag from showQuestionDetail decides the result: true
                                    // dismisses the details view, and false keeps its no-data
                                    // state.
                                    if (it) {
                                        questionDetailsView.dismissDetail()
                                    } else {
                                        questionDetailsView.showNoData()
                                    }
                                }
                            }
                        })
                        elementGroup.addFirst(button)
                        // The same rect is stored together with the question detail, so the button
                        // area can be found again from FudaoParamStore.
                        FudaoParamStore.getInstance().putQuestionRect(rect, questionDetail)
                    }
                    result to bitmap
                }
        prepareBitmap(flow, {
            showToast("图片为空，不能发送到课堂")
            coursewareView.showPreview(resourceApi.pkgAtIndex(pkg.sPkg.index - 1, pkg))
        }, {
            // After a successful draw, the details view holds this question but stays dismissed
            // until the button is clicked.
            questionDetailsView.questionDetail = questionDetail
            questionDetailsView.dismissDetail()
            coursewareView.showPreview(pkg)
            restoreContentBottom()
        })

    }

    /**
     * 处理Bitmap。
     */
    private fun prepareBitmap(flowable: Flowable<Pair<UploadResult, Bitmap>>,
                              error: (() -> Unit)? = null,
                              success: (() -> Unit)? = null) {
        // hideProgress is attached to the chain before subscribing. Each emitted pair is drawn in
        // onNext. On failure the error is logged and then error runs. success runs once, on
        // completion, so restoreContentBottom happens after the whole flow ends. The subscription
        // is added to compositeDisposable.
        flowable.a(uiScheduler).a(Action { hideProgress() }).subscribeBy(onNext = { (result, bitmap) ->
            val rect = Rect(0, 0, bitmap.width, bitmap.height)
            if (rect.right > pageWidth) {
                // 判断图片大小是否超出课件边界，超出重新调整大小
                val sc: Double = pageWidth * 1.0 / rect.right
                rect.right = pageWidth
                rect.bottom = (rect.bottom * sc).toInt()
            }

            val drawImage = DrawImageURL(result.url, bitmap, rect, false,
                    if (result.url.contains(".png")) {
                        Bitmap.CompressFormat.PNG
                    } else {
                        Bitmap.CompressFormat.JPEG
                    }
            )
            val drawBitmap = drawImage.bitmap
            if (drawBitmap != null) {
                // A PNG is painted onto a white RGB_565 bitmap from the pool, so transparent areas
                // come out white. The url, rect, selected flag and format are carried over to the
                // new DrawImageURL.
                if (drawImage.format == Bitmap.CompressFormat.PNG) {
                    // 处理透明背景。
                    val bitmapCopy = PaletteBitmapPool.acquire(drawBitmap.width, drawBitmap.height, Bitmap.Config.RGB_565)
                    val canvas = Canvas(bitmapCopy)
                    canvas.drawColor(Color.WHITE)
                    canvas.drawBitmap(drawBitmap, 0f, 0f, null)
                    canvas.save()
                    canvas.restore()
                    val drawImage1 = DrawImageURL(drawImage.url, bitmapCopy, drawImage.rect, drawImage.selected, drawImage.format)
                    classSession.whiteboard.addDrawImage(drawImage1)
                } else {
                    classSession.whiteboard.addDrawImage(drawImage)
                }
            }
        }, onError = {
            Timber.e(it)
            error?.invoke()
        }, onComplete = {
            success?.invoke()
        }).addTo(compositeDisposable)
    }

    /**
     * 上传[Bitmap]，切换至UI线程
     */
    private fun uploadBitmap(bitmap: Bitmap): Flowable<Pair<UploadResult, Bitmap>> {
        // Applies the same steps as the other entries to an uploaded in-memory bitmap: reset the
        // question for pageCount + 1, then draw the header and footer.
        return uploadHelper.uploadBitmap(bitmap)
                .o { result ->
                    questionHelper.resetQuestion(result.id, pageCount + 1)
                    Pair(result, bitmap)
                }
                .a(uiScheduler)
                .o { (result, bitmap) ->
                    drawHeaderFooter(false)
                    result to bitmap
                }
    }

    private fun loadImageEvent(imageEvent: ImageEvent): Flowable<Pair<UploadResult, Bitmap>> {
        // The uri is decoded to pageWidth with scaleWidth 0 before the upload, so the bitmap that
        // is drawn is the one that was uploaded.
        return Flowable.c<Bitmap> {
            BitmapHelper.decodeBitmap(fudaoActivity, imageEvent.uri, pageWidth, 0, imageEvent.deleteSource)
        }
                .c(Schedulers.b())
                .i { bitmap ->
                    uploadHelper.uploadBitmap(bitmap)
                            .o { result ->
                                questionHelper.resetQuestion(result.id, pageCount + 1)
                                Pair(result, bitmap)
                            }
                }
                .a(uiScheduler)
                .o { (result, bitmap) ->
                    drawHeaderFooter(false)
                    result to bitmap
                }
    }

    private fun handleUrlOrPathImage(path: String,
                                     scaleWidth: Int,
                                     deleteSource: Boolean): Flowable<Pair<UploadResult, Bitmap>> {
        // Any path containing "http" is treated as a URL. The URL branch uploads first and decodes
        // afterwards, while the local branch decodes first and uploads the decoded bitmap.
        val subFlowable: Flowable<Pair<UploadResult, Bitmap>> = if (path.contains("http")) {
            uploadHelper.uploadUrl(path)
                    .a(Schedulers.b())
                    .o { result ->
                        val bitmap = BitmapHelper.decodeBitmap(fudaoActivity, path, pageWidth, scaleWidth, deleteSource)
                        result to bitmap
                    }
        } else {
            Flowable.c<Bitmap> {
                BitmapHelper.decodeBitmap(fudaoActivity, path, pageWidth, scaleWidth, deleteSource)
            }.c(Schedulers.b())
                    .i { bitmap ->
                        uploadHelper.uploadBitmap(bitmap)
                                .o<Pair<UploadResult, Bitmap>> { result ->
                                    result to bitmap
                                }
                    }
        }

        // Both branches share this tail: reset the question for the coming page, then draw the
        // header and footer before prepareBitmap adds the image.
        return subFlowable
                .a(Schedulers.b())
                .o { (result, bitmap) ->
                    questionHelper.resetQuestion(result.id, pageCount + 1)
                    result to bitmap
                }
                .a(uiScheduler)
                .o { (result, bitmap) ->
                    drawHeaderFooter(false)
                    result to bitmap
                }
    }

    fun restoreContentBottom() {
        // Returning early makes repeated calls harmless: after one save, only the first call
        // resets the whiteboard.
        if (!contentBottomSaved) {
            return
        }
        contentBottomSaved = false
        classSession.whiteboard.resetContentBottom(savedContentBottom)
    }

    fun showToast(msg: String) {
        fudaoActivity.toast(msg)
    }

    private val rateTool: RateTool by lazy { fudaoActivity.fudaoView.rateTool() }

    private val questionTool: AnswerQuestionTool by lazy { fudaoActivity.fudaoView.answerQuestionTool() }

    /**
     * Resolved on first use; the resource tool is expected to be the courseware view.
     */
    private val coursewareView: CoursewareView by lazy { fudaoActivity.fudaoView.resourceTool() as CoursewareView }

    private val questionDetailsView: QuestionDetailsView by lazy { fudaoActivity.fudaoView.questionDetailsView() }

    /**
     * Counts the page headers drawn so far. Other code reads it as the current page, and pageCount
     * + 1 as the page about to be drawn.
     */
    var pageCount = 0

    /**
     * Resolved through ARouter navigation on first use.
     */
    private val resourceApi: ResourceApi by lazy { ARouter.getInstance().navigation(ResourceApi::class.java) }

    private val questionHelper: QuestionHelper by lazy {
        QuestionHelper(classSession, rateTool, questionTool, fudaoActivity.isTeacher)
    }

    /**
     * Read only in drawHeaderFooter and set to true again after every header. Setting it to false
     * from outside skips the end banner for the next page only.
     */
    var headerReady = true

    /**
     * Header height; the end banner uses twice this height.
     */
    private val imageNumHeight by lazy { fudaoActivity.dip(40) }

    /**
     * A single paint is shared by every drawing method, so each method sets the color, size and
     * alignment it needs. drawGradePrompt sets no text size and so uses the last size set.
     */
    private val textPaint by lazy { TextPaint(Paint.ANTI_ALIAS_FLAG) }

    private fun saveContentBottom() {
        // Records the whiteboard's content bottom at the moment a header or footer starts.
        savedContentBottom = classSession.whiteboard.getValidateContentBottom()
        contentBottomSaved = true
    }

    /**
     * 绘制顶部页码
     */
    private fun drawHeaderFooter(hasOption: Boolean = false,
                                 listenOption: Boolean = false,
                                 qdbCallback: (Rect) -> Unit = {}) {
        // The bottom is saved before any banner or header image is added, so the saved value is
        // the one from before this page's additions.
        saveContentBottom()
        // When the class adapter does not report finished, nothing is drawn and pageCount stays
        // the same, even though the caller already used pageCount + 1.
        if (classAdapter.getIsFinished()) {
            val lastImageNum = pageCount
            rateTool.markStartTime(lastImageNum + 1)
            // The end banner needs an earlier page. For example, pageCount 0 draws only the header
            // 第1张. pageCount 2 ends page 2, draws its banner and then the header 第3张.
            if (lastImageNum > 0) {
                if (headerReady) {
                    rateTool.markEndTime(lastImageNum)
                    rateTool.showRateView(lastImageNum)
                    val isRated = rateTool.isSubmitted(lastImageNum)
                    drawLastImageEnd(isRated) {
                        val gradeBtn = GradePromptBtn(it)
                        gradeBtn.setOnClickListener(object : BaseElement.OnClickListener {
                            override fun onClick() {
                                EventCollector.onEvent("course_skjm_Bljdf")
                                // Once the rating dialog reports back, the banner's prompt is
                                // covered with the rated text and the button is removed.
                                rateTool.showRateDialog(lastImageNum) {
                                    drawGradePrompt(lastImageNum, gradeBtn)
                                }
                            }
                        })
                        classSession.whiteboard.elementGroup.addElement(gradeBtn)
                        // The grade area is stored with its page number, so it can be looked up
                        // later from FudaoParamStore.
                        FudaoParamStore.getInstance().putGradeRect(it, lastImageNum)
                    }
                }
            }
            headerReady = true
            drawImageHeader(hasOption, listenOption, qdbCallback)
        }

    }

    /**
     * 标题
     */
    private fun drawImageHeader(showOptionHint: Boolean = false,
                                isListenOption: Boolean = false,
                                qdbCallback: (Rect) -> Unit = {}) {
        // A page-wide strip with divider lines one pixel inside its top and bottom edges.
        val bitmap = PaletteBitmapPool.acquire(pageWidth, imageNumHeight, Bitmap.Config.RGB_565)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Colors.background)
        textPaint.strokeWidth = 1f
        textPaint.color = Colors.divider
        canvas.drawLine(0f, 1f, pageWidth.toFloat(), 1f, textPaint)
        canvas.drawLine(0f, imageNumHeight - 1f, pageWidth.toFloat(), imageNumHeight - 1f, textPaint)
        textPaint.textSize = fudaoActivity.resources.getDimension(R.dimen.T06)
        textPaint.color = Colors.text
        val textFontMetricsInt = textPaint.fontMetricsInt
        // The baseline centers the text vertically, since the font metric top is negative. For
        // example, a height of 120, top -30 and bottom 8 give (120 - 8 + 30) / 2 = 71.
        val height = (imageNumHeight - textFontMetricsInt.bottom - textFontMetricsInt.top) / 2
        textPaint.textAlign = Paint.Align.LEFT
        // The count goes up before the text is built, so the header shows the new page number,
        // which is also stored as sIndex.
        pageCount++
        val header = "第${pageCount}张"
        FudaoParamStore.getInstance().sIndex = pageCount
        canvas.drawText(header, Deimens.margin.toFloat(), height.toFloat(), textPaint)
        val headerWidth = textPaint.measureText(header).toInt()
        // headerEnd is the x where the option hint and the detail label begin.
        val headerEnd = Deimens.margin + headerWidth + Deimens.margin // 标题结束位置
        if (showOptionHint) {
            canvas.drawText("本题支持在线选项，做完后请选择答案", headerEnd.toFloat(), height.toFloat(), textPaint)
        }
        // This REMOTE image is made from the strip while it still shows the option hint. The
        // canvas is then changed further: the hint area is painted over, and the detail label is
        // added. The pool bitmap is finally added as LOCAL.
        classSession.whiteboard.addDrawImage(DrawImage(Bitmap.createBitmap(bitmap), drawType = DrawImage.DrawType.REMOTE))
        if (showOptionHint) {
            textPaint.color = Colors.background
            canvas.drawRect(Rect(headerEnd, 2, pageWidth, imageNumHeight - 2), textPaint)
        }
        if (isListenOption) {
            // The label area starts at headerEnd, is as wide as the text, and is inset by
            // smallMargin from the top and bottom.
            val rect = Rect(headerEnd, Deimens.smallMargin, textPaint.measureText("查看详情").toInt() + headerEnd, imageNumHeight - Deimens.smallMargin)
            // A copy is passed because drawPillLabel shifts its rect right by the radius. The
            // original is then widened by its height to cover both round ends. For example, a
            // height of 30 moves the label 15 to the right, and the button gets 30 more width.
            drawPillLabel(canvas, textPaint, "查看详情", Rect(rect), Deimens.smallMargin)
            rect.right += rect.height()
            // Offset by the content bottom read before the LOCAL header image is added, which
            // turns the label area into whiteboard coordinates.
            rect.offset(0, classSession.whiteboard.getValidateContentBottom())
            qdbCallback.invoke(rect)
        }
        classSession.whiteboard.addDrawImage(DrawImage(bitmap, drawType = DrawImage.DrawType.LOCAL))
    }

    /**
     * 结束标题
     */
    private fun drawLastImageEnd(isRated: Boolean,
                                 callback: (Rect) -> Unit = {}) {
        // Still the previous page, because the new header has not been drawn yet.
        val lastImageCount = pageCount // 最后一个图片页码
        val height = imageNumHeight * 2
        val bitmap = PaletteBitmapPool.acquire(pageWidth, height, Bitmap.Config.RGB_565)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Colors.footerBackground)
        textPaint.color = Colors.divider
        canvas.drawLine(0f, 1f, pageWidth.toFloat(), 1f, textPaint)
        textPaint.textSize = fudaoActivity.resources.getDimension(R.dimen.T06)
        val textFontMetricsInt = textPaint.fontMetricsInt
        // Adding margin to the usual centering formula lowers the baseline to sit inside the pill,
        // which starts at margin.
        val centralY = (imageNumHeight - textFontMetricsInt.bottom - textFontMetricsInt.top + Deimens.margin) / 2
        textPaint.textAlign = Paint.Align.LEFT
        var helpText = "第${lastImageCount}张内容讲解结束"
        val endTextWidth = textPaint.measureText(helpText)
        val left = (pageWidth - endTextWidth) / 2
        // The pill runs from margin to imageNumHeight vertically and is centered horizontally on
        // the text width.
        val rect = Rect(left.roundToInt(), Deimens.margin, (endTextWidth + left).roundToInt(), imageNumHeight)
        val roundRadius = rect.height() / 2f
        drawRoundedRect(canvas, textPaint, rect, roundRadius)
        textPaint.color = Colors.text
        canvas.drawText(helpText, left, centralY.toFloat(), textPaint)
        val drawBmp = Bitmap.createBitmap(bitmap)
        // The REMOTE image shows only the plain end text. Everything inside the two-pixel border
        // is then repainted so the LOCAL version can add the rating state.
        classSession.whiteboard.addDrawImage(DrawImage(drawBmp, drawType = DrawImage.DrawType.REMOTE))
        textPaint.color = Colors.background
        canvas.drawRect(Rect(0, 2, pageWidth, height - 2), textPaint)
        // 打分按钮区域的左边界
        val gradeLeft: Float
        // When rated, the longer text is centered alone. Otherwise the text and the highlighted
        // "立即打分>" are centered as one line, and gradeLeft marks where that link begins.
        if (isRated) {
            helpText = "${helpText}，并且你已经给学生打分！"
            val ratedTextWidth = textPaint.measureText(helpText)
            gradeLeft = (pageWidth - ratedTextWidth) / 2
            rect.left = gradeLeft.roundToInt()
            rect.right = (ratedTextWidth + gradeLeft).roundToInt()
            drawRoundedRect(canvas, textPaint, rect, roundRadius)
            textPaint.color = Colors.text
            canvas.drawText(helpText, gradeLeft, centralY.toFloat(), textPaint)
        } else {
            helpText = "${helpText}，但你还没有给学生打分，"
            val helpWidth = textPaint.measureText(helpText)
            val totalWidth = textPaint.measureText("立即打分>") + helpWidth
            val textLeft = (pageWidth - totalWidth) / 2
            rect.left = textLeft.roundToInt()
            rect.right = (totalWidth + textLeft).roundToInt()
            drawRoundedRect(canvas, textPaint, rect, roundRadius)
            textPaint.color = Colors.text
            canvas.drawText(helpText, textLeft, centralY.toFloat(), textPaint)
            textPaint.color = Colors.highlightText
            gradeLeft = textLeft + helpWidth
            canvas.drawText("立即打分>", gradeLeft, centralY.toFloat(), textPaint)
        }
        // The area spans from gradeLeft to the pill's right edge and is as tall as the pill. It is
        // shifted by content bottom plus margin so it lines up with the pill's top on the
        // whiteboard. For example, with margin 16 and imageNumHeight 120, it covers bottom+16 to
        // bottom+120.
        val gradeRect = Rect(gradeLeft.roundToInt(), 0, rect.right, rect.height())
        gradeRect.offset(0, classSession.whiteboard.getValidateContentBottom() + Deimens.margin)
        callback.invoke(gradeRect)
        classSession.whiteboard.addDrawImage(DrawImage(bitmap, drawType = DrawImage.DrawType.LOCAL))
    }

    /**
     * 绘制打分提示按钮了
     */
    fun drawGradePrompt(pageNum: Int, gradePromptBtn: GradePromptBtn) {
        // Matches the pill height of the end banner, so the new strip lines up with the button
        // area.
        val h = imageNumHeight - Deimens.margin
        val bitmap = PaletteBitmapPool.acquire(pageWidth, h, Bitmap.Config.RGB_565)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Colors.background)
        val helpText = "第${pageNum}张内容讲解结束，并且你已经给学生打分！"
        val endTextWidth = textPaint.measureText(helpText)
        val left = (pageWidth - endTextWidth) / 2
        val rect = Rect(left.roundToInt(), 0, (endTextWidth + left).roundToInt(), h)
        drawRoundedRect(canvas, textPaint, rect, rect.height() / 2f)
        val textFontMetricsInt = textPaint.fontMetricsInt
        val centralY = (h - textFontMetricsInt.bottom - textFontMetricsInt.top) / 2
        textPaint.color = Colors.text
        canvas.drawText(helpText, left, centralY.toFloat(), textPaint)
        // The strip is placed at the button's top and made page-wide, then added with cover set.
        // The button is removed afterwards so the prompt cannot be clicked again.
        rect.offset(0, gradePromptBtn.getRect().top)
        rect.left = 0
        rect.right = pageWidth
        classSession.whiteboard.addDrawImage(DrawImage(bitmap, rect, DrawImage.DrawType.LOCAL, cover = true))
        classSession.whiteboard.elementGroup.removeElement(gradePromptBtn)
    }

    /**
     * 画一个圆角完全正圆的矩形

     * @param rect       圆角矩形的区域
     * *
     * @param radius     圆角的弧度
     * *
     */
    private fun drawRoundedRect(canvas: Canvas, paint: Paint, rect: Rect, radius: Float) {
        // Draws the rect, then circles centered on its left and right edges. With radius set to
        // half the height, the round ends reach radius beyond rect. The paint is left in
        // pillBackground, so callers set the text color again afterwards.
        paint.color = Colors.pillBackground
        canvas.drawRect(rect, paint)
            canvas.drawCircle(rect.left.toFloat(), rect.exactCenterY(), radius, paint)
            canvas.drawCircle(rect.right.toFloat(), rect.exactCenterY(), radius, paint)
    }

    /**
     * 画一个文本的药丸
     */
    private fun drawPillLabel(canvas: Canvas,
                              paint: TextPaint,
                              text: String,
                              rect: Rect,
                              top: Int) {
        // Shifting right by the radius keeps the left round end inside the original area, starting
        // at its left edge.
        val roundRadius = rect.height() / 2f
        rect.offset(roundRadius.roundToInt(), 0)
        drawRoundedRect(canvas, paint, rect, roundRadius)
        paint.textSize = fudaoActivity.resources.getDimension(R.dimen.T06)
        paint.color = Colors.highlightText
        val textFontMetricsInt = paint.fontMetricsInt
        // top is added because this rect's height excludes the inset above it on the canvas, which
        // keeps the baseline centered inside the label.
        val centralY = (rect.height() - textFontMetricsInt.bottom - textFontMetricsInt.top) / 2 + top
        paint.textAlign = Paint.Align.LEFT
        canvas.drawText(text, rect.left.toFloat(), centralY.toFloat(), paint)
    }

    /**
     * 显示进度的对话框。
     */
    private val progressBar by lazy {
        // Created on the first showProgress and reused afterwards. Cancelling the dialog acts on
        // the same compositeDisposable that holds the draw subscriptions.
        ProgressDialog(fudaoActivity).apply {
            setMessage("正在绘制中。。。")
            setOnCancelListener {
                compositeDisposable.a() // 取消任务
            }
        }
    }

    fun showProgress() {
        // Posted through runOnUiThread, so it can be called from any thread, including inside the
        // Rx chains.
        fudaoActivity.runOnUiThread {
            progressBar.show()
        }
    }

    fun hideProgress() {
        fudaoActivity.runOnUiThread {
            progressBar.dismiss()
        }
    }

}
