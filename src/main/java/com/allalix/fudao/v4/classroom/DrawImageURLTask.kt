/*
 * Loads a remote image onto the whiteboard. run first paints a tiled loading placeholder and
 * slices it into DrawImage messages. It then fetches the bitmap through Glide, with up to three
 * attempts. On success, a transparent image is flattened onto white, the placeholder slicing is
 * cancelled, and the real image is sliced and posted the same way. On failure, the placeholder is
 * replaced by a load-fail pattern. Every slice reaches the board as an Ops_DrawImage message on
 * classContext.handler, and drawPlaceholderTask links the placeholder work to the later cancel.
 */
package com.allalix.fudao.v4.classroom

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.os.Message
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.allalix.fudao.agorafudao.v4.R
import com.allalix.fudao.palette.cache.PaletteBitmapPool
import com.allalix.fudao.palette.v4.DrawImage
import com.allalix.fudao.palette.v4.DrawImageURL
import com.allalix.fudao.v4.YxFudao
import com.allalix.fudao.v4.util.NetErrorHelper
import liveroom.Whiteboard
import timber.log.Timber

/**
 * run blocks on the Glide request's get(), so this Runnable belongs on a worker thread, not the
 * main thread.
 */
class DrawImageURLTask(private val classContext: ClassContext, private val drawImageURL: DrawImageURL) : Runnable {
    /**
     * Assigned by drawPlaceholder. run calls showLoadingPlaceholder before either cancel, so the
     * lateinit is set by the time cancel runs, and the fail path then overwrites it with the
     * fail-pattern task.
     */
    lateinit var drawPlaceholderTask: BitmapSliceTask

    override fun run() {
        showLoadingPlaceholder()
        val context = classContext.context.applicationContext
        // The rect width becomes the Glide target width, so the decoded image is scaled down to
        // fit the drawing area but never up.
        var bitmap = getBitmap(context, drawImageURL.url, drawImageURL.rect.width())
        if (bitmap != null) {
            YxFudao.clientLogApi?.loadImageSuccess()
            if (bitmap.hasAlpha()) {
                // Flatten transparent images onto a white RGB_565 bitmap
                val temp = PaletteBitmapPool.obtain(bitmap.width, bitmap.height, Bitmap.Config.RGB_565)
                val canvas = Canvas(temp)
                canvas.drawColor(Color.WHITE)
                canvas.drawBitmap(bitmap, 0f, 0f, null)
                canvas.save()
                canvas.restore()
                bitmap = temp
            }
            // Cancel the loading placeholder's slicing before posting the real image, which covers
            // the same rect.
            drawPlaceholderTask.cancel()
            // Splits the final bitmap over drawImageURL.rect; each part and its destination rect
            // become a LOCAL DrawImage sent to the handler as Ops_DrawImage.
            BitmapSliceTask(bitmap, drawImageURL.rect) { part, dstRect ->
                val drawImage = DrawImage(
                        PaletteBitmapPool.obtain(part),
                        dstRect,
                        DrawImage.DrawType.LOCAL,
                        false,
                        drawImageURL.format
                )
                val msg = Message.obtain()
                msg.what = Whiteboard.OpsType.Ops_DrawImage.number
                msg.obj = drawImage
                classContext.handler.sendMessage(msg)
            }.run()
        } else {
            // This cancel must come first, because drawPlaceholder replaces drawPlaceholderTask
            // and the loading task could not be reached afterwards.
            drawPlaceholderTask.cancel()
            showLoadFailPlaceholder()
        }
    }

    private fun showLoadingPlaceholder() {
        drawPlaceholder(Color.parseColor("#FAFAFA"), R.drawable.fd_url_image_loading)
    }

    private fun showLoadFailPlaceholder() {
        drawPlaceholder(Color.parseColor("#FFEEE7"), R.drawable.fd_url_image_load_fail)
    }

