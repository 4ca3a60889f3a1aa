/*
 * Loads bitmaps synchronously through Glide, scaled so their width fits a target size and
 * optionally rotated, and can turn a bitmap gray or stack several into one tall image. loadBitmap
 * and loadPdfBitmap share a retry loop: on any failure they clear PaletteBitmapPool and try again
 * with the width cut by 20 percent. Every load takes its options from createRequestOptions, which
 * caches the decoded resource on disk and applies FitSizeBaseWidth downsampling. Each load blocks
 * the calling thread on get().
 */
package com.allalix.fudaoutil.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Matrix
import android.graphics.Paint
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target.SIZE_ORIGINAL
import com.allalix.fudao.glide.pdf.PDFRequest
import com.allalix.fudao.palette.cache.PaletteBitmapPool
import timber.log.Timber
import java.security.MessageDigest
import java.util.concurrent.ExecutionException

/**
 * Description : Bitmap Helper
 */
object BitmapHelper {
    /**
     * Tries at most four widths: targetSize 1000 is tried at 1000, 800, 640 and 512, and the next
     * pass throws NullPointerException without loading. The height is SIZE_ORIGINAL, so only the
     * width limits the result.
     */
    fun loadBitmap(context: Context, url: String, targetSize: Int, rotation: Int = 0, isScreenShort: Boolean = false): Bitmap {
        var size = targetSize
        var trys = 0
        var result: Bitmap? = null
        while (true) {
            if (trys > 3) {
                throw NullPointerException("Bitmap is null")
            }
            try {
                val requestOptions: RequestOptions = createRequestOptions(rotation, isScreenShort)
                result = Glide.with(context).asBitmap().load(url).apply(requestOptions).submit(size, SIZE_ORIGINAL).get()
                break
            } catch (e: Throwable) {
                // Catching Throwable means errors such as OutOfMemoryError also lead to the pool
                // being cleared and a smaller retry.
                PaletteBitmapPool.clear()
                size = (size * 0.8).toInt()
                Timber.w(e)
                Timber.w("resize: $size")
                trys++
            }
        }
        return result!!
    }

    /**
     * Same retry scheme as loadBitmap, loading the page by its address. Ends in
     * OutOfMemoryError after the fourth failure.
     */
    fun loadPdfBitmap(context: Context, pdfRequest: PDFRequest, targetSize: Int, rotation: Int = 0): Bitmap {
        Timber.d("get bitmap from url: ${pdfRequest.toUrl()}")
        var size = targetSize
        var trys = 0
        var result: Bitmap? = null
        while (true) {
            if (trys > 3) {
                throw OutOfMemoryError()
            }
            try {
                val requestOptions: RequestOptions = createRequestOptions(rotation,false)
                result = Glide.with(context).asBitmap().load(pdfRequest.toUrl()).apply(requestOptions).submit(size, SIZE_ORIGINAL).get()
                break
            } catch (e: Throwable) {
                PaletteBitmapPool.clear()
                size = (size * 0.8).toInt()
                Timber.w(e)
                Timber.w("resize: $size")
                trys++
            }
        }
        return result!!
    }

    /**
     * Options shared by the loaders: the transformed resource is disk-cached, animation is off,
     * downsampling is width-based, and a rotation transform is added only for a nonzero angle.
     */
    private fun createRequestOptions(rotation: Int, isScreenShort: Boolean): RequestOptions {
        val requestOptions = RequestOptions()
        requestOptions.diskCacheStrategy(DiskCacheStrategy.RESOURCE)
        requestOptions.dontAnimate()
        requestOptions.downsample(FitSizeBaseWidth(isScreenShort))
        if (rotation != 0) {
            requestOptions.transform(object : BitmapTransformation() {
                override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
                    val matrix = Matrix()
                    matrix.postRotate(rotation.toFloat())
                    // The matrix rotates the whole bitmap with filtering, so 90 or 270 degrees
                    // swaps its width and height. outWidth and outHeight are ignored.
                    val result = Bitmap.createBitmap(toTransform, 0, 0, toTransform.width, toTransform.height,
                            matrix, true)
                    return result
                }

                override fun updateDiskCacheKey(messageDigest: MessageDigest) {
                    // The angle is part of the cache key, so disk entries for different rotations
                    // of the same source stay apart.
                    messageDigest.update(this::class.java.simpleName.toByteArray())
                    messageDigest.update(rotation.toString().toByteArray())
                }
            })
        }
        return requestOptions
    }

    /**
     * 转换图形为灰度图
     *
     * @return 转换后的灰度图bitmap
     */
    fun toGrayscale(toTransform: Bitmap): Bitmap {
        val width: Int = toTransform.width
        val height: Int = toTransform.height
        // The new bitmap has the same size and config as the source, falling back to ARGB_8888
        // when the source reports no config.
        val bitmap: Bitmap = Bitmap.createBitmap(width, height, toTransform.config ?: Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val saturation = ColorMatrix()
        saturation.setSaturation(0f)
        val paint = Paint()
        paint.colorFilter = ColorMatrixColorFilter(saturation)
        canvas.drawBitmap(toTransform, 0f, 0f, paint)
        // The input is recycled here, so callers must not use it after this returns.
        toTransform.recycle()
        return bitmap
    }

    /**
     * 合并bitmap成一张纵向的长图
     */
    @Throws(InterruptedException::class, ExecutionException::class)
    fun mergeBitmaps(context: Context, urls: List<String>, targetSize: Int, rotation: Int = 0, isScreenShort: Boolean = false): Bitmap {
        // An empty url list throws at urls[0]. Only the first image uses these options and so gets
        // the rotation. The other images use disk caching and downsampling only.
        val requestOptions: RequestOptions = createRequestOptions(rotation, isScreenShort)
        val bitmap = Glide.with(context).asBitmap().load(urls[0]).apply(requestOptions).submit(targetSize, SIZE_ORIGINAL).get()
        if (urls.size <= 1) {
            return bitmap
        } else {
            // The canvas is as wide as the widest image and as tall as all heights added together.
            // For example, 800x600 followed by 1000x400 gives 1000x1000, with the second image
            // drawn at y 600.
            var width = bitmap.width
            var height = bitmap.height
            val bitmaps = mutableListOf<Bitmap>()
            bitmaps.add(bitmap)
            for (i in 1 until urls.size) {
                val thumb = Glide.with(context).applyDefaultRequestOptions(RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE).downsample(FitSizeBaseWidth(isScreenShort)))
                        .asBitmap().load(urls[i]).submit(targetSize, SIZE_ORIGINAL).get()
                if (thumb.width > width) width = thumb.width
                height += thumb.height
                bitmaps.add(thumb)
            }

            // RGB_565 stores no alpha, and images narrower than the canvas are drawn left-aligned.
            val newBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
            val cv = Canvas(newBitmap)
            var start = 0f
            bitmaps.forEach {
                cv.drawBitmap(it, 0f, start, null)
                start += it.height.toFloat()
            }
            return newBitmap
        }
    }
}
