/*
 * Binds a drawing plate to a live class: cached pen, eraser and scroll state is restored once
 * layout finishes, and later changes are written back to the class cache. Finished strokes go to
 * the dock and the class transport; inserted images are sliced and sent locally or remotely
 * depending on their draw type. After the first layout, a cover image from the front-cover
 * provider may be drawn, uploaded and announced, and then the board is synced from the last server
 * op id. The provider must be set before layout finishes, because it is only checked at that
 * moment.
 */
package com.allalix.fudao.v3.classroom

import android.graphics.Bitmap
import android.graphics.Rect
import com.allalix.fudao.palette.cache.PaletteBitmapPool
import com.allalix.fudao.palette.v3.DrawImage
import com.allalix.fudao.palette.v3.DrawImageURL
import com.allalix.fudao.palette.v3.DrawLines
import com.allalix.fudao.palette.v3.DrawPlate
import com.allalix.fudao.palette.v3.OnDrawLineListener
import com.allalix.fudao.palette.v3.PageContainer
import com.allalix.fudao.palette.v3.Palette
import com.allalix.fudao.v3.FileCacheUtil
import com.allalix.fudao.v3.YxFudao
import com.allalix.fudao.v3.YxFudaoConfig
import java.io.File
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

/**
 * Plate calls not overridden here go straight to drawPlate through delegation; the overrides also
 * persist values into classCache.
 */
