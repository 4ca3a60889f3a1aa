/*
 * Loads a whiteboard image from a URL and posts it to the class handler as DrawImage messages, so
 * it must run off the main thread. First it tiles a loading icon over a pooled RGB_565 bitmap the
 * size of the target rect, and a BitmapSliceTask posts that placeholder slice by slice. Then Glide
 * fetches the image synchronously, making up to three tries. On success the image is flattened
 * onto white, the placeholder task is cancelled and the real image is sliced and posted. On
 * failure the loading placeholder is replaced by a tinted failure placeholder.
 */
package com.allalix.fudao.v4.newui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.os.Message
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy
import com.bumptech.glide.request.RequestOptions
import com.allalix.fudao.agorafudao.v4.R
import com.allalix.fudao.palette.cache.PaletteBitmapPool
import com.allalix.fudao.palette.v4_newui.DrawImage
import com.allalix.fudao.palette.v4_newui.DrawImageURL
import com.allalix.fudao.v4.YxFudao
import com.allalix.fudao.v4.classroom.BitmapSliceTask
import com.allalix.fudao.v4.classroom.ClassContext
import com.allalix.fudao.v4.util.NetErrorHelper
import liveroom.Whiteboard
import timber.log.Timber

/**
 * Description:
 *
 * image loading w h etc...
 *
 */
class NewUIDrawImageURLTask(private val classContext: ClassContext, private val drawImageURL: DrawImageURL) : Runnable {

    /**
     * Set by drawPlaceholder. run() draws the loading placeholder before anything else so that its
     * later cancel() calls find this property initialized; drawing the failure placeholder
     * replaces it.
     */
    lateinit var drawPlaceholderTask: BitmapSliceTask

    private fun drawLoadingPlaceholder() {
        drawPlaceholder(Color.parseColor("#FAFAFA"), R.drawable.fd_url_image_loading)
    }

    private fun drawLoadFailPlaceholder() {
        drawPlaceholder(Color.parseColor("#FFEEE7"), R.drawable.fd_url_image_load_fail)
    }

    /**
     * Fills the area with the colour, then tiles the resource icon across it; odd rows are shifted
     * left by half an icon width.
     */
    private fun drawPlaceholder(color: Int, res: Int) {
        val resizeBitmap = BitmapFactory.decodeResource(classContext.context.resources, res)

        val area = PaletteBitmapPool.obtain(drawImageURL.rect.width(), drawImageURL.rect.height(), Bitmap.Config.RGB_565)


        val canvas = Canvas(area)
        canvas.drawColor(color)

        // Ceiling division so partial tiles still cover the edge: a rect 250 high with a 100‑high
        // icon gives 249 / 100 + 1 = 3 rows.
        val rowCount = (drawImageURL.rect.height() - 1) / resizeBitmap.height + 1
        val columnCount = (drawImageURL.rect.width() - 1) / resizeBitmap.width + 1


        val half = (1.0f * resizeBitmap.width) / 2;
        for (i in 0 until rowCount) {
            for (j in 0 until columnCount) {
                var x = resizeBitmap.width * j * 1.0f

                if (i % 2 != 0) {
                    x -= half
                }
                canvas.drawBitmap(resizeBitmap,
                        x,
                        resizeBitmap.height * i * 1.0f,
                        null)
            }
        }

        // Each slice is copied out of the pool before it is wrapped. The DrawImage then owns its
        // own bitmap, which the input handler may later release.
        drawPlaceholderTask = BitmapSliceTask(area, drawImageURL.rect) { bitmap: Bitmap, rect: Rect ->
            val drawImage = DrawImage(PaletteBitmapPool.copy(bitmap), rect, DrawImage.DrawType.LOCAL, false, drawImageURL.format)

            val message = Message.obtain()
            message.what = Whiteboard.OpsType.Ops_DrawImage_VALUE
            message.obj = drawImage
            classContext.handler.sendMessage(message)
        }
        // Kept in the field so run() can cancel the placeholder once the download finishes.
        drawPlaceholderTask.start()
    }


