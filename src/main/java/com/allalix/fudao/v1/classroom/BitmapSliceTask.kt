/*
 * Cuts a bitmap into horizontal strips of about 32,000 pixels each and copies each strip into an
 * RGB_565 bitmap. Each strip goes to the callback with the matching part of srcRect, scaled by
 * srcRect's width over the bitmap's width. start runs the work once on a background thread through
 * doAsync, and cancel sets a flag checked between strips. Pixel buffers and strip bitmaps pass
 * through PaletteArrayPool and PaletteBitmapPool.
 */
package com.allalix.fudao.v1.classroom

import android.graphics.Bitmap
import android.graphics.Rect
import com.allalix.fudao.palette.cache.PaletteArrayPool
import com.allalix.fudao.palette.cache.PaletteBitmapPool
import org.jetbrains.anko.doAsync
import timber.log.Timber

class BitmapSliceTask(val bitmap: Bitmap, val srcRect: Rect, val callback: (Bitmap, Rect) -> Unit)
    : Runnable {
    var started = false
        get() = field
        set(value) {
            field = value
        }

    /**
     * The flag is read only before each strip, so a strip already started still reaches the
     * callback.
     */
    var cancelled = false
    private val maxPixels = 32_000

    fun start() {
        // A second start throws, so start runs the task at most once.
        if (started) {
            throw IllegalStateException("already started")
        }
        started = true
        doAsync { run() }
    }

    fun cancel() {
        cancelled = true
    }

    override fun run() {
        val width = bitmap.width
        val height = bitmap.height

        if (width * height < 100) {
            Timber.c("too small!!!!!!!!!!!!!!!!!")
        }

        // rate maps bitmap pixels to srcRect units, e.g. a srcRect 200 wide over a 100-pixel-wide
        // bitmap gives 2.0.
        val rate = srcRect.width() * 1f / bitmap.width
        val left = srcRect.left
        val top = srcRect.top

        // 最大像素/每像素宽 = 每次循环高
        var resizeHeight = maxPixels / width
        var pixels: IntArray? = null

        // 尝试申请内存三次，失败时缩小每次循环高
        repeat(3) {
            if (pixels != null) return@repeat
            try {
                pixels = PaletteArrayPool.a(width * resizeHeight)
            } catch (t: Throwable) {
                Timber.e(t)
                // Each failed attempt shrinks the strip height by 20%, e.g. 80, then 64, then 51.
                resizeHeight = Math.round(resizeHeight * 0.8).toInt()
            }
        }

        // 超过内存大小也没有办法，使用上一次申请的resizeHeight
        if (pixels == null) {
            throw OutOfMemoryError("height resized:${resizeHeight}")
        }

        var currentHeight = 0
        while (!cancelled && currentHeight < height) {
            val tmpRect: Rect

            val tmpHeight: Int
            // The last strip takes only the rows left, e.g. height 200 with 80-row strips gives
            // 80, 80, 40.
            if (currentHeight + resizeHeight > height) {
                tmpHeight = height - currentHeight
            } else {
                tmpHeight = resizeHeight
            }

            bitmap.getPixels(pixels, 0, width, 0, currentHeight, width, tmpHeight)

            val tmpBitmap = PaletteBitmapPool.a(width, tmpHeight, Bitmap.Config.RGB_565)
            tmpBitmap.setPixels(pixels, 0, width, 0, 0, width, tmpHeight)

            // Strip rows are scaled by rate and offset by srcRect's top-left, e.g. with rate 2 and
            // top 10, rows 80 to 160 map to 170 to 330.
            tmpRect = Rect(left, top + (currentHeight * rate).toInt(), left + (width * rate).toInt(),
                    top + ((currentHeight + tmpHeight) * rate).toInt())

            callback(tmpBitmap, tmpRect)
            PaletteBitmapPool.a(tmpBitmap)
            currentHeight += resizeHeight
        }

        pixels?.let {
            PaletteArrayPool.a(pixels!!)
        }
        // The source bitmap is passed to PaletteBitmapPool.a here even when the loop stopped
        // through cancel.
        PaletteBitmapPool.a(bitmap)
    }
}
