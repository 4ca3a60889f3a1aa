/*
 * Decodes an image file into a mutable bitmap, shrunk by a power-of-two sample size until it fits
 * a target box. loadSampledBitmap first gets that box from fitDimensions. fitDimensions passes
 * small requests through and sends requests at least widthThreshold wide to scaleToPixelLimit,
 * which caps their pixel count at maxPixels. A bounds-only read of the file comes before the real
 * decode.
 */
package com.allalix.fudaoagora.corev4.newui

import android.graphics.Bitmap
import android.graphics.BitmapFactory

object BitmapProcessUtil {
    private const val defaultWidth = 1080
    private var widthThreshold = 1280         //采样宽度
    private var maxPixels = 32000000

    /**
     * The sample size compares the file's own bounds with the fitted reqWidth and reqHeight.
     */
    fun loadSampledBitmap(filePath: String, reqWidth: Int, reqHeight: Int): Bitmap {
        var scaledHeight = 0
        var scaledWidth = 0
        fitDimensions(reqWidth, reqHeight).let {
            scaledWidth = it[0]
            scaledHeight = it[1]
        }

        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(filePath, bounds)

        // Halve the decoded size until it fits within the fitted request.
        var inSampleSize = 1
        // Example: a 4000x3000 file with a 1080x810 box tries 1 and 2, then stops at 4, giving
        // 1000x750.
        while (bounds.outHeight / inSampleSize > scaledHeight ||
                bounds.outWidth / inSampleSize > scaledWidth) {
            inSampleSize *= 2
        }

        val options = BitmapFactory.Options().apply {
            inJustDecodeBounds = false
            this.inSampleSize = inSampleSize
            inMutable = true
        }
        return BitmapFactory.decodeFile(filePath, options)
    }

    /**
     * Returns [width, height]; the pixel cap applies only when reqWidth reaches widthThreshold.
     */
    private fun fitDimensions(reqWidth: Int, reqHeight: Int): List<Int> {
        return if (reqWidth >= widthThreshold) {
            scaleToPixelLimit(Size(height = reqHeight, width = reqWidth), maxPixels).let { arrayListOf(it.width, it.height) }
        } else {
            arrayListOf(reqWidth, reqHeight)
        }
    }

    private fun scaleToPixelLimit(size: Size, pixelLimit: Int): Size {
        val width = size.width
        val height = size.height
        val scaledSize = Size(0, 0)
        if (width * height <= pixelLimit) {
            scaledSize.width = width
            scaledSize.height = height
            return scaledSize
        }
        // wToH is always the long side over the short side, so it is at least 1. The short side
        // becomes sqrt(pixelLimit / wToH) and the long side is that times wToH. Example: 8000x6000
        // has ratio 1.333, so the short side is 4898 and the width is 6530.
        return if (height * 1.0f / width < 1) {
            1.0f * width / height
        } else {
            1.0f * height / width
        }.let { wToH ->
            val numerator = Math.sqrt((pixelLimit / wToH).toDouble()).toInt()
            val denominator = numerator * wToH
            if (height * 1.0f / width < 1) {
                scaledSize.width = denominator.toInt()
                scaledSize.height = numerator
            } else {
                scaledSize.width = numerator
                scaledSize.height = denominator.toInt()
            }
            scaledSize
        }
    }
}
