/*
 * Downloads one whiteboard image and draws it in slices through classContext.handler, showing a
 * tiled placeholder while the download runs. run first draws the loading placeholder, which
 * assigns drawPlaceholderTask, then blocks on a Glide load sized to the target rect's width. On
 * success the bitmap is flattened onto white if it is a PNG, the placeholder task is cancelled,
 * and a BitmapSliceTask posts each slice as an Ops_DrawImage message. On failure the placeholder
 * is replaced by a fail placeholder, and the load is retried only after an OutOfMemoryError.
 */
package com.allalix.fudao.v1.classroom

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
import com.bumptech.glide.request.target.Target
import com.tencent.bugly.crashreport.CrashReport
import com.allalix.fudao.agorafudao.v1.R
import com.allalix.fudao.palette.cache.PaletteBitmapPool
import com.allalix.fudao.palette.v1.DrawImage
import com.allalix.fudao.palette.v1.DrawImageURL
import com.allalix.fudao.v1.LoadImageException
import com.allalix.fudao.v1.YxFudao
import com.allalix.fudao.v1.util.NetErrorHelper
import liveroom.Whiteboard
import timber.log.Timber

/**
 * 下载一张图片需要执行的任务
 *
 * 1. 绘制占位符
 * 2. 下载图片
 * 3. 下载完成后，如果是png需要操作白底，jpg不用处理
 * 4. 绘制图片
 *
 * @property classContext ClassContext
 * @property drawImageURL DrawImageURL
 * @property drawPlaceholderTask BitmapSliceTask
 */
