/*
 * Binds a drawing plate to a live class session so that local drawing, cached pen state and the
 * remote board stay in step. Strokes and images produced on the plate go both to the dock and to
 * the class transport. Pen colour, widths, scale and scroll state are kept in the class cache and
 * replayed onto the plate each time its layout finishes. After that layout the board is synced
 * with the server, optionally after a front cover image is drawn once per cached session. Calls
 * the class does not override fall through to the plate via delegation.
 */
package com.allalix.fudao.v4.newui

import android.graphics.Bitmap
import android.graphics.Rect
import com.allalix.fudao.palette.cache.PaletteBitmapPool
import com.allalix.fudao.palette.v4_newui.DrawImage
import com.allalix.fudao.palette.v4_newui.DrawImageURL
import com.allalix.fudao.palette.v4_newui.DrawLines
import com.allalix.fudao.palette.v4_newui.DrawPlate
import com.allalix.fudao.palette.v4_newui.OnDrawLineListener
import com.allalix.fudao.palette.v4_newui.PageContainer
import com.allalix.fudao.palette.v4_newui.Palette
import com.allalix.fudao.v4.FileCacheUtil
import com.allalix.fudao.v4.YxFudao
import com.allalix.fudao.v4.YxFudaoConfig
import com.allalix.fudao.v4.classroom.BitmapSliceTask
import com.allalix.fudao.v4.classroom.ClassCache
import com.allalix.fudao.v4.classroom.ClassContext
import com.allalix.fudao.v4.classroom.RoomInfo
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import java.io.File