class WhiteboardImpl(
    private val drawPlate: DrawPlate,
    private val classTransport: ClassTransport,
    private val inputHandler: DrawPlateInputHandler,
    private val roomInfo: RoomInfo,
    private val classCache: ClassCache,
    private val classContext: ClassContext,
    private val config: YxFudaoConfig,
    private val broadcaster: Boolean,
    private val listener: ClassSession.Listener
) : ClassSession.Whiteboard, Palette by drawPlate {
    /**
     * The broadcaster flag chosen here can later be changed through setDockEnabled.
     */
    private val dock = Dock(classTransport, drawPlate, broadcaster)

    private val rotate = Rotate(classTransport, drawPlate, dock)

    private val rectEraser = RectEraser(classTransport, drawPlate, dock)
    private val cacheDir: File
    private var frontCoverProvider: ClassSession.Whiteboard.FrontCoverProvider? = null

    override fun getEraserWidthScale(): Float {
        return classCache.eraserScale
    }

    override fun getPaintColor(): Int {
        return classCache.penColor
    }

    override fun getPaintWidthScale(): Float {
        return classCache.penScale
    }

    override val scale get() = classContext.scale

    /**
     * Keeps the dock's view in the same eraser state as the plate.
     */
    override fun setEraserState(isEraserState: Boolean) {
        drawPlate.setEraserState(isEraserState)
        dock?.dockView?.setEraserState(isEraserState)
    }

    override fun setEraserWidthScale(widthScale: Float) {
        drawPlate.setEraserWidthScale(widthScale)
        classCache.eraserScale = widthScale
    }

    override fun setPaintColor(paintColor: Int) {
        drawPlate.setPaintColor(paintColor)
        classCache.penColor = paintColor
    }

    override fun setPaintWidthScale(paintWidthScale: Float) {
        drawPlate.setPaintWidthScale(paintWidthScale)
        classCache.penScale = paintWidthScale
    }

    /**
     * Runs after the property initializers above, so dock and rotate already exist when they are
     * handed to inputHandler.
     */
    init {
        cacheDir = createCacheDir()
        drawPlate.setCacheDir(cacheDir.absolutePath)
        drawPlate.setTargetScreenSize(roomInfo.getDesktopSize())
        drawPlate.setOnLayoutFinishedListener(object : DrawPlate.OnLayoutFinishedListener {
            override fun onLayoutFinished(scale: Float) {
                // Cached pen and eraser settings are reapplied on every layout, so values saved by
                // the setters survive a relayout.
                classContext.scale = scale
                drawPlate.setPaintColor(classCache.penColor)
                drawPlate.setPaintWidthScale(classCache.penScale)
                drawPlate.setEraserWidthScale(classCache.eraserScale)
                // Scrolling, the content bottom and the board sync wait until the page container
                // reports its content ready.
                drawPlate.pageContainer.doWhenContentReady {
                    drawPlate.scrollToPage(classCache.paletteOffset)
                    drawPlate.pageContainer.setValidateContentBottom(classCache.paletteContentBottom)
                    onFinishedLayout()
                }
            }
        })
        drawPlate.setOnDrawLineListener(object : OnDrawLineListener {
            override fun onLinesReady(lines: DrawLines) {
                // Each finished batch of lines reaches the dock before it is sent over the
                // transport.
                dock.drawLines(lines)
                classTransport.sendDrawLines(lines)
            }
        })
        val pageContainer = drawPlate.pageContainer
        pageContainer.setMaxVirtualPageCount(roomInfo.getMaxPage())
        // These listeners keep the cache current, so the next layout restores the latest offset
        // and bottom.
        pageContainer.setOnContentBottomUpdateListener(object : PageContainer.OnContentBottomUpdatedListener {
            override fun onContentBottomUpdated(bottom: Int) {
                classCache.paletteContentBottom = bottom
            }
        })
        pageContainer.setOnOffsetUpdatedListener(object : PageContainer.OnOffsetUpdatedListener {
            override fun onOffsetUpdated(offset: Int) {
                classCache.paletteOffset = offset
            }
        })
        inputHandler.dock = dock
        inputHandler.rotate = rotate
    }

    /**
     * With no configured directory, the FileCacheUtil root is used, or the app cache dir when that
     * root is null. The choice is stored in config for later calls. For session id abc, the result
     * is <cacheDir>/palette/abc.
     */
    private fun createCacheDir(): File {
        val cacheDir = config.getCacheDir()
        if (cacheDir.isNullOrEmpty()) {
            config.setCacheDir(if (FileCacheUtil.getRootDir() == null) config.context.cacheDir.absolutePath else FileCacheUtil.getRootDir().absolutePath)
        }
        return File(config.getCacheDir(), "palette/${roomInfo.getSessionId()}")
    }

    private fun onFinishedLayout() {
        // The flag becomes true only after a cover is drawn, so later layouts skip producing
        // another cover.
        val drawFrontCover = classCache.isDrawFrontCover
        if (!drawFrontCover && frontCoverProvider != null) {
            // If producing the cover fails, sync the board without it.
            doAsync({
                sendPalette()
                YxFudao.clientLogApi?.logClassEnterC()
            }) {
                // Runs on the background thread; the bitmap is reused for the upload and for local
                // drawing.
                val bitmap = frontCoverProvider!!.getCover()
                sendFrontCover(bitmap)
                val image = DrawImage(
                    bitmap,
                    Rect(0, 0, bitmap.width, bitmap.height),
                    DrawImage.DrawType.LOCAL
                )
                // Drawing and the cache flag are updated on the UI thread before the sync.
                uiThread {
                    addImage(image)
                    classCache.isDrawFrontCover = true
                    sendPalette()
                    YxFudao.clientLogApi?.logClassEnterP()
                }
            }
        } else {
            sendPalette()
            // The H log is written only when the cover was drawn earlier. With no provider and no
            // prior cover, the board syncs without a log.
            if (drawFrontCover) {
                YxFudao.clientLogApi?.logClassEnterH()
            }
        }
    }

    private fun sendPalette() {
        // Sync starts from the last server op id kept in the cache.
        classTransport.syncBoard(classCache.serverLastOpsId, 0, true)
    }

    override fun getDock(): SelectAble = dock

    override fun setFrontCoverProvider(provider: ClassSession.Whiteboard.FrontCoverProvider) {
        frontCoverProvider = provider
    }

    override fun restoreContentBottom(bottom: Int) {
        drawPlate.pageContainer.setValidateContentBottom(bottom)
    }

    override val penTool get() = rotate

    override val eraserTool get() = rectEraser

    override val shapeTool get() = dock

    override fun addImage(image: DrawImage) {
        // A relative rect is shifted down by the plate's insert position. For example,
        // (0,0,100,50) with an insert Y of 800 becomes (0,800,100,850).
        if (!image.isAbsoluteRect) {
            image.rect.offset(0, drawPlate.insertImageYPosition)
        }
        // When the target page is not dirty, the bitmap goes back to the pool and nothing is drawn
        // or sent.
        if (!drawPlate.isPageDirty(image.rect.top)) {
            PaletteBitmapPool.release(image.bitmap)
        } else {
            // Captured once, so every remote slice carries the same visible range.
            val visibleRange = drawPlate.visibleRange
            // Each slice gets its own pool copy per destination, so a BOTH image produces two
            // independent copies per slice.
            BitmapSliceTask(image.bitmap!!, image.rect) { bitmap, rect ->
                if (image.type == DrawImage.DrawType.BOTH || image.type == DrawImage.DrawType.LOCAL) {
                    val drawImage = DrawImage(
                        PaletteBitmapPool.copy(bitmap),
                        rect,
                        image.type,
                        image.isCanBeErase,
                        image.format
                    )
                    inputHandler.drawImage(drawImage)
                }
                if (image.type == DrawImage.DrawType.BOTH || image.type == DrawImage.DrawType.REMOTE) {
                    val drawImage = DrawImage(
                        PaletteBitmapPool.copy(bitmap),
                        rect,
                        image.type,
                        image.isCanBeErase,
                        image.format
                    )
                    drawImage.range.topY = visibleRange.topY
                    drawImage.range.bottomY = visibleRange.bottomY
                    classTransport.sendDrawImage(drawImage)
                }
            }.run()
        }
    }

    /**
     * The image is handled like any other by addImage, the plate's visible range is filled from
     * it, and the URL is then sent separately.
     */
    override fun addImageUrl(image: DrawImageURL) {
        addImage(image)
        drawPlate.fillVisibleRange(image)
        classTransport.sendDrawImageUrl(image)
    }

    fun setDockEnabled(enabled: Boolean) {
        dock.setBroadcaster(enabled)
    }

    /**
     * Upload and notice run off the UI thread and are not awaited by the drawing path.
     */
    private fun sendFrontCover(bitmap: Bitmap) {
        doAsync {
            val fileUrl = frontCoverProvider!!.uploadCover(bitmap)
            classTransport.sendNotice(fileUrl)
        }
    }
}
