/*
 * Builds a whiteboard cover image and uploads it. getCoverBitmap blocks while Glide loads the
 * cover drawable, stretches it into a pooled RGB_565 bitmap sized to page 0's width and the scaled
 * board height, then draws the lesson and teacher names at offsets scaled by a single factor.
 * createCoverUrl writes the bitmap to a cache file, blocks on the upload, and returns the
 * resulting string. Both calls block their thread.
 */
package com.allalix.fudaoagora.corev1.fudao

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
import com.allalix.fudao.bitmapcompress.ImageCompressor
import com.allalix.fudao.cache.CacheUtils
import com.allalix.fudao.palette.cache.PaletteBitmapPool
import com.allalix.fudao.util.ImageUtils
import com.allalix.fudao.v1.classroom.ClassSession
import com.allalix.hfs.fudao.datasource.di.fudaoKodein
import com.allalix.hfs.fudao.datasource.repositories.FudaoDataSource
import java.io.File
import org.kodein.di.direct
import org.kodein.di.generic.instance

/**
 * @className FrontCoverProviderImpl
 *
 * @classDescription 课件封面提供者
 */
class FrontCoverProviderImpl(
    val context: Context,
    val classSession: ClassSession,
    val subject: Subject,
    var lessonName: String,
    val teacherName: String,
    val displayFlag: Boolean = false,
    private val fudaoDataSource: FudaoDataSource = fudaoKodein().direct.instance()
) : ClassSession.Whiteboard.FrontCoverProvider {
    /**
     * A single paint is reused, and its size, colour and alignment are reset on every call.
     */
    private val textPaint by lazy { TextPaint(Paint.ANTI_ALIAS_FLAG) }
    override fun getCoverBitmap(): Bitmap {
        val page = classSession.whiteboard.getPageAt(0)
        val width = page.width
        // The board height is multiplied by the whiteboard scale and truncated to whole pixels.
        val height = (classSession.roomInfo.boardSize().y * classSession.whiteboard.scale).toInt()
        val futureTarget = Glide.with(context)
            .asBitmap()
            .load(R.drawable.kejian_img_fengmian)
            .apply(RequestOptions().e(true))
            .submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
        val bitmap = futureTarget.get()
        // The factor that converts drawable-pixel offsets to cover pixels. For example, a drawable
        // 1000 wide and a page 1500 wide give a rate of 1.5, a text size of 45 and a text top of
        // 633.
        val rate = 1f * width / bitmap.width
        val cover =
            PaletteBitmapPool.obtain(width, height, Bitmap.Config.RGB_565)
        val canvas = Canvas(cover)
        // A null source rectangle draws the whole drawable stretched into the destination, so its
        // aspect ratio is not kept.
        canvas.drawBitmap(bitmap, null, Rect(0, 0, width, height), null)
        PaletteBitmapPool.recycle(bitmap)
        // QA covers get only the background image.
        if (subject == Subject.QA) {
            return cover
        }
        //课程名字
        textPaint.textSize = 30 * rate
        textPaint.color = Colors.textColor()
        textPaint.textAlign = Paint.Align.CENTER
        textPaint.isFakeBoldText = false
        val fm = textPaint.fontMetricsInt
        val textWidth = textPaint.measureText(lessonName)
        val gap_height = 42 * rate
        // fm.top is negative, so this centres the baseline in a row of gap_height. For example, a
        // gap of 42 with top -30 and bottom 8 gives (42 - 8 + 30) / 2 = 32.
        val topPadding = (gap_height - fm.bottom - fm.top) / 2
        val top = 422 * rate
        val maxWidth = 658 * rate
        val startLeft = 493 * rate
        // Overwrites the lessonName property itself, so the property keeps the truncated text
        // after this call.
        if (textWidth > maxWidth) {
            lessonName = TextUtils.ellipsize(
                lessonName,
                textPaint,
                maxWidth,
                TextUtils.TruncateAt.END
            ).toString()
        }
        // Because the alignment is CENTER, startLeft is the text's horizontal centre. The teacher
        // name goes one row plus 8 * rate lower and is never ellipsized.
        canvas.drawText(
            lessonName,
            startLeft,
            top + topPadding,
            textPaint
        )
        //老师名字
        canvas.drawText(
            teacherName,
            startLeft,
            top + (gap_height + 8 * rate) + topPadding,
            textPaint
        )
        return cover
    }

    override fun createCoverUrl(bitmap: Bitmap): String {
        return saveAndUpload(bitmap)
    }

    private fun saveAndUpload(bitmap: Bitmap): String {
        val file: File
        // Bitmaps with alpha are saved as PNG, others are compressed to JPEG. The file name comes
        // from the current time in milliseconds.
        if (bitmap.hasAlpha()) {
            file = File(CacheUtils.getCachePath("pic${System.currentTimeMillis()}.png"))
            ImageUtils.saveBitmap(file, bitmap)

        } else {
            file = File(CacheUtils.getCachePath("pic${System.currentTimeMillis()}.jpg"))
            ImageCompressor.compress(bitmap, file)
        }
        // blockingSingle blocks until the upload emits and rethrows any error. The finally block
        // deletes the temporary file either way.
        try {
            return fudaoDataSource.uploadFile(file).blockingSingle()
        } finally {
            file.delete()
        }
    }
}
