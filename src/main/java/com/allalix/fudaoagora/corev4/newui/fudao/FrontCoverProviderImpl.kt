/*
 * Builds a lesson cover by stretching a template drawable to the size of the whiteboard's first
 * page and writing the lesson and teacher names on it, and uploads a cover bitmap as a temporary
 * file. coverBitmap blocks the calling thread on the image load, and saveCover blocks it on the
 * upload. Text positions are constants multiplied by the ratio of page width to template width, so
 * the layout follows the page size.
 */
package com.allalix.fudaoagora.corev4.newui.fudao

import com.allalix.fudaoagora.corev1.fudao.Subject

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.text.TextPaint
import android.text.TextUtils
import com.aifudaolib.R
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.allalix.fudao.Colors
import com.allalix.fudao.common.bitmapcompress.ImageCompressor
import com.allalix.fudao.common.cache.CacheUtils
import com.allalix.fudao.palette.cache.PaletteBitmapPool
import com.allalix.fudao.palette.v4_newui.Page
import com.allalix.fudao.v4.newui.NewUIClassSession
import com.allalix.fudaoutil.util.ImageUtils
import com.allalix.hfs.fudao.datasource.di.kodeinConfig
import com.allalix.hfs.fudao.datasource.repositories.FudaoDataSource
import java.io.File
import org.kodein.di.direct
import org.kodein.di.generic.instance

/**
 * Desc: 生成并上传课程封面
 *
 */
class FrontCoverProviderImpl constructor(
    val context: Context, val classSession: NewUIClassSession, val subject: Subject,
    var lessonName: String, val teacherName: String,
    val isSoftwareCheck: Boolean = false,
    private val fudaoDataSource: FudaoDataSource = kodeinConfig.direct.instance()

) : NewUIClassSession.Whiteboard.FrontCoverProvider {

    /**
     * Created once and reused, so every paint property the cover needs is set again on each call.
     */
    private val textPaint by lazy { TextPaint(Paint.ANTI_ALIAS_FLAG) }

    /**
     * Bitmaps with alpha are saved as PNG and others are compressed to JPEG, under a timestamped
     * cache name. The file is deleted in finally whether or not the upload throws, and the string
     * emitted by uploadFile is returned.
     */
    private fun uploadBitmap(bitmap: Bitmap): String {
        var file = if (bitmap.hasAlpha()) {
            File(CacheUtils.ensureFile("pic${System.currentTimeMillis()}.png")).apply {
                ImageUtils.saveBitmapAsPng(this, bitmap)
            }
        } else {
            File(CacheUtils.ensureFile("pic${System.currentTimeMillis()}.jpg")).apply {
                ImageCompressor.compressToFile(bitmap, this)
            }
        }
        try {
            return fudaoDataSource.uploadFile(file).blockingSingle()
        } finally {
            file.delete()
        }
    }

    override val coverBitmap: Bitmap get() {
        val page: Page = classSession.whiteboard.getPage(0)
        val width: Int = page.width
        // Desktop height scaled like the page, then truncated; for example, 1000 × 0.8 gives 800.
        val height = (classSession.roomInfo.desktopSize.y *
                classSession.whiteboard.scale).toInt()
        val future = Glide.with(context)
            .asBitmap()
            .load(R.drawable.kejian_img_fengmian)
            .apply(
                RequestOptions()
                    .skipMemoryCache(true)
            )
            .submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
        val bitmap = future.get() as Bitmap
        // For example, a page 1080 wide and a template 1200 wide give 0.9, so text size 30 becomes
        // 27.
        val scale: Float = (width * 1.0f / bitmap.width)

        // RGB_565 has no alpha channel, so passing this result to saveCover takes the JPEG path.
        val dst = PaletteBitmapPool.obtain(width, height, Bitmap.Config.RGB_565)
        val canvas = Canvas(dst)
        // A null source rect draws the whole template, stretched to the target without keeping its
        // aspect ratio.
        canvas.drawBitmap(bitmap, null, Rect(0, 0, width, height), null)

        // The template goes back to the image library, so it must not be used after this.
        Glide.with(context).clear(future)

        // QA subject covers carry no text.
        if (subject == Subject.QA) {
            return dst
        }

        textPaint.textSize = scale * 30
        textPaint.color = Colors.textColor()
        textPaint.textAlign = Paint.Align.CENTER
        textPaint.isFakeBoldText = false
        val metrics: Paint.FontMetricsInt = textPaint.fontMetricsInt;
        val teacherTextWidth = textPaint.measureText(lessonName);
        // Centers the baseline in a box of height 42·scale that starts at 422·scale, because top
        // is negative; for example, scale 1, top −30 and bottom 8 give (42 − 8 + 30) / 2 + 422 =
        // 454.
        val startBaseLineY: Float =
            (scale * 42 - metrics.bottom - metrics.top) / 2 + scale * 422
        val centerX =
            scale * 493
        var maxTextWidth = scale * 658
        // Only the lesson name is shortened with an ending ellipsis, and the teacher name is drawn
        // at full length. Because lessonName is a property, the shortened text stays for later
        // calls.
        if (teacherTextWidth > maxTextWidth) {
            lessonName = TextUtils.ellipsize(
                lessonName,
                textPaint,
                maxTextWidth,
                TextUtils.TruncateAt.END
            ).toString()
        }
        canvas.drawText(lessonName, centerX, startBaseLineY, textPaint)
        // The teacher line sits one box height plus 8·scale below the lesson line.
        canvas.drawText(
            teacherName,
            centerX,
            startBaseLineY + scale * 42 + scale * 8,
            textPaint
        )
        return dst
    }

    override fun saveCover(bitmap: Bitmap): String {
        return uploadBitmap(bitmap)
    }
}
