/*
 * Glide transformation that circle-crops a bitmap through CircleCrop and then draws a ring of the
 * given width and colour along its edge. equals, hashCode and updateDiskCacheKey all include the
 * stroke width and colour. As a result, different strokes get separate memory and disk cache
 * entries.
 */
package com.allalix.fudao.common.glide.transform

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import java.nio.ByteBuffer
import java.security.MessageDigest

/**
 * 圆形裁剪后在边缘绘制一圈描边
 */
class GlideCircleStrokeTransform(
    private val strokeWidth: Float,
    private val strokeColor: Int
) : CircleCrop() {

    override fun transform(
        pool: BitmapPool,
        toTransform: Bitmap,
        outWidth: Int,
        outHeight: Int
    ): Bitmap {
        val bitmap = super.transform(pool, toTransform, outWidth, outHeight)
        // CircleCrop returns a square bitmap, so the width serves as the diameter and gives the
        // centre coordinate.
        val width = bitmap!!.width.toFloat()
        val p = Paint().apply {
            isAntiAlias = true
            style = Paint.Style.STROKE
            strokeWidth = this@GlideCircleStrokeTransform.strokeWidth
            color = strokeColor
        }
        val c = Canvas(bitmap)
        // The radius is cut by half the stroke, so the stroke, which is centred on the circle
        // line, stays inside the bitmap. For example, width 100 and stroke 4 give radius 48,
        // drawing from 46 to 50.
        c.drawCircle(width / 2, width / 2, (width - strokeWidth) / 2, p)
        // Detaches the bitmap from the canvas before it is returned.
        c.setBitmap(null)
        return bitmap
    }

    override fun equals(other: Any?): Boolean {
        return other is GlideCircleStrokeTransform &&
            other.strokeWidth == strokeWidth &&
            other.strokeColor == strokeColor
    }

    override fun hashCode(): Int {
        return 31 * (31 * ID.hashCode() + strokeWidth.hashCode()) + strokeColor
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID_BYTES)
        // The 8 bytes hold the 4-byte float stroke width followed by the 4-byte colour int.
        messageDigest.update(ByteBuffer.allocate(8).putFloat(strokeWidth).putInt(strokeColor).array())
    }

    private companion object {
        private const val ID = "com.allalix.fudao.common.glide.transform.GlideCircleStrokeTransform"
        private val ID_BYTES = ID.toByteArray(Charsets.UTF_8)
    }

}
