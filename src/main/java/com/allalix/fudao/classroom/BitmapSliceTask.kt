/*
 * Cuts a bitmap into horizontal strips on a background thread and passes each strip, with its
 * rectangle in source coordinates, to the callback. `start` may run only once, and `cancel` sets a
 * flag that is checked before each strip. The pixel buffer and strip bitmaps come from the palette
 * pools and are returned to them, and the input bitmap is put into the pool at the end.
 */
package com.allalix.fudao.classroom

import android.graphics.Bitmap
import android.graphics.Rect
import com.allalix.fudao.palette.cache.PaletteArrayPool
import com.allalix.fudao.palette.cache.PaletteBitmapPool
import org.jetbrains.anko.doAsync
import timber.log.Timber

internal class BitmapSliceTask(val bitmap: Bitmap,
                               val srcRect: Rect,
                               val callback: (Bitmap, Rect) -> Unit) : Runnable {

    private val sliceHeight = 32000

    var isStarted = false
    var isCancelled = false

    fun start() {
        if (isStarted) {
            throw IllegalStateException("already started")
        } else {
            isStarted = true
            doAsync {
                run()
            }
        }
    }

    fun cancel() {
        isCancelled = true
    }

    override fun run() {
        val w = bitmap.width
        val h = bitmap.height
        // Tiny bitmaps are only logged; slicing still goes ahead.
        if (w * h < 100) {
            Timber.c("too small!!!!!!!!!!!!!!!!!")
        }
        // For a `srcRect` 500 wide over a 1000-wide bitmap, scale is 0.5, so bitmap row 32 maps to
        // `srcTop` + 16.
        val scale = srcRect.width() * 1f / bitmap.width
        val srcLeft = srcRect.left
        val srcTop = srcRect.top
        // The strip height keeps one buffer near 32000 pixels: width 1000 gives 32 rows. If
        // allocation fails, the loop retries up to three times at 0.8 of the height (32, 26, 21)
        // and throws OOM if every attempt fails.
        var originHeight = sliceHeight / w
        var pixels: IntArray? = null
        for (i in 0 until 3) {
            try {
                pixels = PaletteArrayPool.get(w * originHeight)
                break
            } catch (t: Throwable) {
                Timber.e(t)
                originHeight = Math.round(originHeight * 0.8).toInt()
            }
        }
        if (pixels == null) {
            throw OutOfMemoryError("height resized:$originHeight")
        }
        // Copy the bitmap strip by strip and hand each strip to the callback
        var top = 0
        while (!isCancelled && top < h) {
            // `bottom` ends up as the strip's height: with h=1000, 32-row strips and top=992, it
            // is 8.
            var bottom = top + originHeight
            if (bottom > h) {
                bottom = h - top
            } else {
                bottom = originHeight
            }
            bitmap.getPixels(pixels, 0, w, 0, top, w, bottom)
            val subBitmap = PaletteBitmapPool.get(w, bottom, Bitmap.Config.RGB_565)
            subBitmap.setPixels(pixels, 0, w, 0, 0, w, bottom)
            val targetRect = Rect(srcLeft,
                    srcTop + (top * scale).toInt(),
                    srcLeft + (w * scale).toInt(),
                    srcTop + ((top + bottom) * scale).toInt())
            // The callback must finish with `subBitmap` before returning, because the next line
            // puts it back in the pool.
            callback(subBitmap, targetRect)
            PaletteBitmapPool.put(subBitmap)
            top += originHeight
        }
        PaletteArrayPool.put(pixels)
        // The task takes ownership of the input bitmap.
        PaletteBitmapPool.put(bitmap)
    }
}