    private fun drawPlaceholder(bgColor: Int, iconResId: Int) {
        val icon = BitmapFactory.decodeResource(classContext.context.resources, iconResId)
        val bitmap = PaletteBitmapPool.obtain(drawImageURL.rect.width(), drawImageURL.rect.height(), Bitmap.Config.RGB_565)
        val canvas = Canvas(bitmap)
        canvas.drawColor(bgColor)

        // Tile the icon over the whole area, shifting every odd row left by half an icon
        val hCount = (drawImageURL.rect.height() - 1) / icon.height + 1
        // Ceiling division: a 250-pixel-high rect with a 100-pixel icon gives 249 / 100 + 1 = 3
        // rows, and columns are counted the same way.
        val wCount = (drawImageURL.rect.width() - 1) / icon.width + 1
        val half = icon.width * 1f / 2
        for (i in 0 until hCount) {
            for (j in 0 until wCount) {
                // On odd rows x starts at -half, so with a 40-pixel icon row 1 draws at -20, 20,
                // 60 and so on.
                canvas.drawBitmap(icon, j * icon.width * 1f - ((i % 2) * half), i * icon.height * 1f, null)
            }
        }

        // Placeholder slices are posted as Ops_DrawImage messages exactly like the real image's,
        // so the handler draws both the same way.
        drawPlaceholderTask = BitmapSliceTask(bitmap, drawImageURL.rect) { part, rect ->
            val drawImage = DrawImage(
                    PaletteBitmapPool.obtain(part),
                    rect,
                    DrawImage.DrawType.LOCAL,
                    false,
                    drawImageURL.format
            )
            val msg = Message.obtain()
            msg.what = Whiteboard.OpsType.Ops_DrawImage.number
            msg.obj = drawImage
            classContext.handler.sendMessage(msg)
        }
        // This slicing is started with start(), while the final image's slicing in run calls run()
        // directly.
        drawPlaceholderTask.start()
    }

    // Up to three attempts; on OutOfMemoryError the pool is cleared and the target width shrunk to 80%
    private fun getBitmap(context: Context, url: String, width: Int): Bitmap? {
        var w = width
        for (i in 0 until 3) {
            try {
                YxFudao.clientLogApi?.loadImageStart()
                // skipMemoryCache forces a fresh decode at the current w. Height stays
                // SIZE_ORIGINAL, so the strategy below scales from width alone, and get() blocks
                // until the bitmap is ready or throws.
                return Glide.with(context).asBitmap().load(CloudImageUrlNoToken(url))
                        .apply(RequestOptions().skipMemoryCache(true).downsample(object : DownsampleStrategy() {
                            override fun getSampleSizeRounding(sourceWidth: Int, sourceHeight: Int, requestedWidth: Int, requestedHeight: Int): DownsampleStrategy.SampleSizeRounding {
                                return DownsampleStrategy.SampleSizeRounding.QUALITY
                            }

                            override fun getScaleFactor(sourceWidth: Int, sourceHeight: Int, requestedWidth: Int, requestedHeight: Int): Float {
                                // Only shrinks: a 2000-wide source with w 800 gives 0.4, while a
                                // 600-wide source stays at 1.
                                return if (requestedWidth < sourceWidth) requestedWidth * 1f / sourceWidth else 1f
                            }
                        }))
                        .submit(w, Target.SIZE_ORIGINAL)
                        .get()
            } catch (t: Throwable) {
                if (t is java.lang.OutOfMemoryError) {
                    PaletteBitmapPool.clear()
                    // Each OOM retries smaller: 1000 becomes 800, then 640; the width after the
                    // third failure is only logged.
                    w = (w * 0.8).toInt()
                    Timber.e(t)
                    Timber.e("resize: $w")
                    // Failure is reported to the client log only after the last attempt, and the
                    // loop then falls through to return null.
                    if (i == 2) {
                        YxFudao.clientLogApi?.loadImageFail("-5,try $i count url = : $url ")
                    }
                } else {
                    // Any non-OOM error ends the attempts at once and is reported with its
                    // classified message and the url.
                    Timber.e(t)
                    YxFudao.clientLogApi?.loadImageFail(NetErrorHelper.classifyMessage(t.toString()) + " && url = $url")
                    return null
                }
            }
        }
        return null
    }
}
