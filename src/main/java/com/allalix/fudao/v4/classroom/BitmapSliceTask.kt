/*
 * Hands a bitmap to the caller in horizontal strips. Each strip is converted to an RGB_565 bitmap
 * and paired with the destination rectangle it covers inside srcRect after scaling. start runs run
 * once on a background thread via doAsync, and cancel sets a flag that is checked before each
 * strip. Pixel buffers and strip bitmaps come from the palette pools and go back after use. The
 * source bitmap is handed to PaletteBitmapPool at the end, so callers must not reuse it or keep a
 * strip after the callback returns.
 */
package com.allalix.fudao.v4.classroom

import android.graphics.Bitmap
import android.graphics.Rect
import com.allalix.fudao.palette.cache.PaletteArrayPool
import com.allalix.fudao.palette.cache.PaletteBitmapPool
import org.jetbrains.anko.doAsync
import timber.log.Timber
import kotlin.math.roundToInt

class BitmapSliceTask(
    val bitmap: Bitmap,
    val srcRect: Rect,
    val callback: (part: Bitmap, destRect: Rect) -> Unit
) : Runnable {
    companion object {
        private const val SLICE_LIMIT = 11000 * 2
    }

    var started = false

    var cancelled = false

    fun start() {
        if (started) throw IllegalStateException("already started")
        started = true
        doAsync {
            run()
        }
    }

    fun cancel() {
        this.cancelled = true
    }

    override fun run() {
        val bitmapWidth = bitmap.width
        val bitmapHeight = bitmap.height

        if (bitmapWidth * bitmapHeight < 100) {
            Timber.d("too small!!!!!!!!!!!!!!!!!")
        }
        // scale maps bitmap pixels to srcRect units, e.g. a 1000-wide bitmap drawn into a 500-wide
        // rect gives 0.5.
        val scale = 1.0F * srcRect.width() / bitmap.width
        val baseLeft = srcRect.left
        val baseTop = srcRect.top

        // The strip height keeps width times height near SLICE_LIMIT (22000) pixels, e.g. a width
        // of 1000 gives 22 rows.
        var sliceHeight = SLICE_LIMIT / bitmapWidth

        var pixels: IntArray? = null
        // Up to three attempts are made, and after each failed allocation the height shrinks by
        // 20%, e.g. 22, then 18, then 14.
        for (i in 0..2) {
            try {
                pixels = PaletteArrayPool.obtain(bitmapWidth * sliceHeight)
                break
            } catch (e: Throwable) {
                Timber.e(e)
                sliceHeight = (sliceHeight * 0.8).roundToInt()
            }
        }
        if (pixels == null) {
            throw OutOfMemoryError("height resized:$sliceHeight")
        }

        var y = 0
        while (!cancelled && y < bitmapHeight) {
            val nextY = y + sliceHeight
            // The last strip is cut to the rows that remain, e.g. a height of 50 with 22-row
            // strips gives 22, 22 and 6.
            val height = if (nextY > bitmapHeight) bitmapHeight - y else sliceHeight
            bitmap.getPixels(pixels, 0, bitmapWidth, 0, y, bitmapWidth, height)
            val part = PaletteBitmapPool.obtain(bitmapWidth, height, Bitmap.Config.RGB_565)
            part.setPixels(pixels, 0, bitmapWidth, 0, 0, bitmapWidth, height)
            // Both edges are scaled from y separately, so adjacent strips share an edge: with a
            // scale of 0.5, rows 0–22 map to 0–11 and rows 22–44 map to 11–22 below baseTop.
            val destRect = Rect(
                baseLeft, baseTop + ((y * scale).toInt()),
                baseLeft + ((bitmapWidth * scale).toInt()),
                baseTop + (((y + height) * scale).toInt())
            )
            callback(part, destRect)
            PaletteBitmapPool.recycle(part)
            y = nextY
        }
        PaletteArrayPool.recycle(pixels)
        PaletteBitmapPool.recycle(bitmap)
    }
}
