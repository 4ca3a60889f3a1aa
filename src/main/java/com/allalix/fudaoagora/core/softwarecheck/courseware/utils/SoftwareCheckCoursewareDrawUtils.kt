/*
 * Places courseware images, with numbered header and footer strips, onto the class whiteboard
 * during a software check. Each public draw entry shows a progress dialog and builds a Flowable of
 * an upload result paired with a bitmap. Along that chain the upload id is bound to the next page
 * number, then drawHeaderFooter draws a footer for the previous image and a header for the new
 * one. prepareBitmap then scales the bitmap to the page width and adds it to the whiteboard.
 * pageNumber is shared state: bindImage uses pageNumber + 1 because drawImageHeader increments it
 * afterwards, so the id and the header number match.
 */
package com.allalix.fudaoagora.core.softwarecheck.courseware.utils

import android.app.ProgressDialog
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.text.TextPaint

import com.aifudaolib.R
import com.allalix.fudao.Colors
import com.allalix.fudao.Deimens
import com.allalix.fudao.api.resource.ImageEvent
import com.allalix.fudao.api.resource.ResourceApi
import com.allalix.fudao.classroom.ClassSession
import com.allalix.fudao.palette.DrawImage
import com.allalix.fudao.palette.DrawImageURL
import com.allalix.fudao.palette.cache.PaletteBitmapPool
import com.allalix.fudao.palette.element.BaseElement
import com.allalix.fudao.log.EventCollector
import com.allalix.fudaoagora.FudaoParamStore
import com.allalix.fudaoagora.core.fudao.ClassAdapter
import com.allalix.fudaoagora.core.fudao.FudaoActivity
import com.allalix.fudaoagora.core.fudao.QuestionHelper
import com.allalix.fudaoagora.core.fudao.courseware.cwview.CoursewareView
import com.allalix.fudaoagora.core.fudao.courseware.element.GradePromptBtn
import com.allalix.fudaoagora.core.fudao.tools.AnswerQuestionTool
import com.allalix.fudaoagora.core.fudao.tools.RateTool
import com.allalix.fudaoagora.core.softwarecheck.SoftwareCheckUploadResourceHelper
import com.allalix.hfs.fudao.datasource.channel.api.entities.ResourcePkg
import com.allalix.hfs.fudao.datasource.channel.api.entities.UploadResult
import com.allalix.hfs.fudao.tools.BitmapHelper

import com.alibaba.android.arouter.launcher.ARouter

import io.reactivex.Flowable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Action
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

import kotlin.math.roundToInt

import org.jetbrains.anko.dip

import timber.log.Timber

/**
 * Every subscription made here is added to compositeDisposable, which callers can also reach
 * because it is a public property.
 */
