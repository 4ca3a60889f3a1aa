/*
 * Renders the whiteboard cover image and uploads a bitmap as a file. getFrontCover loads a
 * drawable through Glide and blocks on it, so it must be called off the main thread. It stretches
 * the drawable to the first page's width and the desktop height, and then, for any subject but QA,
 * centres the lesson and teacher names on it. uploadFrontCover writes the bitmap to a cache file,
 * uploads it, blocks for the returned string and deletes the file afterwards.
 */
package com.allalix.fudaoagora.corev4.fudao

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
import com.allalix.fudao.v4.classroom.ClassSession
import com.allalix.fudaoutil.util.ImageUtils
import com.allalix.hfs.fudao.datasource.di.fudaoKodein
import com.allalix.hfs.fudao.datasource.repositories.FudaoDataSource
import java.io.File
import org.kodein.di.direct
import org.kodein.di.generic.instance

class FrontCoverProviderImpl(
        val context: Context,
        val classSession: ClassSession,
        val subject: Subject,
        var lessonName: String,
        val teacherName: String,
        val isSoftwareCheck: Boolean = false,
        private val fudaoDataSource: FudaoDataSource = fudaoKodein.direct.instance()
) : ClassSession.Whiteboard.FrontCoverProvider {
    /**
     * Width comes from page 0 and height from desktopSize.y times the whiteboard scale. For
     * example, y 1000 at scale 1.5 gives a height of 1500.
     */
    override fun getFrontCover(): Bitmap {
        val page = classSession.whiteboard.getPage(0)//use page0 by default
        val scale = classSession.whiteboard.getScale()
        val middlePointScreen = classSession.roomInfo.desktopSize
        val pageWidth = page.width
        val pageHeight = (middlePointScreen.y * scale).toInt()

        val bmp = Glide.with(context).asBitmap().load(R.drawable.kejian_img_fengmian)
                .apply(RequestOptions().skipMemoryCache(true))
                .submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                .get() as Bitmap
        // Text positions are given in units of the source image width. A page width of 1080 over
        // an image width of 1440 gives 0.75, so text size 30 becomes 22.5.
        val scaleRate = pageWidth * 1.0f / bmp.width
        // RGB_565 has no alpha channel, so uploadFrontCover sends this cover down the JPEG branch.
        val coverBmp = PaletteBitmapPool.obtain(pageWidth, pageHeight, Bitmap.Config.RGB_565)
        val canvas = Canvas(coverBmp)
        val destRect = Rect(0, 0, pageWidth, pageHeight)
        // A null source rect draws the whole image stretched into destRect, so the aspect ratio is
        // not kept.
        canvas.drawBitmap(bmp, null, destRect, null)
        // The source bitmap goes back to the pool here and must not be touched afterwards.
        PaletteBitmapPool.recycle(bmp)
        // QA covers are the plain background, with no text.
        if (subject == Subject.QA) {
            return coverBmp
        }
        textPaint.textSize = 30 * scaleRate
        textPaint.color = Colors.colorFd177a

        textPaint.textAlign = Paint.Align.CENTER
        textPaint.isFakeBoldText = false
        val lessonBounds = textPaint.fontMetricsInt
        val lessonNameWidth = textPaint.measureText(lessonName)
        val leftToter = 42 * scaleRate //距离顶部的高度
        // top is negative and bottom positive, so this centres the baseline in a band 42·scaleRate
        // high. With scaleRate 1, top -32 and bottom 8, the result is (42-8+32)/2 = 33.
        val aYOffSet = (leftToter - lessonBounds.bottom - lessonBounds.top) / 2 //画布中点 居中
        val nameMargin = 422 * scaleRate
        val paintableWidth = 658 * scaleRate
        val xOffSet = 493 * scaleRate
        // The ellipsized text is written back to the lessonName property, so the shortened name
        // persists after this call.
        if (lessonNameWidth > paintableWidth) {
            lessonName = TextUtils.ellipsize(lessonName, textPaint, paintableWidth, TextUtils.TruncateAt.END).toString()
        }
        // With CENTER alignment, xOffSet is the horizontal centre of the text, not its left edge.
        canvas.drawText(lessonName, xOffSet, nameMargin + aYOffSet, textPaint)

        // The teacher line sits 50·scaleRate below the lesson line (42 + 8).
        val teacherLeftTotal = leftToter + 8 * scaleRate
        canvas.drawText(teacherName, xOffSet, nameMargin + teacherLeftTotal + aYOffSet, textPaint)

        return coverBmp
    }

    /**
     * File names use the current millisecond time. Bitmaps with alpha are saved as PNG, and all
     * others are compressed to JPEG.
     */
    override fun uploadFrontCover(bitmap: Bitmap): String {
        var file: File
        var filePath: String = ""
        if (bitmap.hasAlpha()) {
            filePath = "pic${System.currentTimeMillis()}.png"
            file = File(CacheUtils.ensureFile(filePath))
            ImageUtils.saveBitmapAsPng(file, bitmap)
        } else {
            filePath = "pic${System.currentTimeMillis()}.jpg"
            file = File(CacheUtils.ensureFile(filePath))
            ImageCompressor.compressToFile(bitmap, file)
        }

        // blockingSingle waits for the upload result. The finally block deletes the temporary file
        // whether the upload succeeds or throws.
        try {
            return fudaoDataSource.uploadFile(file).blockingSingle()
        } catch (e: Exception) {
            throw e
        } finally {
            file.delete()
        }
    }

    /**
     * One shared paint is reconfigured at the start of each getFrontCover text pass.
     */
    private val textPaint: TextPaint by lazy {
        TextPaint(Paint.ANTI_ALIAS_FLAG)
    }
}
