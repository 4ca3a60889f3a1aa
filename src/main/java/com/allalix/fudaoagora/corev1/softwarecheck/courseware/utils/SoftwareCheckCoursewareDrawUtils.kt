/*
 * Loads images and PDF pages, uploads them when needed, and adds them to the class session's
 * whiteboard together with generated header and end strips. Each public draw entry point shows a
 * progress dialog, posts a 20-second timeout on a main-looper handler, and builds a Flowable of
 * upload result plus bitmap. Along that chain questionHelper.resetQuestion gets the next image
 * number and drawHeaderFooter draws the strips. prepareBitmap then fits the bitmap to page width
 * and adds it. lastImageNum, showImageEnd and the saved content bottom are shared state, so
 * drawHeaderFooter must run before restoreContentBottom.
 */
package com.allalix.fudaoagora.corev1.softwarecheck.courseware.utils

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
import com.allalix.fudaoagora.corev1.fudao.courseware.cwview.CoursewareView
import com.allalix.fudaoagora.corev1.fudao.courseware.element.GradePromptBtn
import com.allalix.fudaoagora.corev1.fudao.tools.AnswerQuestionTool
import com.allalix.fudaoagora.corev1.fudao.tools.RateTool
import com.allalix.fudaoagora.corev1.softwarecheck.SoftwareCheckUploadResourceHelper
import com.allalix.hfs.fudao.datasource.channel.api.entities.ResourcePkg
import com.allalix.hfs.fudao.datasource.channel.api.entities.UploadResult
import com.allalix.hfs.fudao.tools.BitmapHelper

import io.reactivex.Flowable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Action
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

import kotlin.math.roundToInt

import org.jetbrains.anko.dip

import timber.log.Timber

import java.util.concurrent.Callable

import com.alibaba.android.arouter.launcher.ARouter

/**
 * Every Rx subscription made here is added to the caller's compositeDisposable, so the owner of
 * that container controls their lifetime.
 */