class DrawImageURLTask(private val classContext: ClassContext,
                       private val drawImageURL: DrawImageURL) : Runnable {

    /**
     * 占位图任务
     */
    lateinit var drawPlaceholderTask: BitmapSliceTask

    override fun run() {
        // 先绘制占位符
        drawLoadingPlaceholder()

        // The application context is given to Glide so that the request is bound to the
        // application's lifecycle rather than to an activity's.
        val context = classContext.context.applicationContext

        // 根据图片宽度加载图片
        val bitmap = loadBitmap(context, drawImageURL.url, drawImageURL.rect.width())

        if (bitmap != null) {
            YxFudao.clientLogApi?.reportImageLoadSuccess()
            //白底
            var whiteBackgroundBitmap = bitmap
            // RGB_565 stores no alpha, so a PNG is drawn over a white fill first and its
            // transparent areas come out white, while other formats are sliced as decoded.
            if (drawImageURL.format == Bitmap.CompressFormat.PNG) {
                val canvas: Canvas
                whiteBackgroundBitmap = PaletteBitmapPool.obtain(bitmap.width, bitmap.height, Bitmap.Config.RGB_565)
                canvas = Canvas(whiteBackgroundBitmap!!)
                canvas.drawColor(Color.WHITE)
                canvas.drawBitmap(bitmap, 0.0f, 0.0f, null)
                canvas.save()
                canvas.restore()
            }

            // drawPlaceholderTask was assigned by drawLoadingPlaceholder at the start of run, so
            // this lateinit read and the one in the failure branch are initialized.
            drawPlaceholderTask.cancel()

            // 绘制图片
            BitmapSliceTask(whiteBackgroundBitmap!!, drawImageURL.rect) { src, dst ->
                val drawImage = DrawImage(bitmap = PaletteBitmapPool.wrap(src),
                        rect = dst,
                        type = DrawImage.DrawType.LOCAL,
                        isFromServer = false,
                        format = drawImageURL.format)
                // Each slice callback posts its own message, carrying the wrapped slice and its
                // destination rect, so the receiver draws the image piece by piece.
                val msg = Message.obtain()
                msg.what = Whiteboard.OpsType.Ops_DrawImage.number
                msg.obj = drawImage
                classContext.handler.sendMessage(msg)
            }.run()
        } else {
            // The fail placeholder is drawn over the same rect and reassigns drawPlaceholderTask
            // to its own slice task.
            drawPlaceholderTask.cancel()
            drawFailPlaceholder()
        }
    }

    /**
     * 绘制占位图
     */
    private fun drawLoadingPlaceholder() {
        drawPlaceholder(Color.parseColor("#FAFAFA"),
                R.drawable.fd_url_image_loading)
    }

    private fun drawFailPlaceholder() {
        drawPlaceholder(Color.parseColor("#FFEEE7"),
                R.drawable.fd_url_image_load_fail)
    }

    /**
     * 按格纹绘制占位图
     * @param bgColor Int 填充背景色
     */
    private fun drawPlaceholder(bgColor: Int, placeholderResId: Int) {

        val placeholderImg = BitmapFactory.decodeResource(
                classContext.context.resources,
                placeholderResId)

        val bitmap = PaletteBitmapPool.obtain(drawImageURL.rect.width(),
                drawImageURL.rect.height(), Bitmap.Config.RGB_565)

        val canvas = Canvas(bitmap)

        canvas.drawColor(bgColor)

        // col counts tile rows from the rect height and row counts tiles per row from the width,
        // each by ceiling division: a 300 px high rect with 100 px tiles gives 299 / 100 + 1 = 3
        // rows, and a 301 px high rect gives 4.
        val r = drawImageURL.rect.height() - 1
        val col = r / placeholderImg.height + 1

        val l = drawImageURL.rect.width() - 1
        val row = l / placeholderImg.width + 1

        val offset = placeholderImg.width * 1.0f / 2

        var x: Float
        var y: Float

        for (i in 0 until col) {
            for (j in 0 until row) {
                x = j * placeholderImg.width * 1.0f
                // Odd rows start half a tile to the left, which staggers the tiles like bricks, so
                // with 100 px tiles those rows begin at x = -50.
                if (i % 2 != 0) {
                    x -= offset
                }
                y = i * placeholderImg.height * 1.0f

                canvas.drawBitmap(placeholderImg, x, y, null)
            }
        }

        val localRect = drawImageURL.rect
        // The placeholder bitmap is sliced and posted as Ops_DrawImage messages in the same way as
        // the final image, but it is launched with start() rather than run().
        drawPlaceholderTask = BitmapSliceTask(bitmap, localRect, { src, dst ->
            val drawImage = DrawImage(bitmap = PaletteBitmapPool.wrap(src),
                    rect = dst,
                    type = DrawImage.DrawType.LOCAL,
                    isFromServer = false,
                    format = drawImageURL.format)
            val msg = Message.obtain()
            msg.what = Whiteboard.OpsType.Ops_DrawImage.number
            msg.obj = drawImage
            classContext.handler.sendMessage(msg)
        })

        // 绘制占位图
        drawPlaceholderTask.start()
    }

    /**
     * 加载图片
     *
     * @param context Context
     * @return Bitmap?
     */
    private fun loadBitmap(context: Context, url: String, targetWidth: Int): Bitmap? {
        var resizeWidth = targetWidth

        // Up to three attempts are made, and only an OutOfMemoryError leads to another try, after
        // the bitmap pool is cleared and the width is cut to 80 percent. Starting at 1000 px, the
        // attempts use 1000, 800 and 640, and any other error returns null at once.
        loop@ for (i in 0..2) {
            // Bitmap 加载 3 次
            try {
                YxFudao.clientLogApi?.reportImageLoadStart()
                // The height is SIZE_ORIGINAL so that only resizeWidth bounds the decode, and
                // skipMemoryCache keeps the result out of Glide's memory cache.
                return Glide.with(context)
                        .asBitmap()
                        .load(url)
                        .apply(RequestOptions().skipMemoryCache(true).downsample(object : DownsampleStrategy() {
                            // QUALITY rounding makes Glide choose the sample size that keeps more
                            // pixels rather than the one that saves more memory.
                            override fun getSampleSizeRounding(width: Int, height: Int, sourceWidth: Int, sourceHeight: Int): DownsampleStrategy.SampleSizeRounding {
                                return DownsampleStrategy.SampleSizeRounding.QUALITY
                            }

                            // The scale follows the width alone, which keeps the aspect ratio. It
                            // applies only when the requested width is below the source width;
                            // otherwise the image is decoded at full size.
                            override fun getScaleFactor(sourceWidth: Int, sourceHeight: Int, requestedWidth: Int, requestedHeight: Int): Float {
                                // For example, a 2000 px wide source with an 800 px request gives
                                // a factor of 0.4, and a 600 px wide source with the same request
                                // stays at 1.0.
                                return if (requestedWidth < sourceWidth) {
                                    requestedWidth.toFloat() / sourceWidth.toFloat()
                                } else {
                                    1.0f
                                }
                            }
                        }))
                        .submit(resizeWidth, Target.SIZE_ORIGINAL)
                        .get()
            } catch (ex: Throwable) {
                if (ex is OutOfMemoryError) {
                    // 当发生OOM时，缩小图片的大小
                    // 继续加载试试？
                    PaletteBitmapPool.clearAll()
                    resizeWidth = (resizeWidth * 0.8).toInt()
                    Timber.e(ex)
                    Timber.e("resize: $resizeWidth")
                    // 3次之后仍未成功，上报错误
                    if (i == 2) {
                        YxFudao.clientLogApi?.reportImageLoadError("-5,try ${i} count url = : $url ")
                        CrashReport.postCatchedException(LoadImageException(url, ex))
                    }
                    continue@loop
                } else {
                    Timber.e(ex)
                    // 其他错误，直接上报
                    YxFudao.clientLogApi?.reportImageLoadError(NetErrorHelper.classifyMessage(ex.toString()) + " && url = $url")
                    CrashReport.postCatchedException(LoadImageException(url, ex))
                    return null
                }
            }
        }
        // This line is reached only after the third attempt also ends in an OutOfMemoryError.
        return null
    }
}
