/*
 * Builds a cover image for the whiteboard and uploads images. getCoverBitmap loads a background
 * drawable synchronously with Glide and stretches it into a pooled bitmap that is as wide as the
 * first page and as tall as the room height times the zoom. It then draws the lesson name and
 * teacher name on it, except for QA. uploadCover writes a bitmap to a timestamped cache file,
 * uploads it with a blocking call, returns the data source's string and deletes the file. Glide's
 * get and blockingSingle both block, so both methods must run off the main thread.
 */
package com.allalix.fudaoagora.core.fudao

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
import com.allalix.fudao.classroom.ClassSession
import com.allalix.fudao.palette.cache.PaletteBitmapPool
import com.allalix.fudao.util.ImageUtils
import com.allalix.hfs.fudao.datasource.di.fudaoKodein
import com.allalix.hfs.fudao.datasource.repositories.FudaoDataSource
import java.io.File
import org.kodein.di.direct
import org.kodein.di.generic.instance

class FrontCoverProviderImpl(val context: Context,
                             val classSession: ClassSession,
                             val subject: Subject,
                             var lessonName: String,
                             val teacherName: String,
                             val showTeacher: Boolean = false,
                             private val fudaoDataSource: FudaoDataSource = fudaoKodein.direct.instance<FudaoDataSource>())
    : ClassSession.Whiteboard.FrontCoverProvider {

    /**
     * Shared across calls, and every setting is overwritten at the start of each call.
     */
    private val textPaint: TextPaint by lazy { TextPaint(Paint.ANTI_ALIAS_FLAG) }

    override fun getCoverBitmap(): Bitmap {
        val pdfPage = classSession.whiteboard.getPageAt(0)
        val width = pdfPage.width
        // The width and height come from different sources, so the background is stretched to fill
        // them rather than keeping its aspect ratio.
        val height = (classSession.roomInfo.size.y * classSession.whiteboard.zoom).toInt()
        val bitmap = Glide
                .with(context)
                .asBitmap()
                .load(R.drawable.kejian_img_fengmian)
                .apply(RequestOptions()
                        .e(true))
                .b(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                .get()

        // Scales background-pixel layout values to the cover. For example, a 1000 px background on
        // a 2000 px page gives 2.0, so the text size becomes 60 and the first line sits at y 844.
        val pic_w_1042 = width * 1.0f / bitmap.width
        val cover = PaletteBitmapPool.get(width, height, Bitmap.Config.RGB_565)
        val canvas = Canvas(cover)
        val rect = Rect(0, 0, width, height)
        canvas.drawBitmap(bitmap, null, rect, null)
        // The source bitmap is handed to the pool once drawn and must not be touched afterwards.
        PaletteBitmapPool.put(bitmap)
        if (subject == Subject.QA) return cover
        textPaint.let {
            it.textSize = 30 * pic_w_1042
            it.color = Colors.textColor()
            it.textAlign = Paint.Align.CENTER
            it.isFakeBoldText = false
            val fontMetricsInt = it.fontMetricsInt
            val lessonW = it.measureText(lessonName)
            val lineHeight = 42 * pic_w_1042
            // Centres the glyph box within lineHeight. With lineHeight 42, top -30 and bottom 8,
            // the offset is (42 - 8 + 30) / 2 = 32.
            val lineOffset = (lineHeight - fontMetricsInt.bottom - fontMetricsInt.top) / 2
            val y = 422 * pic_w_1042
            val maxLessonW = 658 * pic_w_1042
            val centerX = 493 * pic_w_1042
            // lessonName is a var property, so the ellipsized text replaces it and later calls
            // start from the shortened name. The teacher name is never ellipsized.
            lessonName = if (lessonW > maxLessonW) {
                TextUtils.ellipsize(lessonName, it, maxLessonW, TextUtils.TruncateAt.END).toString()
            } else {
                lessonName
            }
            // lesson name
            canvas.drawText(lessonName, centerX, y + lineOffset, it)
            // teacher name on the line below
            canvas.drawText(teacherName, centerX, y + (lineHeight + 8 * pic_w_1042) + lineOffset, it)
        }
        return cover
    }

    override fun uploadCover(bitmap: Bitmap): String {
        return saveAndUpload(bitmap)
    }

    private fun saveAndUpload(bitmap: Bitmap): String {
        val file: File
        // Covers built above are RGB_565, which has no alpha, so they take the JPEG path.
        if (bitmap.hasAlpha()) {
            file = File(CacheUtils.getCacheFilePath("pic${System.currentTimeMillis()}.png"))
            ImageUtils.saveBitmap(file, bitmap)
        } else {
            file = File(CacheUtils.getCacheFilePath("pic${System.currentTimeMillis()}.jpg"))
            ImageCompressor.compress(bitmap, file)
        }
        try {
            // Upload errors are rethrown from blockingSingle. Either way, the finally block
            // removes the temporary file.
            return fudaoDataSource.uploadFile(file).blockingSingle()
        } finally {
            file.delete()
        }
    }
}