class SoftwareCheckCoursewareDrawUtils(
        private val fudaoActivity: FudaoActivity,
        private val classAdapter: ClassAdapter,
        private val classSession: ClassSession,
        val compositeDisposable: CompositeDisposable
) {
    companion object {
        const val DRAW_MODE_PAGE = 1
        const val DRAW_MODE_IMAGE = 2
        const val DRAW_MODE_PDF = 3
        /**
         * Delay used by every public draw entry point for its timeout callback on handler.
         */
        private const val LOAD_TIMEOUT_MS = 20 * 1000L
    }

    /**
     * Holds the pending timeout callbacks; prepareBitmap calls removeCallbacksAndMessages(null),
     * which drops every callback on this handler, not only the latest one.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val uiScheduler = fudaoActivity.uiScheduler()
    /**
     * Read on first use, so the whiteboard must have a page 0 by then; it is the target width for
     * loaded bitmaps and the width of every strip drawn here.
     */
    private val pageWidth by lazy { classSession.whiteboard.getPageAt(0).width }
    private val rateTool: RateTool by lazy { fudaoActivity.fudaoView.rateTool() }
    private val questionTool: AnswerQuestionTool by lazy { fudaoActivity.fudaoView.answerQuestionTool() }
    /**
     * The cast throws ClassCastException if resourceTool() is not a CoursewareView; only drawPdf
     * uses it.
     */
    private val softwareCheckCoursewareView by lazy { fudaoActivity.fudaoView.resourceTool() as CoursewareView }
    private val resourceApi by lazy { ARouter.getInstance().navigation(ResourceApi::class.java) }

    private val questionHelper: QuestionHelper by lazy {
        QuestionHelper(classSession, rateTool, questionTool, fudaoActivity.isTeacher)
    }
    private val uploadHelper: SoftwareCheckUploadResourceHelper by lazy {
        SoftwareCheckUploadResourceHelper()
    }
    /**
     * 40 dp in pixels: the header strip height; the end strip is twice this and the grade prompt
     * is this minus paddingNormal.
     */
    private val imageNumHeight by lazy { fudaoActivity.dip(40) }
    /**
     * One paint shared by all drawing methods; each step sets color, size or alignment before use,
     * and drawGradePrompt relies on the textSize left by an earlier strip.
     */
    private val textPaint by lazy { TextPaint(Paint.ANTI_ALIAS_FLAG) }

    /**
     * Number of headers drawn so far; builders pass lastImageNum + 1 to resetQuestion before
     * drawImageHeader increments it, so with 2 images drawn both the question and the new header
     * use 3.
     */
    var lastImageNum = 0
    /**
     * Content bottom captured by saveContentBottom; bottomSaved makes restoreContentBottom act at
     * most once per save.
     */
    private var savedContentBottom = 0
    private var bottomSaved = false
    /**
     * When false, the next live drawHeaderFooter skips the end strip for the previous image; it is
     * set back to true after each header.
     */
    var showImageEnd = true

    /**
     * Created on first use and not cancelable by back key or outside touch, so only hideProgress
     * closes it.
     */
    private val progressBar: ProgressDialog by lazy {
        ProgressDialog(fudaoActivity).apply {
            setCancelable(false)
            setCanceledOnTouchOutside(false)
            setMessage("正在绘制中。。。")
        }
    }

    /**
     * Final step shared by all entry points: the Action drops the pending timeout and hides the
     * dialog, onNext sizes the bitmap and adds it to the whiteboard, onError logs and runs
     * onError, and onComplete runs onSuccess.
     */
    private fun prepareBitmap(
            flowable: Flowable<Pair<UploadResult, Bitmap>>,
            onError: (() -> Unit)? = null,
            onSuccess: (() -> Unit)? = null
    ) {
        flowable.a(uiScheduler)
                .a(Action {
                    handler.removeCallbacksAndMessages(null)
                    hideProgress()
                })
                .subscribeBy(
                        onNext = { (uploadResult, bitmap) ->
                            val rect = Rect(0, 0, bitmap.width, bitmap.height)
                            if (rect.right > pageWidth) {
                                // A bitmap wider than the page is scaled down keeping its aspect
                                // ratio: 2000x1000 on a 1000-wide page gives scale 0.5 and a
                                // 1000x500 rect; narrower bitmaps keep their native size.
                                val scale = pageWidth * 1.0 / rect.right
                                rect.right = pageWidth
                                rect.bottom = (rect.bottom * scale).toInt()
                            }
                            DrawImageURL(
                                    uploadResult.url,
                                    bitmap,
                                    rect, false,
                                    if (uploadResult.url.contains(".png")) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG
                            ).let {
                                // When the DrawImageURL holds no bitmap nothing is added to the
                                // whiteboard.
                                it.bitmap?.let { bm ->
                                    if (it.format == Bitmap.CompressFormat.PNG) {
                                        // A PNG is drawn onto a white RGB_565 bitmap, which has no
                                        // alpha channel, so transparent areas come out white; the
                                        // new DrawImageURL keeps the url, rect, clip flag and
                                        // format.
                                        val newBitmap = PaletteBitmapPool.obtain(bm.width, bm.height, Bitmap.Config.RGB_565)
                                        val canvas = Canvas(newBitmap)
                                        canvas.drawColor(Color.WHITE)
                                        canvas.drawBitmap(bm, 0f, 0f, null)
                                        canvas.save()
                                        canvas.restore()
                                        val drawImageUrl = DrawImageURL(
                                                it.url,
                                                newBitmap,
                                                it.rect,
                                                it.isClipped,
                                                it.format
                                        )
                                        classSession.whiteboard.addImage(drawImageUrl)
                                    } else {
                                        classSession.whiteboard.addImage(it)
                                    }
                                }
                            }

                        },
                        onError = {
                            Timber.e(it)
                            onError?.invoke()
                        },
                        onComplete = {
                            onSuccess?.invoke()
                        }
                )
                .addTo(compositeDisposable)
    }

    /**
     * Path or URL variant: the timeout is posted before prepareBitmap subscribes, so it is already
     * armed when loading starts; failure shows the empty-image toast and success restores the
     * content bottom.
     */
    fun drawLocalImage(path: String, angle: Int = 0, isClipped: Boolean = false) {
        showProgress()
        val flowable = handleUrlOrPathImage(path, angle, isClipped)
        flowable.let {
            handler.postDelayed({
                hideProgress()
                compositeDisposable.a()
                showToast("加载超时")
            }, LOAD_TIMEOUT_MS)
            prepareBitmap(it, {
                showToast("图片为空，不能发送到课堂")
            }, {
                restoreContentBottom()
            })
        }
    }

    /**
     * For a caller-built upload result and bitmap; this adds the resetQuestion and header/footer
     * steps that uploadBitmap and handleUrlOrPathImage add for their own sources.
     */
    fun drawLocalImage(upstream: Flowable<Pair<UploadResult, Bitmap>>) {
        showProgress()
        upstream
                .a(Schedulers.b())
                .o {
                    questionHelper.resetQuestion(it.first.id, lastImageNum + 1)
                    it
                }
                .a(uiScheduler)
                .o {
                    drawHeaderFooter()
                    it
                }
                .let {
                    handler.postDelayed({
                        hideProgress()
                        compositeDisposable.a()
                        showToast("加载超时")
                    }, LOAD_TIMEOUT_MS)
                    prepareBitmap(it, {
                        showToast("图片为空，不能发送到课堂")
                    }, {
                        restoreContentBottom()
                    })
                }
    }

    /**
     * Picks the source: an in-memory bitmap is uploaded; a path goes through handleUrlOrPathImage
     * with angle 0; otherwise the bitmap is loaded from the event's uri.
     */
    fun drawImageEvent(imageEvent: ImageEvent) {
        showProgress()
        val flowable = when {
            // The !! follows the null check because bitmap is a property, which blocks a smart
            // cast.
            imageEvent.bitmap != null -> imageEvent.bitmap!!.let {
                uploadBitmap(it)
            }
            imageEvent.isPath -> handleUrlOrPathImage(imageEvent.path, 0, imageEvent.isClipped)
            else -> loadBitmapFromEvent(imageEvent)
        }
        flowable.let {
            handler.postDelayed({
                hideProgress()
                compositeDisposable.a()
                showToast("加载超时")
            }, LOAD_TIMEOUT_MS)
            prepareBitmap(it, {
                showToast("图片为空，不能发送到课堂")
            }, {
                restoreContentBottom()
            })
        }
    }

    /**
     * Like drawLocalImage(upstream), but on timeout or error the view previews the package
     * resourceApi returns for sPkg.index - 1 (index 5 shows 4), and on success it previews pkg
     * itself.
     */
    fun drawPdf(upstream: Flowable<Pair<UploadResult, Bitmap>>, pkg: ResourcePkg) {
        showProgress()
        upstream
                .a(Schedulers.b())
                .o {
                    questionHelper.resetQuestion(it.first.id, lastImageNum + 1)
                    it
                }
                .a(uiScheduler)
                .o {
                    drawHeaderFooter()
                    it
                }
                .let {
                    handler.postDelayed({
                        hideProgress()
                        compositeDisposable.a()
                        softwareCheckCoursewareView.showPreview(resourceApi.getPagePkg(pkg.sPkg.index - 1, pkg))
                        showToast("加载超时")
                    }, LOAD_TIMEOUT_MS)
                    prepareBitmap(it, {
                        softwareCheckCoursewareView.showPreview(resourceApi.getPagePkg(pkg.sPkg.index - 1, pkg))
                        showToast("图片为空，不能发送到课堂")
                    }, {
                        softwareCheckCoursewareView.showPreview(pkg)
                        restoreContentBottom()
                    })
                }
    }

    /**
     * Uploads the bitmap, pairs the upload result with the same bitmap, resets the question with
     * the upload id and the next image number, then draws the strips.
     */
    private fun uploadBitmap(bitmap: Bitmap): Flowable<Pair<UploadResult, Bitmap>> = uploadHelper.uploadBitmap(bitmap)
            .o {
                questionHelper.resetQuestion(it.id, lastImageNum + 1)
                Pair(it, bitmap)
            }
            .a(uiScheduler)
            .o {
                drawHeaderFooter()
                it
            }

    /**
     * Loads the bitmap from the event's uri at page width with angle 0 and the event's clip flag,
     * uploads it, and pairs the upload result with the loaded bitmap.
     */
    private fun loadBitmapFromEvent(imageEvent: ImageEvent): Flowable<Pair<UploadResult, Bitmap>> = Flowable
            .c(Callable {
                BitmapHelper.loadBitmap(fudaoActivity, imageEvent.uri, pageWidth, 0, imageEvent.isClipped)
            })
            .c(Schedulers.b())
            .i {
                uploadHelper.uploadBitmap(it)
                        .o { uploadResult ->
                            questionHelper.resetQuestion(uploadResult.id, lastImageNum + 1)
                            Pair(uploadResult, it)
                        }
            }
            .a(uiScheduler)
            .o {
                drawHeaderFooter()
                it
            }

    /**
     * Any path containing "http" anywhere is treated as remote: nothing is uploaded and the
     * UploadResult carries the fixed id "110" with the path as url; any other path is loaded from
     * disk and uploaded. Both branches then run resetQuestion and drawHeaderFooter.
     */
    private fun handleUrlOrPathImage(path: String, angle: Int = 0, isClipped: Boolean = false): Flowable<Pair<UploadResult, Bitmap>> {
        return when {
            path.contains("http") -> {
                Flowable.a(UploadResult("110", path))
                        .a(Schedulers.b())
                        .o {
                            val loadedBitmap = BitmapHelper.loadBitmap(
                                    fudaoActivity,
                                    path,
                                    pageWidth, angle, isClipped
                            )
                            Pair(it, loadedBitmap)
                        }
            }
            else -> {
                Flowable.c(Callable {
                    BitmapHelper.loadBitmap(
                            fudaoActivity,
                            path,
                            pageWidth, angle, isClipped
                    )
                })
                        .c(Schedulers.b())
                        .i {
                            uploadHelper.uploadBitmap(it)
                                    .o { uploadResult ->
                                        Pair(uploadResult, it)
                                    }
                        }
            }
        }
                .a(Schedulers.b())
                .o {
                    questionHelper.resetQuestion(it.first.id, lastImageNum + 1)
                    it
                }
                .a(uiScheduler)
                .o {
                    drawHeaderFooter()
                    it
                }
    }

    /**
     * The content bottom is saved before any strip is added, so restoreContentBottom later passes
     * resetContentBottom the value from before this image. Outside a live class only that save
     * happens.
     */
    private fun drawHeaderFooter(grading: Boolean = false, canSeeDetail: Boolean = false, onDetailRect: (Rect) -> Unit = {}) {
        saveContentBottom()
        if (classAdapter.isLive) {
            // Copied to a val so the click listener keeps this image's number after
            // drawImageHeader increments lastImageNum: with 2 images drawn, image count becomes 3,
            // the end strip is for image 2, and the header reads 3.
            val addedImageNum = lastImageNum
            rateTool.setImageCount(addedImageNum + 1)
            if (addedImageNum > 0) {
                if (showImageEnd) {
                    rateTool.finishImage(addedImageNum)
                    rateTool.notifyImageEnd(addedImageNum)
                    // The end strip reports where its prompt lies; a GradePromptBtn is placed
                    // there, and a click logs the event, rates this image and replaces the button
                    // with the rated text.
                    drawLastImageEnd(rateTool.isRated(addedImageNum)) {
                        val btn = GradePromptBtn(it)
                        btn.setOnClickListener(BaseElement.OnClickListener {
                            EventCollector.onEvent("course_skjm_Bljdf")
                            rateTool.rate(addedImageNum) {
                                drawGradePrompt(addedImageNum, btn)
                            }
                        })
                        classSession.whiteboard.elementGroup.addElement(btn)
                        FudaoParamStore.instance.saveGradePromptRect(it, addedImageNum)
                    }
                }
            }
            showImageEnd = true
            drawImageHeader(grading, canSeeDetail, onDetailRect)
        }
    }

    /**
     * The whiteboard receives the strip twice: a REMOTE image made before the grading hint is
     * covered and the detail button drawn, and a LOCAL image made after.
     */
    private fun drawImageHeader(grading: Boolean = false, canSeeDetail: Boolean = false, onDetailRect: (Rect) -> Unit = {}) {
        val bitmap = PaletteBitmapPool.obtain(pageWidth, imageNumHeight, Bitmap.Config.RGB_565)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Colors.background)
        textPaint.strokeWidth = 1f
        textPaint.color = Colors.divider
        canvas.drawLine(0f, 1f, pageWidth.toFloat(), 1f, textPaint)
        canvas.drawLine(0f, imageNumHeight - 1f, pageWidth.toFloat(), imageNumHeight - 1f, textPaint)
        textPaint.textSize = fudaoActivity.resources.getDimension(R.dimen.T06)
        textPaint.color = Colors.text
        val fontMetrics = textPaint.fontMetricsInt
        // Centres the baseline; fontMetrics.top is negative, so height 120 with top -40 and bottom
        // 10 gives (120 - 10 + 40) / 2 = 75.
        val textOffsetY = (imageNumHeight - fontMetrics.bottom - fontMetrics.top) / 2
        textPaint.textAlign = Paint.Align.LEFT
        // Increments lastImageNum and stores the new value before it is drawn.
        val imageNumText = "第" + (++lastImageNum) + "张"
        FudaoParamStore.instance.saveImageNum(lastImageNum)
        canvas.drawText(imageNumText, Deimens.paddingNormal.toFloat(), textOffsetY.toFloat(), textPaint)
        val textEndX = Deimens.paddingNormal + textPaint.measureText(imageNumText).toInt()
        val textStartX = textEndX + Deimens.paddingNormal
        if (grading)
            canvas.drawText("本题支持在线选项，做完后请选择答案", textStartX.toFloat(), textOffsetY.toFloat(), textPaint)
        classSession.whiteboard
                .addImage(
                        DrawImage(
                                Bitmap.createBitmap(bitmap),
                                drawType = DrawImage.DrawType.REMOTE
                        )
                )
        if (grading) {
            textPaint.color = Colors.background
            // Covers the hint with background between textStartX and pageWidth - textStartX,
            // keeping 2 pixels at top and bottom for the divider lines.
            canvas.drawRect(Rect(textStartX, 2, pageWidth - textStartX, imageNumHeight - 2), textPaint)
        }
        if (canSeeDetail) {
            val fontWidth = textPaint.measureText("查看详情").toInt()
            val margin = Deimens.paddingSmall
            // A copy of rect goes to drawDetailButton because that method shifts its rect; the
            // original is widened by its height and moved down by the whiteboard's
            // validateContentBottom before being reported.
            Rect(textStartX, margin, textStartX + fontWidth, imageNumHeight - margin).let { rect ->
                drawDetailButton(canvas, textPaint, "查看详情", Rect(rect), margin)
                rect.right += rect.height()
                rect.offset(0, classSession.whiteboard.validateContentBottom)
                onDetailRect(rect)
            }
        }
        classSession.whiteboard.addImage(
                DrawImage(
                        bitmap,
                        drawType = DrawImage.DrawType.LOCAL
                )
        )
    }

    /**
     * Draws the end strip for image lastImageNum at twice header height: the REMOTE image shows
     * only the end text, then the strip is cleared and redrawn for LOCAL with either the rated
     * text or the prompt plus the accent action text.
     */
    private fun drawLastImageEnd(grading: Boolean = false, onPromptRect: (Rect) -> Unit = {}) {
        val height = imageNumHeight * 2
        val bitmap = PaletteBitmapPool.obtain(pageWidth, height, Bitmap.Config.RGB_565)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Colors.secondaryBackground)
        textPaint.color = Colors.divider
        canvas.drawLine(0f, 1f, pageWidth.toFloat(), 1f, textPaint)
        textPaint.textSize = fudaoActivity.resources.getDimension(R.dimen.T06)
        val fontMetrics = textPaint.fontMetricsInt
        // The extra paddingNormal matches the label box, which spans paddingNormal to
        // imageNumHeight, so the text sits in its middle.
        val textOffsetY = (imageNumHeight - fontMetrics.bottom - fontMetrics.top + Deimens.paddingNormal) / 2
        textPaint.textAlign = Paint.Align.LEFT
        val contentEndText = "第" + lastImageNum + "张内容讲解结束"
        val endTextWidth = textPaint.measureText(contentEndText)
        // Centres the text: pageWidth 1000 and text width 400 give offset 300 and a label box from
        // 300 to 700.
        val endTextOffsetX = (pageWidth - endTextWidth) / 2
        val rect = Rect(
                endTextOffsetX.roundToInt(),
                Deimens.paddingNormal,
                (endTextWidth + endTextOffsetX).roundToInt(),
                imageNumHeight
        )
        val radius = rect.height() / 2f
        //绘制圆角背景
        drawRoundedBackground(canvas, textPaint, rect, radius)
        textPaint.color = Colors.text
        canvas.drawText(contentEndText, endTextOffsetX, textOffsetY.toFloat(), textPaint)
        // Start of the reported clickable area: the whole text when rated, only the action text
        // otherwise.
        val startX: Float
        classSession.whiteboard.addImage(
                DrawImage(
                        Bitmap.createBitmap(bitmap),
                        drawType = DrawImage.DrawType.REMOTE
                )
        )
        textPaint.color = Colors.background
        canvas.drawRect(Rect(0, 2, pageWidth, height - 2), textPaint)
        if (grading) {
            val gradeEndText = "$contentEndText，并且你已经给学生打分！"
            val gradeEndWidth = textPaint.measureText(gradeEndText)
            val gradeEndOffsetX = (pageWidth - gradeEndWidth) / 2
            rect.left = gradeEndOffsetX.roundToInt()
            rect.right = (gradeEndWidth + gradeEndOffsetX).roundToInt()
            drawRoundedBackground(canvas, textPaint, rect, radius)
            textPaint.color = Colors.text
            startX = gradeEndOffsetX
            canvas.drawText(gradeEndText, gradeEndOffsetX, textOffsetY.toFloat(), textPaint)
        } else {
            val promptText = "$contentEndText，但你还没有给学生打分，"
            val promptWidth = textPaint.measureText(promptText)
            val actionText = "立即打分>"
            val actionWidth = textPaint.measureText(actionText)
            val totalWidth = promptWidth + actionWidth
            val totalOffsetX = (pageWidth - totalWidth) / 2
            rect.left = totalOffsetX.roundToInt()
            rect.right = (totalWidth + totalOffsetX).roundToInt()
            //绘制圆角背景
            drawRoundedBackground(canvas, textPaint, rect, radius)
            textPaint.color = Colors.text
            canvas.drawText(promptText, totalOffsetX, textOffsetY.toFloat(), textPaint)
            textPaint.color = Colors.accent
            startX = totalOffsetX + promptWidth
            canvas.drawText(actionText, startX, textOffsetY.toFloat(), textPaint)
        }
        // Made from the label box height and moved to whiteboard coordinates below
        // validateContentBottom plus paddingNormal.
        val promptRect = Rect(startX.roundToInt(), 0, rect.right, rect.height())
        promptRect.offset(0, classSession.whiteboard.validateContentBottom + Deimens.paddingNormal)
        onPromptRect(promptRect)
        classSession.whiteboard.addImage(
                DrawImage(
                        bitmap,
                        drawType = DrawImage.DrawType.LOCAL
                )
        )
    }

    /**
     * Replaces a GradePromptBtn with the rated text at the button's top and full page width, drawn
     * with cancelable = true, then removes the button.
     */
    fun drawGradePrompt(addedImageNum: Int, gradePromptBtn: GradePromptBtn) {
        // Matches the height of the label box in the end strip, from paddingNormal to
        // imageNumHeight.
        val height = imageNumHeight - Deimens.paddingNormal
        val bitmap = PaletteBitmapPool.obtain(pageWidth, height, Bitmap.Config.RGB_565)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Colors.background)
        val gradeEndText = "第" + addedImageNum + "张内容讲解结束，并且你已经给学生打分！"
        val gradeEndWidth = textPaint.measureText(gradeEndText)
        val gradeEndOffsetX = (pageWidth - gradeEndWidth) / 2
        val rect = Rect(gradeEndOffsetX.roundToInt(), 0, (gradeEndWidth + gradeEndOffsetX).roundToInt(), height)
        val radius = rect.height() / 2f
        drawRoundedBackground(canvas, textPaint, rect, radius)
        val fontMetrics = textPaint.fontMetricsInt
        val textOffsetY = (height - fontMetrics.bottom - fontMetrics.top) / 2
        textPaint.color = Colors.text
        canvas.drawText(gradeEndText, gradeEndOffsetX, textOffsetY.toFloat(), textPaint)
        rect.offset(0, gradePromptBtn.rect.top)
        rect.left = 0
        rect.right = pageWidth
        classSession.whiteboard.addImage(
                DrawImage(
                        bitmap,
                        rect,
                        DrawImage.DrawType.LOCAL,
                        cancelable = true
                )
        )
        classSession.whiteboard.elementGroup.removeElement(gradePromptBtn)
    }

    /**
     * Fills the rect and caps it with circles of the given radius at both ends, so the label box
     * reaches radius pixels past the rect on each side.
     */
    private fun drawRoundedBackground(canvas: Canvas, paint: Paint, rect: Rect, radius: Float) {
        paint.color = Colors.labelBackground
        canvas.drawRect(rect, paint)
        canvas.drawCircle(rect.left.toFloat(), rect.exactCenterY(), radius, paint)
        canvas.drawCircle(rect.right.toFloat(), rect.exactCenterY(), radius, paint)
    }

    /**
     * Moves rect right by its radius so the left cap starts at the original left edge; margin is
     * added to textOffsetY because the rect starts margin pixels down the strip.
     */
    private fun drawDetailButton(canvas: Canvas, textPaint: TextPaint, text: String, rect: Rect, margin: Int) {
        val radius = rect.height() / 2f
        rect.offset(radius.roundToInt(), 0)
        drawRoundedBackground(canvas, textPaint, rect, radius)
        textPaint.textSize = fudaoActivity.resources.getDimension(R.dimen.T06)
        textPaint.color = Colors.accent
        val fontMetrics = textPaint.fontMetricsInt
        val textOffsetY = (rect.height() - fontMetrics.bottom - fontMetrics.top) / 2 + margin
        textPaint.textAlign = Paint.Align.LEFT
        canvas.drawText(text, rect.left.toFloat(), textOffsetY.toFloat(), textPaint)
    }

    private fun saveContentBottom() {
        bottomSaved = true
        savedContentBottom = classSession.whiteboard.validateContentBottom
    }

    /**
     * Does nothing unless a save is pending, and clears the flag, so later calls cannot reset the
     * whiteboard again.
     */
    fun restoreContentBottom() {
        if (!bottomSaved) {
            return
        }
        bottomSaved = false
        classSession.whiteboard.resetContentBottom(savedContentBottom)
    }

    fun showToast(msg: String) {
        fudaoActivity.toast(msg)
    }

    /**
     * Posted through runOnUiThread so it can be called from any thread.
     */
    fun showProgress() {
        fudaoActivity.runOnUiThread {
            progressBar.show()
        }
    }

    /**
     * Posted through runOnUiThread because the timeout callback, the Action and the callers may
     * not be on the UI thread.
     */
    fun hideProgress() {
        fudaoActivity.runOnUiThread {
            progressBar.dismiss()
        }
    }

}
