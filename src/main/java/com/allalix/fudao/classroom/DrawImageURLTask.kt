/*
 * Fetches the image at drawImageURL.url and turns it into whiteboard DrawImage operations, all
 * inside run(). It first paints a tiled loading placeholder over the target rect and posts it
 * through a BitmapSliceTask. Then it loads the bitmap with up to three attempts, shrinking the
 * requested width after each out-of-memory error. On success the placeholder task is cancelled and
 * the loaded bitmap, flattened onto white when the format is PNG, is posted the same way; on
 * failure a tiled load-fail placeholder is posted instead. Every posted DrawImage reaches
 * classContext.handler as an Ops_DrawImage message.
 */
package com.allalix.fudao.classroom

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.os.Message
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy
import com.bumptech.glide.request.RequestOptions
import com.tencent.bugly.crashreport.CrashReport
import com.allalix.fudao.LoadImageException
import com.allalix.fudao.R
import com.allalix.fudao.YxFudao
import com.allalix.fudao.palette.DrawImage
import com.allalix.fudao.palette.DrawImageURL
import com.allalix.fudao.palette.cache.PaletteBitmapPool
import com.allalix.fudao.util.NetErrorHelper
import liveroom.Whiteboard
import timber.log.Timber

class DrawImageURLTask(
        private val classContext: ClassContext,
        private val drawImageURL: DrawImageURL
): Runnable {

    /**
     * Set by drawPlaceholder, so run() must paint a placeholder before either cancel() call; after
     * a failed load it holds the load-fail task, which nothing here cancels.
     */
    lateinit var drawPlaceholderTask: BitmapSliceTask

    override fun run() {
        drawLoadingPlaceholder()
        val context = classContext.context.applicationContext
        // The target rect's width is the requested width; loadBitmap returns null both on the
        // first error that is not out-of-memory and after three out-of-memory errors.
        var bitmap = loadBitmap(context, drawImageURL.url, drawImageURL.rect.width())
        if (bitmap != null) {
            YxFudao.instance.clientLogApi?.logLoadSuccess()
            // RGB_565 has no alpha channel, so a PNG is drawn over a white fill first; transparent
            // pixels then come out white instead of depending on what the obtained bitmap held.
            // Other formats are passed on as decoded.
            val config = Bitmap.Config.RGB_565
            if (drawImageURL.format == Bitmap.CompressFormat.PNG) {
                val rgbBitmap = PaletteBitmapPool.obtain(bitmap.width, bitmap.height, config)
                val canvas = Canvas(rgbBitmap)
                canvas.drawColor(Color.WHITE)
                canvas.drawBitmap(bitmap, 0f, 0f, null)
                canvas.save()
                canvas.restore()
                bitmap = rgbBitmap
            }
            // Stops the loading placeholder task before the loaded image is sliced and posted to
            // the same handler.
            drawPlaceholderTask.cancel()
            BitmapSliceTask(bitmap, drawImageURL.rect) { bitmap, rect ->
                val drawImage = DrawImage(PaletteBitmapPool.share(bitmap),
                        rect,
                        DrawImage.DrawType.LOCAL, false, drawImageURL.format)
                val message = Message.obtain()
                message.what = Whiteboard.OpsType.Ops_DrawImage_VALUE
                message.obj = drawImage
                classContext.handler.sendMessage(message)
            }.run()
        } else {
            drawPlaceholderTask.cancel()
            drawLoadFailPlaceholder()
        }
    }

    private fun drawLoadingPlaceholder() {
        val bgColor = Color.parseColor("#FAFAFA")
        drawPlaceholder(bgColor, R.drawable.fd_url_image_loading)
    }

    private fun drawLoadFailPlaceholder() {
        val bgColor = Color.parseColor("#FFEEE7")
        drawPlaceholder(bgColor, R.drawable.fd_url_image_load_fail)
    }

    private fun drawPlaceholder(bgColor: Int, icon: Int) {
        val icon = BitmapFactory.decodeResource(classContext.context.resources, icon)
        val config = Bitmap.Config.RGB_565
        val bitmap = PaletteBitmapPool.obtain(drawImageURL.rect.width(), drawImageURL.rect.height(), config)
        val canvas = Canvas(bitmap)
        canvas.drawColor(bgColor)
        // Rows are floor((height - 1) / iconHeight) + 1, enough to cover the height: height 500
        // with a 100-pixel icon gives 499 / 100 = 4, plus 1, so 5 rows, while height 501 gives 6.
        // Columns follow the same rule with widths.
        val rows = (Math.floor(((drawImageURL.rect.height() - 1) / icon.height).toDouble()) + 1).toInt()
        val columns = (Math.floor(((drawImageURL.rect.width() - 1) / icon.width).toDouble()) + 1).toInt()
        // 图标交错平铺，奇数行左移半个图标宽度
        for (r in 0 until rows) {
            for (b in 0 until columns) {
                var x = b * icon.width * 1.0f
                val y = r * icon.height * 1.0f
                if (r % 2 != 0) {
                    x -= icon.width * 1.0f / 2
                }
                canvas.drawBitmap(icon, x, y, null)
            }
        }
        val rect = drawImageURL.rect
        // The placeholder goes through the same DrawImage and Ops_DrawImage path as the loaded
        // image, and the task is kept so run() can cancel it.
        drawPlaceholderTask = BitmapSliceTask(bitmap, rect) { bitmap, rect ->
            val drawImage = DrawImage(PaletteBitmapPool.share(bitmap),
                    rect,
                    DrawImage.DrawType.LOCAL, false, drawImageURL.format)
            val message = Message.obtain()
            message.what = Whiteboard.OpsType.Ops_DrawImage_VALUE
            message.obj = drawImage
            classContext.handler.sendMessage(message)
        }
        drawPlaceholderTask.start()
    }

    private fun loadBitmap(context: Context, url: String, reqWWidth: Int): Bitmap? {
        var reqWidth = reqWWidth
        // Up to three attempts; a successful load returns straight out of loadBitmap from inside
        // the repeat lambda.
        repeat(3) {event ->
            try {
                YxFudao.instance.clientLogApi?.logLoadStart()
                return Glide.c(context).j().b(url)
                        .a(RequestOptions()
                                .e(true)
                                .b(object : DownsampleStrategy() {
                                    override fun b(sourceWidth: Int, sourceHeight: Int, requestedWidth: Int, requestedHeight: Int): SampleSizeRounding {
                                        return SampleSizeRounding.QUALITY
                                    }

                                    // Keeps full size when the requested width is at least the
                                    // source width. Otherwise it scales by width, so source 2000
                                    // with requested 1000 gives 0.5.
                                    override fun a(sourceWidth: Int, sourceHeight: Int, requestedWidth: Int, requestedHeight: Int): Float {
                                        val result = if (requestedWidth >= sourceWidth) {
                                            1.0f
                                        } else {
                                            requestedWidth / sourceWidth.toFloat()
                                        }
                                        return result
                                    }
                                })
                        )
                        .b(reqWidth, Int.MIN_VALUE)
                        .get()
            } catch (t: Throwable) {
                if (t is OutOfMemoryError) {
                    // 内存不足时清空缓存并缩小宽度重试
                    PaletteBitmapPool.clear()
                    // Each out-of-memory error cuts the width to 80%: 1000 becomes 800, then 640.
                    // The third error also computes 512, which is never used, then logs and
                    // reports the failure, and the loop ends with null.
                    reqWidth = (reqWidth * 0.8).toInt()
                    Timber.e(t)
                    Timber.e("resize: $reqWidth")
                    if (event == 2) {
                        YxFudao.instance.clientLogApi?.logError("-5,try $event count url = : ${url} ")
                        CrashReport.postCatchedException(LoadImageException(url, t))
                    }
                } else {
                    Timber.e(t)
                    YxFudao.instance.clientLogApi?.logError(NetErrorHelper.instance.describeMessage(t.toString()) + " && url = $url")
                    CrashReport.postCatchedException(LoadImageException(url, t))
                    // Any other throwable is logged and reported, and ends loading without a
                    // retry.
                    return null
                }
            }
        }
        return null
    }
}
