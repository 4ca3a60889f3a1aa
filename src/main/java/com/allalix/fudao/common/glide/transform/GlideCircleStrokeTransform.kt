package com.allalix.fudao.common.glide.transform

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.CircleCrop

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
        // CircleCrop output is square, so the width serves as both centre coordinates.
        val width = bitmap!!.width.toFloat()
        val p = Paint().apply {
            isAntiAlias = true
            style = Paint.Style.STROKE
            strokeWidth = this@GlideCircleStrokeTransform.strokeWidth
            color = strokeColor
        }
        val c = Canvas(bitmap)
        // The radius is reduced by half the stroke width so the stroke stays inside the bitmap;
        // e.g. width 100 with stroke 4 gives radius 48.
        c.drawCircle(width / 2, width / 2, (width - strokeWidth) / 2, p)
        // Detaches the canvas from the bitmap before it is returned.
        c.setBitmap(null)
        return bitmap
    }

}