class NewUIWhiteboardImpl(
    private val drawPlate: DrawPlate,
    private val classTransport: NewUIClassTransport,
    handler: NewUIDrawPlateInputHandler,
    private val roomInfo: RoomInfo,
    private val classCache: ClassCache,
    private val classContext: ClassContext,
    private val config: YxFudaoConfig,
    private val broadcaster: Boolean,
    private val listener: NewUIClassSession.Listener
) : NewUIClassSession.Whiteboard, Palette by drawPlate {
    private var frontCoverProvider: NewUIClassSession.Whiteboard.FrontCoverProvider? = null
    private val inputHandler = handler
    /**
     * The dock must be built before the rotate and rect eraser helpers, because both take it as a
     * constructor argument.
     */
    private val dock = NewUIDock(classTransport, drawPlate, broadcaster)
    private val rotate = NewUIRotate(classTransport, drawPlate, dock)
    private val rectEraser = NewUIRectEraser(classTransport, drawPlate, dock)
    /**
     * Runs before the init block, since property initializers and init blocks execute in
     * declaration order, so the plate is given a valid directory.
     */
    private val cacheDir = resolveCacheDir()

    init {
        drawPlate.setCacheDir(cacheDir.absolutePath)
        drawPlate.setTargetScreenSize(roomInfo.desktopSize)
        // Layout can finish more than once, and each time the cached colour and widths are pushed
        // back onto the plate, so values set through this class outlive a relayout.
        drawPlate.setOnLayoutFinishedListener(object : DrawPlate.OnLayoutFinishedListener {
            override fun onLayoutFinished(scale: Float) {
                classContext.scale = scale
                with(drawPlate) {
                    setPaintColor(classCache.penColor)
                    setPaintWidthScale(classCache.penScale)
                    setEraserWidthScale(classCache.eraserScale)
                    // Restore the saved offset and content bottom once the page container is laid out
                    pageContainer.doWhenContentReady {
                        deletePage(classCache.paletteOffset)
                        pageContainer.validateContentBottom = classCache.paletteContentBottom
                        onFinishedLayout()
                    }
                }
            }
        })
        drawPlate.setOnDrawLineListener(object : OnDrawLineListener {
            override fun onLinesDrawn(lines: DrawLines) {
                // Each stroke batch goes to the dock first and then to the transport, so local and
                // remote consumers see the same lines.
                dock.drawLines(lines)
                classTransport.sendDrawLines(lines)
            }
        })
        drawPlate.pageContainer.let { container ->
            container.setMaxVirtualPageCount(roomInfo.maxPage)
            // Both container listeners write straight into the class cache, which is where the
            // layout callback reads its restore values from.
            container.setOnContentBottomUpdateListener(object :
                PageContainer.OnContentBottomUpdatedListener {
                override fun onContentBottomUpdated(bottom: Int) {
                    classCache.paletteContentBottom = bottom
                }
            })
            container.setOnOffsetUpdatedListener(object : PageContainer.OnOffsetUpdatedListener {
                override fun onOffsetUpdated(offset: Int) {
                    classCache.paletteOffset = offset
                }
            })
        }

        // The input handler shares the same dock and rotate instances that this class exposes
        // through shapeSelect and penSelect.
        inputHandler.dock = dock
        inputHandler.rotate = rotate
    }

    /**
     * Pen and eraser getters read the cache rather than the plate, and every setter writes both,
     * keeping the cache the source of truth.
     */
    override fun getEraserWidthScale(): Float = classCache.eraserScale

    override fun setEraserWidthScale(value: Float) {
            drawPlate.setEraserWidthScale(value)
            classCache.eraserScale = value
        }

    override fun getPaintColor(): Int = classCache.penColor

    override fun setPaintColor(value: Int) {
            drawPlate.setPaintColor(value)
            classCache.penColor = value
        }

    override fun getPaintWidthScale(): Float = classCache.penScale

    override fun setPaintWidthScale(value: Float) {
            drawPlate.setPaintWidthScale(value)
            classCache.penScale = value
        }

    override val scale: Float
        get() = classContext.scale

    override fun setEraserState(isEraserState: Boolean) {
        drawPlate.setEraserState(isEraserState)
        // The dock view is nullable, so only the plate is updated when no view exists.
        dock.dockView?.setEraserState(isEraserState)
    }

    /**
     * Writes the chosen root back into the shared config when it is null or empty, preferring
     * FileCacheUtil's root and falling back to the Android context cache. The result is
     * <root>/palette/<sessionId>.
     */
    private fun resolveCacheDir(): File {
        if (config.cacheDir.isNullOrEmpty()) {
            config.cacheDir = if (FileCacheUtil.getRootDir() == null) {
                config.context.cacheDir.absolutePath
            } else {
                FileCacheUtil.getRootDir().absolutePath
            }
        }
        return File(config.cacheDir, "palette/${roomInfo.sessionId}")
    }

    private fun onFinishedLayout() {
        val isDrawFrontCover = classCache.isDrawFrontCover
        // The cover is skipped when the cache says it was already drawn or no provider is set, and
        // the board is synced at once.
        if (isDrawFrontCover || frontCoverProvider == null) {
            syncPageState()
            if (isDrawFrontCover) {
                YxFudao.clientLogApi?.frontCoverAlreadyDraw()
            }
        } else {
            // The first lambda is Anko's exception handler, so the board is still synced, and a
            // failure is logged, when loading or sending the cover throws on the background
            // thread.
            doAsync({
                syncPageState()
                YxFudao.clientLogApi?.frontCoverDrawFailure()
            }) {
                val bitmap = frontCoverProvider!!.coverBitmap
                sendFrontCover(bitmap)
                val rect = Rect(0, 0, bitmap.width, bitmap.height)
                val image = DrawImage(bitmap = bitmap, rect = rect, type = DrawImage.DrawType.LOCAL)
                // Drawing and setting the cache flag happen on the UI thread, and the flag stops a
                // later layout from drawing the cover again.
                uiThread {
                    drawImage(image)
                    classCache.isDrawFrontCover = true
                    syncPageState()
                    YxFudao.clientLogApi?.frontCoverDrawSuccess()
                }
            }
        }
    }

    private fun syncPageState() {
        // Requests the board from the last server operation id held in the cache, with paging on.
        classTransport.syncBoard(
            classCache.serverLastOpsId,
            paging = true
        )
    }

    /**
     * These return the helper instances built at construction, never new ones.
     */
    override val penSelect: NewUIRotate
        get() = rotate

    override val eraserSelect: NewUIRectEraser
        get() = rectEraser

    override val shapeSelect: NewUIDock
        get() = dock

    override fun setFrontCoverProvider(provider: NewUIClassSession.Whiteboard.FrontCoverProvider) {
        frontCoverProvider = provider
    }

    override fun applyValidateContentBottom(bottom: Int) {
        drawPlate.pageContainer.setValidateContentBottom(bottom)
    }

    override fun drawImage(image: DrawImage) {
        // Relative rects are shifted down to the plate's insert position. For example, top 0 with
        // an insert position of 1200 becomes top 1200.
        if (!image.isAbsoluteRect) {
            image.rect.offset(0, drawPlate.insertImageYPosition)
        }
        // The image is dropped and its bitmap returned to the pool when the page at the rect's top
        // is not empty.
        if (!drawPlate.isPageEmpty(image.rect.top)) {
            PaletteBitmapPool.recycle(image.bitmap)
            return
        }
        // Captured before slicing, so every remote slice carries the range that was visible when
        // the image was inserted.
        val visibleRange = drawPlate.visibleRange
        if (!image.isShape) {
            val rect = image.rect
            val width = rect.right - rect.left
            if (width < drawPlate.pageContainer.measuredWidth) {
                // Adds half the spare width to both edges. With a container 1000 wide and a rect
                // from 0 to 600, the padding is 200 and the rect becomes 200 to 800.
                val paddingHorizontal = (drawPlate.pageContainer.measuredWidth - width) / 2
                val scaleRect = Rect().apply {
                    left = rect.left + paddingHorizontal
                    right = rect.right + paddingHorizontal
                    top = rect.top
                    bottom = rect.bottom
                }
                image.rect = scaleRect
            }
        }
        BitmapSliceTask(image.bitmap!!, image.rect) { bitmap, rect ->
            if (image.type == DrawImage.DrawType.BOTH || image.type == DrawImage.DrawType.LOCAL) {
                val newImage = DrawImage(
                    bitmap = PaletteBitmapPool.copy(bitmap),
                    rect = rect,
                    type = image.type,
                    isCanBeErase = image.isCanBeErase,
                    format = image.format
                )
                inputHandler.drawImage(newImage)
            }
            if (image.type == DrawImage.DrawType.BOTH || image.type == DrawImage.DrawType.REMOTE) {
                val newImage = DrawImage(
                    bitmap = PaletteBitmapPool.copy(bitmap),
                    rect = rect,
                    type = image.type,
                    isCanBeErase = image.isCanBeErase,
                    format = image.format
                ).apply {
                    range.setTopY(visibleRange.getTopY())
                    range.setBottomY(visibleRange.getBottomY())
                }
                classTransport.sendDrawImage(newImage)
            }
        }.run()
    }

    override fun drawImageUrl(image: DrawImageURL) {
        // A URL image is drawn like any other image first, then its visible range is applied and
        // the URL is sent to the transport.
        drawImage(image)
        drawPlate.applyVisibleRange(image)
        classTransport.sendDrawImageUrl(image)
    }

    fun setDockActive(active: Boolean) {
        // Switches dock broadcasting after construction, overriding the broadcaster flag the dock
        // was created with.
        dock.setBroadcaster(active)
    }

    private fun sendFrontCover(bitmap: Bitmap) {
        // Saving runs on its own background task, separately from drawing the cover in
        // onFinishedLayout, and the saved path is passed to the transport.
        doAsync {
            val path = frontCoverProvider!!.saveCover(bitmap)
            classTransport.deleteMessage(path)
        }
    }
}
