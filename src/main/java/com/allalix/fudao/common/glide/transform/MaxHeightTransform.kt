/*
 * Glide transformation that scales bitmaps taller than 4096 pixels down to that height, keeping
 * their aspect ratio. Shorter bitmaps pass through unchanged.
 */
package com.allalix.fudao.common.glide.transform

import android.graphics.Bitmap
import android.graphics.Matrix
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

private const val MAX_HEIGHT = 4096.0f

/**
 * 高度超过 [MAX_HEIGHT] 的图片按比例缩小到该高度
 */
class MaxHeightTransform : BitmapTransformation() {
    /**
     * outWidth and outHeight are ignored, and only the source height decides the result.
     */
    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        return if (toTransform.height > MAX_HEIGHT) {
            // Example: a 1000x8192 bitmap gives a scale of 0.5 and becomes 500x4096.
            val scale = MAX_HEIGHT / toTransform.height.toFloat()
            val matrix = Matrix()
            matrix.postScale(scale, scale)
            Bitmap.createBitmap(toTransform, 0, 0, toTransform.width, toTransform.height, matrix, true)
        } else {
            toTransform
        }
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // The key is only the class name, since the transform takes no parameters.
        messageDigest.update(MaxHeightTransform::class.java.simpleName.toByteArray())
    }
}
