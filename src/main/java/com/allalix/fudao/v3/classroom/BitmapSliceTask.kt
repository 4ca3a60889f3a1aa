/*
 * Copies a bitmap into pooled RGB_565 slices of about 22000 pixels each on a background thread and
 * passes each slice to the callback with its position in srcRect coordinates. The pixel buffer and
 * the slice bitmaps come from PaletteArrayPool and PaletteBitmapPool and go back to them. The
 * source bitmap is also recycled into the pool at the end, so the task owns it once started.
 */
package com.allalix.fudao.v3.classroom

import android.graphics.Bitmap
import android.graphics.Rect
import com.allalix.fudao.palette.cache.PaletteArrayPool
import com.allalix.fudao.palette.cache.PaletteBitmapPool
import org.jetbrains.anko.doAsync
import timber.log.Timber
import kotlin.math.roundToInt

/**
 * Cuts a bitmap into horizontal slices and hands each slice with its target rect to the callback.
 */
class BitmapSliceTask(val bitmap: Bitmap, val srcRect: Rect, val callback: (Bitmap, Rect) -> Unit) : Runnable {
    var started = false
    @Volatile var cancelled = false

    private val maxPixels = 22000

    fun start() {
        // start may be called only once; a second call throws.
        if (started) throw IllegalStateException("already started")
        started = true
        doAsync {
            run()
        }
    }

    fun cancel() {
        cancelled = true
    }

    override fun run() {
        val w = bitmap.width
        val h = bitmap.height
        if (w * h < 100) {
            Timber.d("too small!!!!!!!!!!!!!!!!!")
        }
        val widthScale = srcRect.width() * 1f / bitmap.width
        // Height uses the width scale so slices keep the source aspect ratio.
        val heightScale = widthScale
        val srcLeft = srcRect.left
        val srcTop = srcRect.top

        // Slice height keeps one buffer within maxPixels: for w = 1000 it is 22 rows.
        var pixelSliceH = maxPixels / w
        var pixels: IntArray? = null
        for (i in 0..2) {
            try {
                pixels = PaletteArrayPool.obtain(w * pixelSliceH)
                break
            } catch (t: Throwable) {
                Timber.e(t)
                // Each failed allocation shrinks the slice by a fifth, so 22 becomes 18 and then
                // 14; after three tries without a buffer the task throws.
                pixelSliceH = (pixelSliceH * 0.8).roundToInt()
            }
        }
        if (pixels == null) {
            throw OutOfMemoryError("height resized:$pixelSliceH")
        }
        var y = 0
        // cancel takes effect before the next slice, and the buffer and source bitmap are still
        // recycled below.
        while (y < h && !cancelled) {
            // The last slice takes only the rows left, so a 50-row bitmap with 22-row slices gives
            // slices of 22, 22 and 6.
            var sliceH = if (y + pixelSliceH > h) h - y else pixelSliceH
            bitmap.getPixels(pixels, 0, w, 0, y, w, sliceH)

            val sliceBitmap = PaletteBitmapPool.obtain(w, sliceH, Bitmap.Config.RGB_565)

            sliceBitmap.setPixels(pixels, 0, w, 0, 0, w, sliceH)
            // With bitmap width 500 and srcRect width 1000 the scale is 2, so rows 22 to 44 map to
            // srcTop+44 through srcTop+88.
            val params = Rect(srcLeft,
                    (y * heightScale).toInt() + srcTop,
                    (w * widthScale).toInt() + srcLeft,
                    ((y + sliceH) * heightScale).toInt() + srcTop)
            callback(sliceBitmap, params)
            // The slice returns to the pool as soon as the callback returns, so the callback must
            // finish with it synchronously.
            PaletteBitmapPool.recycle(sliceBitmap)
            y += sliceH
        }
        PaletteArrayPool.recycle(pixels)
        PaletteBitmapPool.recycle(bitmap)

    }
}
