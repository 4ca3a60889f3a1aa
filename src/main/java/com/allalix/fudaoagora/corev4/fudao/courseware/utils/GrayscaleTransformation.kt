/*
 * A Glide transformation that redraws each loaded image, desaturated, into a pooled bitmap of the
 * same size. Glide calls transform for the pixels, while updateDiskCacheKey and hashCode draw on
 * one shared key string.
 */
package com.allalix.fudaoagora.corev4.fudao.courseware.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.nio.charset.Charset
import java.security.MessageDigest

class GrayscaleTransformation: BitmapTransformation() {
    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        // Sizes the output from the source bitmap rather than outWidth and outHeight, and falls
        // back to ARGB_8888 when the source config is null.
        val result = pool.get(toTransform.width,toTransform.height, toTransform.config?: Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        val colorMatrix = ColorMatrix()
        // With saturation 0, each pixel is drawn as a grey.
        colorMatrix.setSaturation(0f)

        val paint = Paint()
        paint.colorFilter = ColorMatrixColorFilter(colorMatrix)
        canvas.drawBitmap(toTransform,0f,0f,paint)
        return result
    }

    override fun equals(other: Any?): Boolean {
        return other is GrayscaleTransformation && this === other
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(cacheKeyBytes)
    }

    override fun hashCode(): Int {
        return cacheKey.hashCode()
    }

    companion object {
        private val cacheKey = "com.bumptech.glide.transformations.GrayscaleTrans"
        private val cacheKeyBytes: ByteArray = cacheKey.toByteArray(Charset.forName("UTF-8"))
    }
}
