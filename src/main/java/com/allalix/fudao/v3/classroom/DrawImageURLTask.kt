/*
 * Loads a whiteboard image from a URL and draws it onto the board in horizontal slices, with a
 * tiled placeholder shown while it loads. run() first paints a loading placeholder and starts
 * slicing it out. It then blocks on a Glide download sized to the target rect's width. On success
 * it cancels the placeholder task and posts slices of the real bitmap as Ops_DrawImage messages to
 * classContext.handler. On failure it posts a load-fail placeholder the same way.
 */
package com.allalix.fudao.v3.classroom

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
import com.allalix.fudao.agorafudao.v3.R
import com.allalix.fudao.palette.cache.PaletteBitmapPool
import com.allalix.fudao.palette.v3.DrawImage
import com.allalix.fudao.palette.v3.DrawImageURL
import com.allalix.fudao.v3.YxFudao
import com.allalix.fudao.v3.util.NetErrorHelper
import liveroom.Whiteboard
import timber.log.Timber

class DrawImageURLTask(private val classContext: ClassContext, private val drawImageURL: DrawImageURL) : Runnable {

    /**
     * Reassigned by every drawPlaceholder call. run() relies on showLoadingPlaceholder having set
     * it before either cancel() is reached.
     */
    lateinit var drawPlaceholderTask: BitmapSliceTask

    override fun run() {
        showLoadingPlaceholder()
        val applicationContext = classContext.context.applicationContext
        // The rect's width is the decode target, so a wide source is scaled down to the area it
        // will fill.
        val bitmap = getBitmap(applicationContext, drawImageURL.url, drawImageURL.rect.width())
        if (bitmap != null) {
            val yxLogApi = YxFudao.clientLogApi
            yxLogApi?.logClassEnterG()
            var bmp = bitmap
            // Images with alpha are flattened onto white in a pooled RGB_565 bitmap, a config that
            // has no alpha channel.
            if (bmp.hasAlpha()) {
                val bmp565 =
                    PaletteBitmapPool.obtain(bmp.width, bmp.height, Bitmap.Config.RGB_565)
                Canvas(bmp565).apply {
                    drawColor(Color.WHITE)
                    drawBitmap(bmp, 0f, 0f, null)
                    save()
                    restore()
                }
                bmp = bmp565
            }
            // Stops the loading placeholder's slicing before the real slices are posted on top of
            // the same rect.
            drawPlaceholderTask.cancel()
            // run() is called directly, so slicing happens within this call. Each slice is copied
            // into a pooled bitmap because the receiving handler takes ownership and may recycle
            // it.
            BitmapSliceTask(bmp, drawImageURL.rect, { sliceBmp: Bitmap, sliceRect: Rect ->
                val drawImg = DrawImage(
                    PaletteBitmapPool.copy(sliceBmp),
                    sliceRect,
                    DrawImage.DrawType.LOCAL,
                    false,
                    drawImageURL.format
                )
                // Message.obtain reuses a message from Android's global pool instead of allocating
                // one per slice.
                val message = Message.obtain()
                message.what = Whiteboard.OpsType.Ops_DrawImage.number
                message.obj = drawImg
                classContext.handler.sendMessage(message)
            }).run()
        } else {
            drawPlaceholderTask.cancel()
            showLoadFailPlaceholder()
        }
    }

    private fun showLoadFailPlaceholder() {
        drawPlaceholder(
            Color.parseColor("#FFEEE7"),
            R.drawable.fd_url_image_load_fail
        )
    }

    private fun showLoadingPlaceholder() {
        drawPlaceholder(
            Color.parseColor("#FAFAFA"),
            R.drawable.fd_url_image_loading
        )
    }

