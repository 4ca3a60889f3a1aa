/*
 * Wraps a DrawPlate as the classroom whiteboard: every Palette call is delegated to it, while pen,
 * eraser, color and image calls are intercepted so their values are also kept in ClassCache and
 * strokes and images go out through ClassTransport. Construction wires the listeners. When layout
 * finishes, cached settings and page position are restored, then onFinishedLayout may draw a front
 * cover before syncBoard requests the board state. The PageContainer listeners write the page
 * offset and content bottom back into ClassCache, which is what the next layout restores. Dock,
 * Rotate and RectEraser share the transport, the plate and the single Dock instance.
 */
package com.allalix.fudao.v4.classroom

import android.graphics.Bitmap
import android.graphics.Rect
import com.allalix.fudao.palette.cache.PaletteBitmapPool
import com.allalix.fudao.palette.v4.DrawImage
import com.allalix.fudao.palette.v4.DrawImageURL
import com.allalix.fudao.palette.v4.DrawLines
import com.allalix.fudao.palette.v4.DrawPlate
import com.allalix.fudao.palette.v4.OnDrawLineListener
import com.allalix.fudao.palette.v4.PageContainer
import com.allalix.fudao.palette.v4.Palette
import com.allalix.fudao.v4.FileCacheUtil
import com.allalix.fudao.v4.YxFudao
import com.allalix.fudao.v4.YxFudaoConfig
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import java.io.File

