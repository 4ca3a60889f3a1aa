/*
 * A Glide bitmap transformation that draws the source image through a zero-saturation color
 * filter, giving a grayscale copy at the source's own size. Caching rests on the fixed identity
 * string: its UTF-8 bytes feed the disk cache key and its hash is the hash code.
 */
package com.allalix.fudaoagora.core.fudao.courseware.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.nio.charset.Charset
import java.security.MessageDigest

/**
 *  灰度图
 */
class GrayscaleTransformation : BitmapTransformation() {

    companion object {
        private const val TRANSFORM_ID = "com.bumptech.glide.transformations.GrayscaleTrans"
        private val ID_BYTES = TRANSFORM_ID.toByteArray(Charset.forName("UTF-8"))

    }

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        // The pooled bitmap is sized from the source, not from outWidth/outHeight. A source with a
        // null config falls back to ARGB_8888.
        val bitmap = pool.get(toTransform.width, toTransform.height, toTransform.config ?: Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val matrix = ColorMatrix()

        // Saturation 0 maps each pixel's RGB to its luminance while leaving alpha untouched.
        matrix.setSaturation(0f)

        val paint = Paint()
        paint.colorFilter = ColorMatrixColorFilter(matrix)

        canvas.drawBitmap(toTransform, 0f, 0f, paint)
        return bitmap
    }

    override fun hashCode(): Int {
        return TRANSFORM_ID.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        return other is GrayscaleTransformation && this === other
    }


    /**
     * Only the constant identity bytes go into the key, so every instance shares one cache entry
     * per source.
     */
    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID_BYTES)
    }
}