class SoftwareCheckCoursewareDrawUtils(private val fudaoActivity: FudaoActivity,
                                       private val classAdapter: ClassAdapter,
                                       private val classSession: ClassSession,
                                       val compositeDisposable: CompositeDisposable) {

    /**
     * Width of whiteboard page 0, read on first use, so that page must exist by then; it is the
     * decode target width and the width of every strip bitmap.
     */
    private val pageWidth by lazy {
        classSession.whiteboard.getPageAt(0).width
    }

    private val rateTool: RateTool by lazy {
        fudaoActivity.fudaoView.rateTool
    }

    private val questionTool: AnswerQuestionTool by lazy {
        fudaoActivity.fudaoView.answerQuestionTool
    }

    private val softwareCheckCoursewareView: CoursewareView by lazy {
        fudaoActivity.fudaoView.coursewareView
    }

    private val resourceApi: ResourceApi by lazy {
        ARouter.a().a(ResourceApi::class.java)
    }

    private val questionHelper by lazy {
        QuestionHelper(classSession, rateTool, questionTool, fudaoActivity.isTeacher)
    }

    /**
     * Not lazy, so uiScheduler() is called on fudaoActivity while this object is being
     * constructed.
     */
    private val uiScheduler = fudaoActivity.uiScheduler()

    private val uploadHelper: SoftwareCheckUploadResourceHelper by lazy {
        SoftwareCheckUploadResourceHelper()
    }

    /**
     * Count of headers drawn so far; it is 0 before any image, so the first header reads image 1.
     */
    private var pageNumber: Int = 0

    /**
     * Lets callers read or reset the count; a new value changes both the next header number and
     * the id binding (value + 1).
     */
    var pageNumberValue: Int
        get() = pageNumber
        set(value) {
            pageNumber = value
        }

    /**
     * Height of one header strip in pixels (40dp); footer bitmaps are twice this tall.
     */
    private val imageNumHeight: Int by lazy {
        fudaoActivity.dip(40)
    }

    /**
     * Shared by every drawing method, which set color, size and alignment before use; settings
     * carry over, e.g. drawGradePrompt measures text with whatever size was last set.
     */
    private val textPaint by lazy {
        TextPaint(TextPaint.ANTI_ALIAS_FLAG)
    }

    /**
     * When false, the next drawHeaderFooter skips the previous image's footer; drawHeaderFooter
     * sets it back to true, so the skip lasts one call.
     */
    private var headerEnabled = true

    /**
     * Content bottom saved just before headers are drawn; restoreContentBottom resets the
     * whiteboard to it.
     */
    private var savedContentBottom = 0
    /**
     * Guards restoreContentBottom so each save is restored at most once.
     */
    private var contentBottomSaved = false

    /**
     * Built on first show; cancelling it calls into the shared compositeDisposable.
     */
    private val progressBar by lazy {
        ProgressDialog(fudaoActivity).apply {
            setMessage("正在绘制中。。。")
            setOnCancelListener {
                compositeDisposable.a()
            }
        }
    }

    fun setHeaderEnabled(value: Boolean) {
        headerEnabled = value
    }

    fun isHeaderEnabled() = headerEnabled


    /**
     * Subscribes with rxkotlin's order (onError, onComplete, onNext): errors are logged and run
     * onError, completion runs onSuccess, and each item is sized and added to the whiteboard. An
     * Action that hides the progress dialog is also attached to the stream. The format is PNG when
     * the url contains ".png", otherwise JPEG.
     */
    private fun prepareBitmap(bitmapSource: Flowable<Pair<UploadResult, Bitmap>>, onError: (() -> Unit)? = null,
                              onSuccess: (() -> Unit)? = null) {
        bitmapSource.a(uiScheduler).a(Action {
            hideProgress()
        }).subscribeBy({
            Timber.e(it)
            onError?.invoke()
        }, {
            onSuccess?.invoke()
        }, {
            // Scale images wider than the page down to the page width
            val rect = Rect(0, 0, it.second.width, it.second.height)
            // Only width is limited. Example: a 2000x1000 bitmap on a 1000-wide page gives d = 0.5
            // and a 1000x500 rect; a 600x2000 bitmap keeps its size.
            if (rect.right > pageWidth) {
                val d = pageWidth * 1.0 / rect.right
                rect.right = pageWidth
                rect.bottom = (rect.bottom * d).toInt()
            }
            val url = DrawImageURL(it.first.url, it.second, rect, false,
                    if (it.first.url.contains(".png")) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG)
            val bitmap = url.bitmap
            // With no bitmap nothing is added, yet completion still runs onSuccess.
            if (bitmap != null) {
                // RGB_565 has no alpha channel, so transparent PNG pixels are composed over white
                // before copying.
                if (url.format == Bitmap.CompressFormat.PNG) {
                    // Flatten the PNG onto a white background
                    val bitmap1 = PaletteBitmapPool.obtain(bitmap.width,
                            bitmap.height,
                            Bitmap.Config.RGB_565)
                    val canvas = Canvas(bitmap1)
                    canvas.drawColor(Color.WHITE)
                    canvas.drawBitmap(bitmap, 0F, 0F, null)
                    canvas.save()
                    canvas.restore()
                    // Keeps the original url, rect, lock flag and format but carries the flattened
                    // bitmap.
                    val url2 = DrawImageURL(url.url, bitmap1,
                            url.rect, url.isLocked, url.format)
                    classSession.whiteboard.addImageUrl(url2)
                } else {
                    classSession.whiteboard.addImageUrl(url)
                }
            }
        }).addTo(compositeDisposable)

    }

    /**
     * Accepts either a local path or an http URL; rotation and flip go to the decoder. An error
     * shows the "image is empty" toast, and completion restores the content bottom.
     */
    fun drawLocalImage(path: String, rotation: Int = 0, flip: Boolean = false) {
        showProgress()
        val flowable = handleUrlOrPathImage(path, rotation, flip)
        prepareBitmap(flowable, {
            showToast("图片为空，不能发送到课堂")
        }, {
            restoreContentBottom()
        })
    }

    /**
     * The upstream already supplies the upload result and bitmap, so no upload happens here; only
     * the id binding and the header drawing are chained on.
     */
    fun drawLocalImage(upstream: Flowable<Pair<UploadResult, Bitmap>>) {
        showProgress()
        val flowable = upstream.a(Schedulers.b()).o {
            questionHelper.bindImage(it.first.id, pageNumber + 1)
            it
        }.a(uiScheduler).o {
            drawHeaderFooter(false, false)
            it
        }
        prepareBitmap(flowable, {
            showToast("图片为空，不能发送到课堂")
        }, {
            restoreContentBottom()
        })
    }

    /**
     * Source order: an in-memory bitmap is uploaded first, then a path image, else the event
     * source is decoded and uploaded. An event with both a bitmap and isPathImage set uses the
     * bitmap.
     */
    fun drawImageEvent(imageEvent: ImageEvent) {
        showProgress()
        val flowable: Flowable<Pair<UploadResult, Bitmap>>

        if (imageEvent.bitmap != null) {
            flowable = uploadBitmap(imageEvent.bitmap!!)
        } else if (imageEvent.isPathImage) {
            flowable = handleUrlOrPathImage(imageEvent.path, flip = imageEvent.flip)
        } else {
            flowable = loadImageEventBitmap(imageEvent)
        }


        prepareBitmap(flowable, {
            showToast("图片为空，不能发送到课堂")
        }, {
            restoreContentBottom()
        })
    }

    /**
     * Same chain as the upstream drawLocalImage, but it also shows a package in the courseware
     * view. Success shows pkg itself; an error shows the page package built from sPkg.index - 1
     * and also hides the progress dialog directly.
     */
    fun drawPdf(upstream: Flowable<Pair<UploadResult, Bitmap>>, pkg: ResourcePkg) {
        showProgress()
        val flowable = upstream.a(Schedulers.b()).o {
            questionHelper.bindImage(it.first.id, pageNumber + 1)
            it
        }.a(uiScheduler).o {
            drawHeaderFooter(false, false)
            it
        }
        prepareBitmap(flowable, {
            hideProgress()
            softwareCheckCoursewareView.showPkg(resourceApi.getPagePkg(pkg.sPkg.index - 1, pkg))
            showToast("图片为空，不能发送到课堂")
        }, {
            softwareCheckCoursewareView.showPkg(pkg)
            restoreContentBottom()
        })
    }

    /**
     * Pairs the upload result with the original bitmap, not a re-decoded one, and binds the id to
     * pageNumber + 1, the number the coming header will show.
     */
    private fun uploadBitmap(bitmap: Bitmap): Flowable<Pair<UploadResult, Bitmap>> {
        return uploadHelper.uploadBitmap(bitmap).o {
            questionHelper.bindImage(it.id, pageNumber + 1)
            Pair(it, bitmap)
        }.a(uiScheduler).o {
            drawHeaderFooter(false, false)
            it
        }
    }

    /**
     * Decodes imageEvent.source scaled to pageWidth with rotation 0 and the event's flip, then
     * uploads that decoded bitmap.
     */
    private fun loadImageEventBitmap(imageEvent: ImageEvent): Flowable<Pair<UploadResult, Bitmap>> {
        val flowable = Flowable.c {
            BitmapHelper.decodeBitmap(fudaoActivity, imageEvent.source, pageWidth, 0, imageEvent.flip)
        }.c(Schedulers.b()).i {
            uploadHelper.uploadBitmap(it).o { result ->
                questionHelper.bindImage(result.id, pageNumber + 1)
                Pair(result, it)
            }
        }.a(uiScheduler).o {
            drawHeaderFooter(false, false)
            it
        }
        return flowable
    }

    /**
     * A path containing "http" anywhere is not uploaded: it is wrapped in an UploadResult with a
     * fixed id and the path as url, then decoded. Any other path is decoded and then uploaded.
     * Both branches then bind the id and draw the header.
     */
    private fun handleUrlOrPathImage(path: String, rotation: Int = 0, flip: Boolean = false): Flowable<Pair<UploadResult, Bitmap>> {
        val flowable = (if (path.contains("http")) {
            Flowable.a(UploadResult("110", path)).a(Schedulers.b()).o {
                val bitmap = BitmapHelper.decodeBitmap(fudaoActivity, path, pageWidth, rotation, flip)
                Pair(it, bitmap)
            }
        } else {
            Flowable.c {
                BitmapHelper.decodeBitmap(fudaoActivity, path, pageWidth, rotation, flip)
            }.c(Schedulers.b()).i {
                uploadHelper.uploadBitmap(it).o { result ->
                    Pair(result, it)
                }
            }
        }).a(Schedulers.b()).o {
            questionHelper.bindImage(it.first.id, pageNumber + 1)
            it
        }.a(uiScheduler).o {
            drawHeaderFooter(false, false)
            it
        }
        return flowable
    }

    /**
     * The content bottom is saved before the canDraw check, so the later restore still runs even
     * when nothing is drawn. In that case pageNumber does not change, and the next image binds to
     * the same number.
     */
    private fun drawHeaderFooter(title: Boolean, last: Boolean, onDrawDetail: (Rect) -> Unit = {}) {
        saveContentBottom()
        if (!classAdapter.canDraw()) {
            return
        }

        // Captured so the grade click handler keeps this image's index after pageNumber moves on.
        val n = pageNumber
        // n + 1 counts the image whose header is about to be drawn.
        rateTool.setImageCount(n + 1)

        // A footer is drawn only once an image already exists and the header flag is on. Example:
        // with pageNumber 2, image 2 gets its footer, then the header reads image 3.
        if (n > 0 && headerEnabled) {
            rateTool.finishImage(n)
            rateTool.showRate(n)
            // Close the previous image with a footer that carries a grade prompt button
            drawLastImageEnd(rateTool.isRated(n)) {
                val gradePromptBtn = GradePromptBtn(it)
                gradePromptBtn.setOnClickListener(object : BaseElement.OnClickListener {
                    override fun onClick() {
                        EventCollector.collect("course_skjm_Bljdf")
                        // After rating, the footer is redrawn as graded and the button is removed.
                        rateTool.rate(n) {
                            drawGradePrompt(n, gradePromptBtn)
                        }
                    }
                })
                classSession.whiteboard.elementGroup.addElement(gradePromptBtn)
                FudaoParamStore.instance.saveGradeRect(it, n)
            }
        }
        headerEnabled = true
        drawImageHeader(title, last, onDrawDetail)
    }

    /**
     * Draws the header twice from one bitmap. A copy holding the label and the optional hint is
     * added as REMOTE. The original then has its hint area painted over and may get a detail
     * button, and is added as LOCAL.
     */
    private fun drawImageHeader(withHint: Boolean, withDetail: Boolean, onDrawDetailListener: (Rect) -> Unit = {}) {
        val bitmap = PaletteBitmapPool.obtain(pageWidth,
                imageNumHeight, Bitmap.Config.RGB_565)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Colors.background)
        textPaint.strokeWidth = 1F
        textPaint.color = Colors.lineColor
        canvas.drawLine(0F, 1F, pageWidth.toFloat(), 1F, textPaint)
        canvas.drawLine(0F, imageNumHeight - 1F, pageWidth.toFloat(),
                (imageNumHeight - 1).toFloat(), textPaint)
        textPaint.textSize = fudaoActivity.resources.getDimension(R.dimen.T06)
        textPaint.color = Colors.textColor
        val fontMetricsInt = textPaint.fontMetricsInt
        // Baseline that centres text vertically; top is negative. Example: height 120, top -30,
        // bottom 8 gives (120 - 8 + 30) / 2 = 71.
        val offY = (imageNumHeight - fontMetricsInt.bottom - fontMetricsInt.top) / 2
        textPaint.textAlign = Paint.Align.LEFT
        // Incremented before the label is built, so the label, FudaoParamStore and later footers
        // all use the new number.
        pageNumber++
        val s = "第" + pageNumber + "张"
        FudaoParamStore.instance.setImageNum(pageNumber)
        val ld = Deimens.spacing.toFloat()
        canvas.drawText(s, ld, offY.toFloat(), textPaint)
        val textWidth = textPaint.measureText(s).toInt()
        // Hint and detail button start after the label plus two spacings.
        val left = textWidth + Deimens.spacing * 2
        if (withHint) {
            canvas.drawText("本题支持在线选项，做完后请选择答案", left.toFloat(), offY.toFloat(), textPaint)
        }
        // The copy is taken before the hint is covered, so only the REMOTE image keeps it.
        classSession.whiteboard.addImage(DrawImage(Bitmap.createBitmap(bitmap),
                drawType = DrawImage.DrawType.REMOTE))
        if (withHint) {
            textPaint.color = Colors.background
            canvas.drawRect(Rect(left, 2, pageWidth, imageNumHeight - 2),
                    textPaint)
        }
        if (withDetail) {
            val detailWidth = textPaint.measureText("查看详情").toInt()
            val offX = Deimens.smallSpacing
            val rectF = Rect(left, offX, detailWidth + left,
                    imageNumHeight - offX)
            drawDetailButton(canvas, textPaint, "查看详情", Rect(rectF), offX)
            // drawDetailButton shifts its rect right by the radius (half the height), and the
            // right cap adds another radius, so the tappable area is widened by one full height.
            rectF.right += rectF.height()
            // Converts strip coordinates to whiteboard coordinates, since the strip is added at
            // the current content bottom.
            rectF.offset(0, classSession.whiteboard.validateContentBottom)
            onDrawDetailListener(rectF)
        }
        classSession.whiteboard.addImage(DrawImage(bitmap,
                drawType = DrawImage.DrawType.LOCAL))
    }

    /**
     * Builds a footer two strips tall for image pageNumber. The REMOTE copy shows only the
     * end-of-explanation bar. The LOCAL version is cleared and redrawn either with the graded
     * text, or with the not-graded text and a link in linkColor.
     */
    private fun drawLastImageEnd(hasGradePrompt: Boolean, onDrawDetail: (Rect) -> Unit = {}) {
        val n = pageNumber
        val h = imageNumHeight
        val rectHeight = h * 2
        val bitmap = PaletteBitmapPool.obtain(pageWidth,
                rectHeight, Bitmap.Config.RGB_565)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Colors.footerBackground)
        textPaint.color = Colors.lineColor
        canvas.drawLine(0F, 1F, pageWidth.toFloat(), 1F, textPaint)

        textPaint.textSize = fudaoActivity.resources.getDimension(R.dimen.T06)
        val fontMetricsInt = textPaint.fontMetricsInt
        // Deimens.spacing is added because the bar starts that far down the bitmap, which keeps
        // the text centred in the bar.
        val offY = (imageNumHeight - fontMetricsInt.bottom -
                fontMetricsInt.top + Deimens.spacing) / 2
        textPaint.textAlign = Paint.Align.LEFT
        val s = "第" + n + "张内容讲解结束"
        var tWidth = textPaint.measureText(s)
        var textWidth = tWidth
        var left = (pageWidth - textWidth) / 2
        var right = left + textWidth
        val rect = Rect(left.roundToInt(), Deimens.spacing, right.roundToInt(), imageNumHeight)
        val radius = rect.height() / 2f

        drawCappedBar(canvas, textPaint, rect, radius)

        val barX: Float
        textPaint.color = Colors.textColor
        canvas.drawText(s, left, offY.toFloat(), textPaint)
        classSession.whiteboard.addImage(DrawImage(Bitmap.createBitmap(bitmap),
                drawType = DrawImage.DrawType.REMOTE))

        textPaint.color = Colors.background
        // Clears rows 2 to rectHeight - 2, keeping the top line drawn earlier.
        canvas.drawRect(Rect(0, 2, pageWidth, rectHeight - 2), textPaint)
        if (hasGradePrompt) {
            val end = "，并且你已经给学生打分！"
            val s1 = s + end
            textWidth = textPaint.measureText(s1)
            left = (pageWidth - textWidth) / 2
            right = left + textWidth
            rect.left = left.roundToInt()
            rect.right = right.roundToInt()
            drawCappedBar(canvas, textPaint, rect, radius)
            textPaint.color = Colors.textColor
            canvas.drawText(s1, left, offY.toFloat(), textPaint)
            barX = left
        } else {
            val end = "，但你还没有给学生打分，"
            val s1 = s + end
            val s2 = "立即打分>"
            tWidth = textPaint.measureText(s1)
            textWidth = tWidth + textPaint.measureText(s2)
            left = (pageWidth - textWidth) / 2
            right = left + textWidth
            rect.left = left.roundToInt()
            rect.right = right.roundToInt()
            drawCappedBar(canvas, textPaint, rect, radius)
            textPaint.color = Colors.textColor
            canvas.drawText(s1, left, offY.toFloat(), textPaint)
            textPaint.color = Colors.linkColor
            canvas.drawText(s2, left + tWidth, offY.toFloat(), textPaint)
            barX = left + tWidth
        }

        // Runs from barX (link start, or text start when graded) to the bar's right edge, one bar
        // high, then is moved below the content bottom by the bar's top offset.
        val rectF = Rect(barX.roundToInt(), 0, rect.right, rect.height())
        rectF.offset(0, classSession.whiteboard.validateContentBottom + Deimens.spacing)
        onDrawDetail(rectF)
        classSession.whiteboard.addImage(DrawImage(bitmap,
                drawType = DrawImage.DrawType.LOCAL))
    }

    /**
     * Draws the graded bar for image i. It is moved to the button's top, widened to page width and
     * added with replace set, and then the button is removed.
     */
    fun drawGradePrompt(i: Int, gradePromptBtn: GradePromptBtn) {
        val height = imageNumHeight - Deimens.spacing
        val bitmap = PaletteBitmapPool.obtain(pageWidth, height,
                Bitmap.Config.RGB_565)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Colors.background)

        val s = "第" + i + "张内容讲解结束，并且你已经给学生打分！"
        val tWidth = textPaint.measureText(s)
        val left = (pageWidth - tWidth) / 2
        val right = left + tWidth
        val rect = Rect(left.roundToInt(), 0, right.roundToInt(), height)
        drawCappedBar(canvas, textPaint, rect, rect.height() / 2F)
        val centerY = textPaint.fontMetricsInt.run {
            (height - bottom - top) / 2
        }

        textPaint.color = Colors.textColor
        canvas.drawText(s, left, centerY.toFloat(), textPaint)

        // Cover the grade prompt button area with the "already graded" bar
        rect.offset(0, gradePromptBtn.rect.top)
        // Full page width matches the bitmap width, so the replaced area is the whole row.
        rect.left = 0
        rect.right = pageWidth
        classSession.whiteboard.addImage(DrawImage(bitmap, rect,
                DrawImage.DrawType.LOCAL, replace = true))
        classSession.whiteboard.elementGroup.removeElement(gradePromptBtn)

    }

    /**
     * A rectangle with a circle centred on each vertical edge makes a pill; each cap extends one
     * radius past the rect. textPaint is left set to barColor.
     */
    private fun drawCappedBar(canvas: Canvas, textPaint: Paint, rect: Rect, radius: Float) {
        textPaint.color = Colors.barColor
        canvas.drawRect(rect, textPaint)
        canvas.drawCircle(rect.left.toFloat(), rect.exactCenterY(), radius, textPaint)
        canvas.drawCircle(rect.right.toFloat(), rect.exactCenterY(), radius, textPaint)
    }

    /**
     * Moves the given rect right by the radius so the left cap starts at the original left edge;
     * this changes the caller's rect, which is why drawImageHeader passes a copy.
     */
    private fun drawDetailButton(canvas: Canvas, textPaint: TextPaint, s: String, rect: Rect, offX: Int) {
        var offX1 = offX
        val radius = (rect.height().toFloat()) / 2
        rect.offset(radius.roundToInt(), 0)
        drawCappedBar(canvas, textPaint, rect, radius)
        textPaint.textSize = fudaoActivity.resources.getDimension(R.dimen.T06)
        textPaint.color = Colors.linkColor
        val fontMetricsInt = textPaint.fontMetricsInt
        // The baseline is offX plus the centering offset inside the rect, because the rect starts
        // offX below the strip top.
        offX1 += (rect.height() - fontMetricsInt.bottom - fontMetricsInt
                .top) / 2
        textPaint.textAlign = Paint.Align.LEFT
        canvas.drawText(s, rect.left.toFloat(), offX1.toFloat(), textPaint)

    }

    /**
     * Called at the start of drawHeaderFooter, before any header or footer height is added.
     */
    private fun saveContentBottom() {
        savedContentBottom = classSession.whiteboard.validateContentBottom
        contentBottomSaved = true
    }

    /**
     * Does nothing without a prior save; clearing the flag makes a second call a no-op.
     */
    fun restoreContentBottom() {
        if (!contentBottomSaved) {
            return
        }
        contentBottomSaved = false
        classSession.whiteboard.resetContentBottom(savedContentBottom)
    }

    fun showToast(msg: String) {
        fudaoActivity.toast(msg)
    }

    /**
     * runOnUiThread lets this be called from any thread.
     */
    fun showProgress() {
        fudaoActivity.runOnUiThread() {
            progressBar.show()
        }
    }

    fun hideProgress() {
        fudaoActivity.runOnUiThread {
            progressBar.dismiss()
        }
    }

    companion object {
        const val MODE_FIRST = 1
        const val MODE_SECOND = 2
        const val MODE_THIRD = 3
    }
}