class WhiteboardImpl(
    private val drawPlate: DrawPlate,
    private val classTransport: ClassTransport,
    private val handler: DrawPlateInputHandler,
    private val roomInfo: RoomInfo,
    private val classCache: ClassCache,
    private val classContext: ClassContext,
    private val config: YxFudaoConfig,
    private val isBroadcaster: Boolean,
    private val listener: ClassSession.Listener
) : ClassSession.Whiteboard, Palette by drawPlate {

    /**
     * Built before init runs, so Rotate, RectEraser and the handler assignments in init all
     * receive this same Dock.
     */
    private val dock = Dock(classTransport, drawPlate, isBroadcaster)
    private val rotate = Rotate(classTransport, drawPlate, dock)
    private val rectEraser = RectEraser(classTransport, drawPlate, dock)
    private var frontCoverProvider: ClassSession.Whiteboard.FrontCoverProvider? = null
    /**
     * Initialized before the init block, which needs its path for setCacheDir.
     */
    private val cacheDir: File = createCacheDir()

    init {
        drawPlate.setCacheDir(cacheDir.absolutePath)
        drawPlate.setTargetScreenSize(roomInfo.desktopSize)

        // May fire on every layout; each time it reapplies pen color and widths from ClassCache,
        // so values set through the setters below survive a re-layout.
        drawPlate.setOnLayoutFinishedListener(object : DrawPlate.OnLayoutFinishedListener {
            override fun onLayoutFinished(scale: Float) {
                classContext.scale = scale
                drawPlate.setPaintColor(classCache.penColor)
                drawPlate.setPaintWidthScale(classCache.penScale)
                drawPlate.setEraserWidthScale(classCache.eraserScale)
                // Offset and content bottom are restored only once page content is ready; the
                // cached offset is passed to removePage, and the board sync follows in
                // onFinishedLayout.
                drawPlate.pageContainer.doWhenContentReady {
                    drawPlate.removePage(classCache.paletteOffset)
                    drawPlate.pageContainer.validateContentBottom = classCache.paletteContentBottom
                    this@WhiteboardImpl.onFinishedLayout()
                }
            }
        })

        drawPlate.setOnDrawLineListener(object : OnDrawLineListener {
            override fun onLines(lines: DrawLines) {
                // Each batch of lines reaches the Dock before it is sent over the transport.
                getTextTool().applyLines(lines)
                classTransport.drawLines(lines)
            }
        })

        // These listeners keep ClassCache current with the container's offset and content bottom,
        // the values the layout listener reads back.
        drawPlate.pageContainer.apply {
            setMaxVirtualPageCount(roomInfo.maxPage)
            setOnContentBottomUpdateListener(object :
                PageContainer.OnContentBottomUpdatedListener {
                override fun onContentBottomUpdated(bottom: Int) {
                    classCache.paletteContentBottom = bottom
                }
            })
            setOnOffsetUpdatedListener(object : PageContainer.OnOffsetUpdatedListener {
                override fun onOffsetUpdated(offset: Int) {
                    classCache.paletteOffset = offset
                }
            })
        }


        handler.dock = getTextTool()
        handler.rotate = getPenTool()
    }

    private fun syncBoard() {
        // the second argument keeps its default value
        classTransport.syncBoard(classCache.serverLastOpsId, isTeacher = true)
    }

    override fun getPenTool(): Rotate {
        return rotate
    }

    override fun getTextTool(): Dock {
        return dock
    }

    override fun getShapeTool(): RectEraser {
        return rectEraser
    }

    override fun getScale(): Float {
        return classContext.scale
    }

    /**
     * Each setter updates the plate and ClassCache together; the matching getters read only the
     * cache, not the plate.
     */
    override fun setEraserWidthScale(scale: Float) {
        drawPlate.setEraserWidthScale(scale)
        classCache.eraserScale = scale

    }

    override fun getEraserWidthScale(): Float {
        return classCache.eraserScale
    }

    override fun setPaintColor(color: Int) {
        drawPlate.setPaintColor(color)
        classCache.penColor = color
    }

    override fun setPaintWidthScale(scale: Float) {
        drawPlate.setPaintWidthScale(scale)
        classCache.penScale = scale
    }

    override fun getPaintColor(): Int {
        return classCache.penColor
    }

    override fun getPaintWidthScale(): Float {
        return classCache.penScale
    }

    override fun setFrontCoverProvider(frontCoverProvider: ClassSession.Whiteboard.FrontCoverProvider) {
        this.frontCoverProvider = frontCoverProvider
    }

    override fun resetValidateContentBottom(bottom: Int) {
        drawPlate.pageContainer.setValidateContentBottom(bottom)
    }

    override fun drawImage(drawImage: DrawImage) {
        // A relative rect is shifted down to the plate's insert position, e.g. rect (0,0,200,100)
        // with insertImageYPosition 500 becomes top 500, bottom 600.
        if (!drawImage.isAbsoluteRect) {
            drawImage.rect.offset(0, drawPlate.insertImageYPosition)
        }

        // When the page at the image's top is not dirty, the bitmap goes back to the pool and
        // nothing is drawn or sent.
        if (!drawPlate.isPageDirty(drawImage.rect.top)) {
            PaletteBitmapPool.recycle(drawImage.bitmap)
            return
        }
        // Captured once before slicing, so every remote slice carries the same visible range.
        val visibleRange = drawPlate.visibleRange
        // the image is cut into slices; each slice is drawn locally and/or sent to the remote side
        val task = BitmapSliceTask(drawImage.bitmap!!, drawImage.rect) { bitmap, rect ->
            if (drawImage.type === DrawImage.DrawType.BOTH || drawImage.type === DrawImage.DrawType.LOCAL) {
                // The local and remote paths each get their own pooled copy of the slice, so no
                // bitmap is shared between them.
                val localImage = DrawImage(
                    PaletteBitmapPool.copy(bitmap), rect,
                    drawImage.type,
                    drawImage.isCanBeErase,
                    drawImage.format
                )
                handler.handleDrawImage(localImage)
            }
            if (drawImage.type === DrawImage.DrawType.BOTH || drawImage.type === DrawImage.DrawType.REMOTE) {
                val drawImageUrl = DrawImage(
                    PaletteBitmapPool.copy(bitmap), rect,
                    drawImage.type,
                    drawImage.isCanBeErase,
                    drawImage.format
                )
                drawImageUrl.range.setTopY(visibleRange.getTopY())
                drawImageUrl.range.setBottomY(visibleRange.getBottomY())
                classTransport.drawImage(drawImageUrl)
            }
        }
        // Runs on the caller's thread; onFinishedLayout calls drawImage from inside uiThread.
        task.run()
    }

    override fun drawImageUrl(drawImageUrl: DrawImageURL) {
        // The same object goes through the slicing path first, then has the plate's visible range
        // applied before being sent as a URL draw.
        drawImage(drawImageUrl)
        drawPlate.applyVisibleRange(drawImageUrl)
        classTransport.drawImageUrl(drawImageUrl)
    }

    fun setDockEnabled(enabled: Boolean) {
        getTextTool().setBroadcaster(enabled)
    }

    private fun sendFrontCover(bitmap: Bitmap) {
        // Upload and send run in their own background task, so an exception here does not reach
        // the handler in onFinishedLayout.
        doAsync {
            val frontCoverUrl = frontCoverProvider!!.uploadFrontCover(bitmap)
            classTransport.sendMessage(frontCoverUrl)
        }
    }

    private fun onFinishedLayout() {
        val isFrontCoverDrawn = classCache.isDrawFrontCover
        // The cover is skipped when ClassCache says it was already drawn or when no provider is
        // set; both cases sync immediately.
        if (isFrontCoverDrawn || frontCoverProvider == null) {
            syncBoard()
            if (isFrontCoverDrawn) {
                YxFudao.clientLogApi?.frontCoverAlreadyDraw()
            }
        } else {
            // draw the front cover once before syncing; on failure sync right away
            doAsync({
                syncBoard()
                YxFudao.clientLogApi?.frontCoverDrawFailure()
            }) {
                val bitmap = frontCoverProvider!!.getFrontCover()
                // The upload starts while the local draw is still pending on the UI thread.
                sendFrontCover(bitmap)
                val rect = Rect(0, 0, bitmap.width, bitmap.height)
                val drawImage = DrawImage(bitmap, rect, DrawImage.DrawType.LOCAL)
                uiThread {
                    drawImage(drawImage)
                    // Set before syncing so that later layouts take the first branch and do not
                    // draw the cover again.
                    classCache.isDrawFrontCover = true
                    syncBoard()
                    YxFudao.clientLogApi?.frontCoverDrawSuccess()
                }
            }
        }
    }

    override fun setEraserState(eraserState: Boolean) {
        drawPlate.setEraserState(eraserState)
        // The Dock's view, when present, mirrors the eraser state.
        getTextTool().dockView?.setEraserState(eraserState)
    }

    private fun createCacheDir(): File {
        // An empty config.cacheDir is filled once, from FileCacheUtil's root or else the context
        // cache dir, and written back into config so later readers see it.
        if (config.cacheDir.isNullOrEmpty()) {
            config.cacheDir = FileCacheUtil.getRootDir()?.absolutePath ?: config.context.cacheDir.absolutePath
        }

        // Each session gets its own folder, e.g. <cacheDir>/palette/<sessionId>.
        return File(config.cacheDir, "palette/${roomInfo.sessionId}")
    }

}