    private fun drawPlaceholder(bgColor: Int, placeholder: Int) {
        val loadingBmp = BitmapFactory.decodeResource(classContext.context.resources, placeholder)
        val bmp = PaletteBitmapPool.obtain(
            drawImageURL.rect.width(),
            drawImageURL.rect.height(),
            Bitmap.Config.RGB_565
        )
        Canvas(bmp).apply {
            drawColor(bgColor)
            // Ceiling division sizes the tile grid to cover the rect. For example, height 250 with
            // a 100px icon gives 249/100+1 = 3 rows.
            val row = (drawImageURL.rect.height() - 1) / loadingBmp.height + 1
            val col = (drawImageURL.rect.width() - 1) / loadingBmp.width + 1
            val offset = loadingBmp.width * 1f / 2
            // odd rows are shifted left by half an icon
            for (i in 0 until row) {
                for (j in 0 until col) {
                    drawBitmap(loadingBmp, j * loadingBmp.width * 1f - (if (i % 2 == 0) 0f else offset), i * loadingBmp.height * 1f, null)
                }
            }
        }
        // Slices the placeholder into Ops_DrawImage messages the same way as the real image, so
        // both reach the board through one path.
        drawPlaceholderTask = BitmapSliceTask(bmp, drawImageURL.rect, { sliceBmp: Bitmap, sliceRect: Rect ->
            val drawImg = DrawImage(
                PaletteBitmapPool.copy(sliceBmp),
                sliceRect,
                DrawImage.DrawType.LOCAL,
                false,
                drawImageURL.format
            )
            val msg = Message.obtain()
            msg.what = Whiteboard.OpsType.Ops_DrawImage.number
            msg.obj = drawImg
            classContext.handler.sendMessage(msg)
        })
        // start() is used here rather than run(), unlike the real image's slicing.
        drawPlaceholderTask.start()
    }

    private fun getBitmap(context: Context, url: String, width: Int): Bitmap? {
        var targetWidth = width
        // Up to three attempts. Only OutOfMemoryError leads to another try; any other error ends
        // the loop at once.
        repeat(3) {
            try {
                val yxLogApi = YxFudao.clientLogApi
                yxLogApi?.logClassEnterH()
                // submit(...).get() blocks until Glide finishes. Int.MIN_VALUE is Glide's
                // original-size marker, so only the width bounds the request.
                val bmp = Glide.with(context)
                    .asBitmap()
                    .load(url)
                    .apply(RequestOptions().skipMemoryCache(true).downsample(object : DownsampleStrategy() {
                        override fun getSampleSizeRounding(
                            currentWidth: Int,
                            currentHeight: Int,
                            requestedWidth: Int,
                            requestedHeight: Int
                        ): SampleSizeRounding {
                            // QUALITY rounding lets Glide pick a smaller sample size, keeping more
                            // detail at the cost of memory.
                            return SampleSizeRounding.QUALITY
                        }

                        override fun getScaleFactor(
                            currentWidth: Int,
                            currentHeight: Int,
                            requestedWidth: Int,
                            requestedHeight: Int
                        ): Float {
                            // Scales by width alone, and only when the source is wider than
                            // requested. Otherwise the image is decoded at full size.
                            return if (requestedWidth < currentWidth) {
                                // For example, a 2000px-wide source requested at 1000 gives a
                                // factor of 0.5.
                                requestedWidth * 1f / currentWidth
                            } else {
                                1F
                            }
                        }

                    }))
                    .submit(targetWidth, Int.MIN_VALUE)
                    .get()
                return bmp
            } catch (t: Throwable) {
                if (t is OutOfMemoryError) {
                    PaletteBitmapPool.clear()
                    // Each retry asks for 80% of the previous width after the bitmap pool is
                    // cleared. For example, 1000 becomes 800, then 640.
                    targetWidth = (targetWidth * 0.8).toInt()
                    Timber.e(t)
                    Timber.e("resize: $targetWidth")
                    // The attempt index is 2 only on the third and final try, so this log marks
                    // that the retries are used up.
                    if (it == 2) {
                        YxFudao.clientLogApi?.logClassLText("-5,try $it count url = : $url ")
                    }
                } else {
                    Timber.e(t)
                    // Network or decode failures are classified, logged with the URL, and end the
                    // attempt with null.
                    YxFudao.clientLogApi?.logClassLText(NetErrorHelper.classifyMessage(t.toString()) + " && url = $url")
                    return null
                }
            }
        }
        // Reached only when all three attempts ran out of memory.
        return null
    }
}
