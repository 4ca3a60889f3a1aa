/*
 * Glide bitmap transformation that redraws an image in grayscale at its own size. A fixed id feeds
 * Glide's disk cache key.
 */
package com.allalix.fudaoagora.corev3.fudao.courseware.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation

import java.nio.charset.Charset
import java.security.MessageDigest

class GrayscaleTransformation : BitmapTransformation() {
    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val width = toTransform.width
        val height = toTransform.height
        // A bitmap's config can be null, so ARGB_8888 is used in that case to give pool.get a
        // valid config.
        val config = toTransform.config ?: Bitmap.Config.ARGB_8888
        // The output keeps the source width and height; outWidth and outHeight are not used.
        val bitmap = pool.get(width, height, config)

        val canvas = Canvas(bitmap)
        val colorMatrix = ColorMatrix()
        // Saturation 0 turns each pixel gray by its luminance and keeps alpha.
        colorMatrix.setSaturation(0f)
        val paint = Paint()
        paint.colorFilter = ColorMatrixColorFilter(colorMatrix)
        canvas.drawBitmap(toTransform, 0f, 0f, paint)
        return bitmap
    }

    /**
     * Every instance writes the same bytes, so all grayscale results share this part of the cache
     * key.
     */
    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(transformationIdBytes)
    }

    override fun equals(other: Any?): Boolean {
        return if (other is GrayscaleTransformation) {
            this === other
        } else {
            false
        }
    }

    override fun hashCode(): Int {
        return transformationId.hashCode()
    }

    companion object {

        private const val transformationId = "com.bumptech.glide.transformations.GrayscaleTrans"
        /**
         * Encoded once here and reused by each updateDiskCacheKey call.
         */
        private val transformationIdBytes = transformationId.toByteArray(
                Charset.forName("UTF-8"))
    }
}
