/*
 * A Glide BitmapTransformation that makes a grayscale copy of each source bitmap. It draws the
 * source through a zero-saturation color matrix onto a same-sized bitmap taken from the pool. A
 * fixed ID string supplies both the hash code and the disk cache key, so cached results are tied
 * to this transformation.
 */
package com.allalix.fudaoagora.corev1.fudao.courseware.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.nio.charset.Charset
import java.security.MessageDigest

class GrayscaleTransformation() : BitmapTransformation() {

    companion object {
        private const val TRANSFORMATION_ID = "com.bumptech.glide.transformations.GrayscaleTrans"
        private val ID_BYTES = TRANSFORMATION_ID.toByteArray(Charset.forName("UTF-8"))
    }

    /**
     * outputWidth and outputHeight are ignored, so the result keeps the source's own size; a null
     * source config falls back to ARGB_8888.
     */
    override fun transform(pool: BitmapPool, toTransform: Bitmap, outputWidth: Int, outputHeight: Int): Bitmap {
        // 创建一个灰度的Bitmap
        val resultGray = pool.get(toTransform.width, toTransform.height,
                toTransform.config ?: Bitmap.Config.ARGB_8888)
        val canvas = Canvas(resultGray)
        // 自定义变换的矩阵
        val matrix = ColorMatrix()
        // Saturation 0 turns every color channel into the pixel's luminance and leaves alpha
        // unchanged.
        matrix.setSaturation(0f)

        val paint = Paint()

        // 用于对Bitmap进行颜色变换
        paint.colorFilter = ColorMatrixColorFilter(matrix)
        // 将源bitmap的信息画到目标bitmap中
        canvas.drawBitmap(toTransform, 0f, 0f, paint)
        return resultGray
    }

    override fun equals(other: Any?): Boolean = other is GrayscaleTransformation && this === other


    override fun hashCode(): Int = TRANSFORMATION_ID.hashCode()

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID_BYTES)
    }


}
