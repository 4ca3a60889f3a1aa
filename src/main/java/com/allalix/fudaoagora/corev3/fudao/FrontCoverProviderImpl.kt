/*
 * Renders a whiteboard front cover and uploads it. getCover loads the cover template through Glide
 * at its native size and stretches it onto a pooled RGB_565 bitmap. That bitmap takes the width of
 * page 0 and the scaled desktop height. Except for Subject.QA, it then draws the lesson and
 * teacher names at template coordinates scaled to the board. uploadCover writes the bitmap to a
 * cache file and waits for the data source upload, returning its string result. Both paths block
 * the calling thread, and Glide's get rejects the main thread.
 */
package com.allalix.fudaoagora.corev3.fudao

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
import com.allalix.fudao.Colors
import com.allalix.fudao.common.bitmapcompress.ImageCompressor
import com.allalix.fudao.common.cache.CacheUtils
import com.allalix.fudao.palette.cache.PaletteBitmapPool
import com.allalix.fudao.v3.classroom.ClassSession
import com.allalix.fudaoutil.util.ImageUtils
import com.allalix.hfs.fudao.datasource.di.kodeinConfig
import com.allalix.hfs.fudao.datasource.repositories.FudaoDataSource
import java.io.File
import org.kodein.di.direct
import org.kodein.di.generic.instance

class FrontCoverProviderImpl(val context: Context,
                             val classSession: ClassSession,
                             val subject: Subject,
                             var lessonName: String,
                             val teacherName: String,
                             val isSoftwareCheck: Boolean = false,
                             private val fudaoDataSource: FudaoDataSource = kodeinConfig().direct.instance()) : ClassSession.Whiteboard.FrontCoverProvider {

    /**
     * Created on first use and reused across calls; size, colour, alignment and boldness are reset
     * on every getCover.
     */
    private val textPaint by lazy { TextPaint(Paint.ANTI_ALIAS_FLAG) }

    private fun uploadBitmap(bitmap: Bitmap): String {
        // PNG keeps the alpha channel; opaque bitmaps go through the compressor as JPEG instead.
        val localFile = if (bitmap.hasAlpha()) {
            val file = File(CacheUtils.ensureFile("pic${System.currentTimeMillis()}.png"))
            ImageUtils.saveBitmapAsPng(file, bitmap)
            file
        } else {
            val file = File(CacheUtils.ensureFile("pic${System.currentTimeMillis()}.jpg"))
            ImageCompressor.compressToFile(bitmap, file)
            file
        }
        // blockingSingle waits for the upload; the finally block deletes the temp file whether it
        // succeeds or throws, and the catch rethrows unchanged.
        return try {
            fudaoDataSource.uploadFile(localFile).blockingSingle()
        } catch (e: Exception) {
            throw e
        } finally {
            localFile.delete()
        }
    }

    override fun getCover(): Bitmap {
        // Height is the desktop height times the whiteboard scale, truncated, e.g. 720 × 1.5 =
        // 1080.
        val boardSize = classSession.whiteboard.getPage(0).width
        val boardHeight = (classSession.roomInfo.getDesktopSize().y * classSession.whiteboard.scale).toInt()
        val templateBitmap = Glide.with(context)
                .asBitmap()
                .load(R.drawable.kejian_img_fengmian)
                .apply(RequestOptions()
                        .skipMemoryCache(true)
                )
                .submit(Int.MIN_VALUE, Int.MIN_VALUE).get()
        // Maps template pixel coordinates onto the board, e.g. a 1920 px board over a 1280 px
        // template gives 1.5.
        val ratio = boardSize * 1f / templateBitmap.width
        val bitmap = PaletteBitmapPool.obtain(boardSize, boardHeight, Bitmap.Config.RGB_565)
        val canvas = Canvas(bitmap)
        // The template is stretched to fill, so the text positions use the width ratio even when
        // the aspect ratios differ.
        canvas.drawBitmap(templateBitmap, null, Rect(0, 0, boardSize, boardHeight), null)
        PaletteBitmapPool.recycle(templateBitmap)
        if (subject == Subject.QA) {
            return bitmap
        }
        // All text metrics are template pixels times ratio, e.g. 30 × 1.5 = 45 px text.
        textPaint.textSize = 30 * ratio
        textPaint.color = Colors.colorFd177a
        textPaint.textAlign = Paint.Align.CENTER
        textPaint.isFakeBoldText = false
        val fontMetricsInt = textPaint.fontMetricsInt
        val nameWidth = textPaint.measureText(lessonName)
        val lessonNameY = 42 * ratio
        // Baseline offset that vertically centres text in a line box of lessonNameY; top is
        // negative, e.g. box 63, top −33, bottom 9 gives (63 − 9 + 33) / 2 = 43.5.
        val v = (lessonNameY - fontMetricsInt.bottom - fontMetricsInt.top) / 2
        val startY = 422 * ratio
        val lessonNameTextWidth = 658 * ratio//文字最大宽度
        val startX = 493 * ratio
        // Names wider than 658 template px are cut with an ellipsis; the property itself is
        // overwritten, so later covers start from the shortened name.
        if (nameWidth > lessonNameTextWidth) {
            lessonName = TextUtils.ellipsize(lessonName, textPaint, lessonNameTextWidth, TextUtils.TruncateAt.END).toString()
        }
        canvas.drawText(lessonName, startX, startY + v, textPaint)
        // The teacher line sits one line box plus 8 template px below the lesson name, centred on
        // the same x.
        canvas.drawText(teacherName, startX, startY + (lessonNameY + 8 * ratio) + v, textPaint)
        return bitmap
    }

    override fun uploadCover(bitmap: Bitmap): String {
        // Returns the uploaded file's string result; any upload exception reaches the caller.
        return uploadBitmap(bitmap)
    }
}