    /**
     * 耗时方法，需要在异步线程
     */
    override fun run() {
        // The placeholder is shown while the blocking download below runs.
        drawLoadingPlaceholder()

        // Glide is given the application context, so the request follows the application lifecycle
        // rather than a screen's.
        val context = this.classContext.context.applicationContext

        // The target rect's width is the requested width, so the image is downsampled to fit the
        // board horizontally.
        var bitmap = getBitmap(context, drawImageURL.url, drawImageURL.rect.width())
        if (bitmap != null) {
            YxFudao.clientLogApi?.loadImageSuccess()
            // The copy is an RGB_565 bitmap, which has no alpha channel. Transparent pixels are
            // painted over a white fill instead.
            if (bitmap.hasAlpha()) {
                val newBitmap = PaletteBitmapPool.obtain(bitmap.width, bitmap.height, Bitmap.Config.RGB_565)
                val newCanvas = Canvas(newBitmap)
                newCanvas.drawColor(0xFFFFFFFF.toInt())
                newCanvas.drawBitmap(bitmap, 0f, 0f, null)
                newCanvas.save()
                newCanvas.restore()

                bitmap = newBitmap
            }

            // The loading placeholder is stopped before the real slices are posted over the same
            // rect.
            drawPlaceholderTask.cancel()
            // Sliced with run() on this worker thread, so all slices are posted before run()
            // returns.
            BitmapSliceTask(bitmap, drawImageURL.rect) { bitmap: Bitmap, rect: Rect ->

                val drawImage = DrawImage(PaletteBitmapPool.copy(bitmap), rect, DrawImage.DrawType.LOCAL, false, drawImageURL.format)

                val message = Message.obtain()
                message.what = Whiteboard.OpsType.Ops_DrawImage_VALUE
                message.obj = drawImage
                classContext.handler.sendMessage(message)
            }.run()
        } else {
            // Download failed, so the loading placeholder is stopped and the failure placeholder
            // is drawn in the same rect.
            drawPlaceholderTask.cancel()
            drawLoadFailPlaceholder()
        }

    }

    /**
     * 加载网络图片，内存不足时缩小宽度后重试，最多三次
     */
    private fun getBitmap(context: Context, url: String, width: Int): Bitmap? {

        // Three tries at most (i = 0, 1, 2). Only an OutOfMemoryError leads to a retry, at 80% of
        // the previous width: 1000, then 800, then 640.
        var mWidth = width
        for (i in 0..2) {
            try {
                YxFudao.clientLogApi?.loadImageStart()

                // skipMemoryCache keeps the decoded bitmap out of Glide's memory cache.
                val futureTarget = Glide.with(context).asBitmap()
                        .load(url)
                        .apply(RequestOptions().skipMemoryCache(true).downsample(object : DownsampleStrategy() {
                            override fun getSampleSizeRounding(sourceWidth: Int, sourceHeight: Int, requestedWidth: Int, requestedHeight: Int): DownsampleStrategy.SampleSizeRounding {
                                // QUALITY rounding lets Glide pick a smaller sample size, so the
                                // decode stays at or above the requested size.
                                return DownsampleStrategy.SampleSizeRounding.QUALITY
                            }

                            // No scaling when the requested width covers the source. Otherwise
                            // scales by width: a source 2000 wide with 800 requested gives 0.4.
                            override fun getScaleFactor(sourceWidth: Int, sourceHeight: Int, requestedWidth: Int, requestedHeight: Int): Float {


                                return if (requestedWidth >= sourceWidth) {
                                    1f
                                } else {
                                    requestedWidth.toFloat() / sourceWidth
                                }
                            }
                        }))
                        .submit(mWidth, Int.MIN_VALUE)

                // get() blocks until the load completes or throws.
                return futureTarget.get()
            } catch (t: Throwable) {
                if (t is OutOfMemoryError) {
                    // Memory pooled for the palette is freed before retrying at a smaller width.
                    PaletteBitmapPool.clear()
                    mWidth = (mWidth * 0.8).toInt()
                    Timber.e(t)
                    Timber.e("resize: $mWidth")

                    // Failure is only logged after the final out‑of‑memory try.
                    if (i == 2) {
                        YxFudao.clientLogApi?.loadImageFail("-5,try " + i + " count url = : " + url + " ")

                    }
                    continue
                } else {
                    // Any other error ends the loop at once and is logged with its classified
                    // message and the URL.
                    Timber.e(t)
                    YxFudao.clientLogApi?.loadImageFail(NetErrorHelper.classifyMessage(t.toString()) + " && url = " + url)

                    break
                }
            }
        }

        // Reached when every try ran out of memory or a non-memory error stopped the loop.
        return null
    }
}
