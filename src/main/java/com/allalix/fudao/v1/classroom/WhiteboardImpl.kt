/*
 * Adapts a DrawPlate into the class session's whiteboard. Most Palette and Whiteboard calls pass
 * straight to drawPlate, while pen colour, widths, scroll offset and content bottom are mirrored
 * into classCache so they can be restored after layout. Construction builds the Dock, Rotate and
 * RectEraser selectors, points drawPlate at a per-session cache directory and wires its listeners.
 * When layout finishes, cached settings are reapplied and onFinishedLayout draws the front cover
 * once, as tracked by a flag in classCache, before syncing the board, while locally drawn strokes
 * and images are forwarded through classTransport.
 */
package com.allalix.fudao.v1.classroom

import android.graphics.Bitmap
import android.graphics.Rect
import android.view.View
import com.allalix.fudao.palette.cache.PaletteBitmapPool
import com.allalix.fudao.palette.v1.CacheManager
import com.allalix.fudao.palette.v1.DrawImage
import com.allalix.fudao.palette.v1.DrawImageURL
import com.allalix.fudao.palette.v1.DrawLines
import com.allalix.fudao.palette.v1.DrawPlate
import com.allalix.fudao.palette.v1.OnDrawLineListener
import com.allalix.fudao.palette.v1.Page
import com.allalix.fudao.palette.v1.PageContainer
import com.allalix.fudao.palette.v1.Palette
import com.allalix.fudao.palette.v1.element.ElementGroup
import com.allalix.fudao.v1.FileCacheUtil
import com.allalix.fudao.v1.YxFudao
import com.allalix.fudao.v1.YxFudaoConfig
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import java.io.File

internal class WhiteboardImpl(
        private val drawPlate: DrawPlate,
        private val classTransport: ClassTransport,
        private val inputHandler: DrawPlateInputHandler,
        private val roomInfo: RoomInfo,
        private val classCache: ClassCache,
        private val classContext: ClassContext,
        private val config: YxFudaoConfig,
        private val readOnly: Boolean,
        private val listener: ClassSession.Listener) : Palette, ClassSession.Whiteboard {
    /**
     * Stays null until setFrontCoverProvider is called; while null, onFinishedLayout skips the
     * cover and only syncs the board. The cover task and sendFrontCover dereference it with !!,
     * and they are reached only from the branch that checked it non-null.
     */
    private var frontCoverProvider: ClassSession.Whiteboard.FrontCoverProvider? = null

    internal val dock: Dock
    internal val rotate: Rotate
    internal val rectEraser: RectEraser

    private val cacheDir: File

    override val toolSelect: ClassSession.Whiteboard.SelectAble
        get() = dock
    override val penSelect: ClassSession.Whiteboard.SelectAble
        get() = rotate
    override val eraserSelect: ClassSession.Whiteboard.SelectAble
        get() = rectEraser

    override fun isPageSaved(page: Int): Boolean = drawPlate.isPageSaved(page)

    override fun getPageTop(page: Int): Int = drawPlate.getPageTop(page)

    override fun isPageEmpty(page: Int): Boolean = drawPlate.isPageEmpty(page)

    override var drawPageTrail: Boolean?
        get() = drawPlate.drawPageTrail
        set(value) {
            drawPlate.drawPageTrail = value
        }

    override fun selectPage(page: Int) = drawPlate.selectPage(page)

    override fun undo() = drawPlate.undo()

    override fun removePage(page: Int) = drawPlate.removePage(page)

    override fun scrollToPage(page: Int) = drawPlate.scrollToPage(page)

    override var attachView: View
        get() = drawPlate.attachView
        set(value) {
            drawPlate.attachView = value
        }

    override val cacheManager: CacheManager
        get() = drawPlate.cacheManager

    override val elementGroup: ElementGroup
        get() = drawPlate.elementGroup

    override fun setCacheDir(path: String) = drawPlate.setCacheDir(path)
    override fun setDebug(boolean: Boolean) = drawPlate.setDebug(boolean)

    override fun setFrontCoverProvider(provider: ClassSession.Whiteboard.FrontCoverProvider) {
        frontCoverProvider = provider
    }

    /**
     * Turns the dock's broadcaster on or off through Dock.setBroadcaster; no other dock state is
     * touched here.
     */
    fun setDockEnabled(enabled: Boolean) {
        dock.setBroadcaster(enabled)
    }

    /**
     * Written by the layout-finished callback with drawPlate's scale; a read before the first
     * layout returns whatever classContext already held.
     */
    override val scale: Float
        get() = classContext.scale


    /**
     * Dock must exist before Rotate and RectEraser, which both take it, and cacheDir must be
     * resolved before drawPlate.setCacheDir uses its path.
     */
    init {
        // set dock buttons
        dock = Dock(classTransport, drawPlate, readOnly)
        rotate = Rotate(classTransport, drawPlate, dock)
        rectEraser = RectEraser(classTransport, drawPlate, dock)
        cacheDir = resolveCacheDir()

        drawPlate.setCacheDir(cacheDir.absolutePath)
        drawPlate.setTargetScreenSize(roomInfo.getDesktopSize())

        // set callbacks
        drawPlate.setOnLayoutFinishedListener(object : DrawPlate.OnLayoutFinishedListener {
            // Stores the scale, reapplies the pen and eraser settings saved in classCache, then
            // waits for page content before restoring scroll state and running onFinishedLayout.
            override fun onLayoutFinished(scale: Float) {
                classContext.scale = scale

                drawPlate.setPaintColor(classCache.getPenColor())
                drawPlate.setPaintWidthScale(classCache.getPenScale())
                drawPlate.setEraserWidthScale(classCache.getEraserScale())

                val pageContainer = drawPlate.getPageContainer()
                pageContainer.doWhenContentReady {
                    // restore scroll info
                    drawPlate.removePage(classCache.getPaletteOffset())
                    // Restores the content bottom that the OnContentBottomUpdatedListener
                    // registered below keeps persisted.
                    pageContainer.setValidateContentBottom(classCache.getPaletteContentBottom())

                    // Runs only after content is ready, so the front cover and the board sync see
                    // the restored pages.
                    onFinishedLayout()
                }
            }
        })

        drawPlate.setOnDrawLineListener(object : OnDrawLineListener {
            // Each stroke goes to the dock first and then to classTransport for the remote side.
            override fun onDrawLine(lines: DrawLines) {
                dock.drawLines(lines)
                classTransport.drawLines(lines)
            }
        })

        // register page container updated listener
        drawPlate.getPageContainer().let { pageContainer ->
            pageContainer.setMaxVirtualPageCount(roomInfo.getMaxPage3())
            // These two listeners keep classCache current so the layout callback can restore
            // offset and content bottom later.
            pageContainer.setOnContentBottomUpdateListener(object : PageContainer.OnContentBottomUpdatedListener {
                override fun onContentBottomUpdated(bottom: Int) {
                    classCache.setPaletteContentBottom(bottom)
                }
            })
            pageContainer.setOnOffsetUpdatedListener(object : PageContainer.OnOffsetUpdatedListener {
                override fun onOffsetChanged(offset: Int) {
                    classCache.setPaletteOffset(offset)
                }
            })
        }

        // 将dock传递进DrawPlateInput
        inputHandler.setDock(dock)
        inputHandler.setRotate(rotate)
    }

    /**
     * Unrecycled images are first shifted down by drawPlate's insert Y position, so a rect with
     * top 0 and an insert position of 800 ends up with top 800. If drawPlate then reports that
     * position as not empty, the bitmap goes back to PaletteBitmapPool and nothing is drawn or
     * sent.
     */
    override fun drawImage(image: DrawImage) {
        // 对于改图片所在位置添加的offset
        if (!image.isRecycled) {
            image.rect.offset(0, drawPlate.getInsertImageYPosition())
            // move offset
        }
        if (!drawPlate.isPageEmpty(image.rect.top)) {
            // recycle bitmap
            PaletteBitmapPool.recycle(image.bitmap)
            return
        }
        val visibleRange = drawPlate.getVisibleRange()
        // Each bitmap and rect handed to the callback gets a separate pooled copy per destination:
        // LOCAL feeds only inputHandler, REMOTE only classTransport, and BOTH makes two copies.
        // visibleRange is read once beforehand, so every remote image carries the same x and y.
        BitmapSliceTask(image.bitmap!!, image.rect, { bitmap, rect ->
            if (image.type == DrawImage.DrawType.BOTH || image.type == DrawImage.DrawType.LOCAL) {
                inputHandler.handleDrawImage(DrawImage(PaletteBitmapPool.copy(bitmap), rect, image.type, image.isClipped, image.format))
            }
            if (image.type == DrawImage.DrawType.BOTH || image.type == DrawImage.DrawType.REMOTE) {
                val newImage = DrawImage(PaletteBitmapPool.copy(bitmap), rect, image.type, image.isClipped, image.format)
                // carry the visible range along with the remote image
                newImage.cacheInfo.x = visibleRange.x
                newImage.cacheInfo.y = visibleRange.y
                classTransport.drawImage(newImage)
            }
        }).run()
    }

    /**
     * Draws the image through drawImage, marks its range on drawPlate, then sends the URL message;
     * depending on its type, drawImage may already have sent bitmap data as well.
     */
    override fun drawImageUrl(image: DrawImageURL) {
        drawImage(image)

        drawPlate.fillRange(image)
        // send message
        classTransport.drawImageUrl(image)
    }

    /**
     * Keeps drawPlate and the dock view's eraser state in step; when the dock view is null, only
     * drawPlate changes.
     */
    override fun setEraserState(enable: Boolean) {
        drawPlate.setEraserState(enable)
        dock.getDockView()?.setEraserState(enable)
    }

    override fun clearPages() {
        drawPlate.clearPages()
    }

    /**
     * The cover bitmap is fetched off the UI thread; if that task throws, Anko's exception handler
     * still syncs the board and logs the failure. On success the bitmap is sent as a URL and drawn
     * locally as LOCAL type, so drawImage does not transmit it again, and the flag is set before
     * the sync.
     */
    private fun onFinishedLayout() {
        val isDrawFrontCover = classCache.isDrawFrontCover()
        if (!isDrawFrontCover && frontCoverProvider != null) {
            doAsync({
                syncCurrentPage()
                YxFudao.getClientLogApi()?.logFrontCoverFailed()
            }) {
                val coverBitmap = frontCoverProvider!!.coverBitmap
                sendFrontCover(coverBitmap)
                val rect = Rect(0, 0, coverBitmap.width, coverBitmap.height)
                val image = DrawImage(coverBitmap,
                        rect, DrawImage.DrawType.LOCAL)

                uiThread {
                    drawImage(image)
                    classCache.setDrawFrontCover(true)
                    syncCurrentPage()
                    YxFudao.getClientLogApi()?.logFrontCoverDrawn()
                }

            }
        } else {
            // The board is synced on this path too; logFrontCoverExists fires only when the cover
            // was drawn earlier, not when the provider is missing.
            syncCurrentPage()
            if (isDrawFrontCover)
                YxFudao.getClientLogApi()?.logFrontCoverExists()
        }
    }

    private fun syncCurrentPage() {
        // Requests a forced board sync from the ops id that classCache stores as the server's last
        // one.
        classTransport.syncBoard(classCache.getServerLastOpsId(), force = true)
    }

    /**
     * Fills config.cacheDir when it is null or empty, preferring FileCacheUtil's root and falling
     * back to the app cache dir; this mutates the shared config. The result is palette/<sessionId>
     * beneath it, so session 42 under root R gives R/palette/42.
     */
    private fun resolveCacheDir(): File {
        if (config.cacheDir.isNullOrEmpty()) {
            config.cacheDir = (if (FileCacheUtil.getRootDir() == null) config.context.cacheDir.absolutePath
            else FileCacheUtil.getRootDir().absolutePath)
        }
        return File(config.cacheDir, "palette/${roomInfo.getSessionId()}")
    }

    private fun sendFrontCover(bitmap: Bitmap) {
        // Runs as its own background task, so creating the URL and sending it do not delay the
        // cover drawing that follows.
        doAsync {
            val url = frontCoverProvider!!.createCoverUrl(bitmap)
            classTransport.sendMessage(url)
        }
    }

    override fun getPage(pageIndex: Int): Page = drawPlate.getPage(pageIndex)

    override fun runWithPages(block: () -> Any) = drawPlate.runWithPages(block)

    override fun getPageScrollY(): Int = drawPlate.pageScrollY

    override fun getPageCount(): Int = drawPlate.pageCount

    override fun getPageHeight(): Int = drawPlate.pageHeight

    /**
     * Pen and eraser getters read classCache, and each setter writes both drawPlate and
     * classCache, so the values survive into the next layout restore.
     */
    override fun getPaintColor(): Int = classCache.getPenColor()

    override fun setPaintColor(value: Int) {
        drawPlate.setPaintColor(value)
        classCache.setPenColor(value)
    }

    override fun getEraserWidthScale(): Float = classCache.getEraserScale()

    override fun setEraserWidthScale(scale: Float) {
        drawPlate.setEraserWidthScale(scale)
        classCache.setEraserScale(scale)
    }

    override fun getPaintWidthScale(): Float = classCache.getPenScale()

    override fun setPaintWidthScale(scale: Float) {
        drawPlate.setPaintWidthScale(scale)
        classCache.setPenScale(scale)
    }

    override fun getBitmap(dirtyRect: Rect, config: Bitmap.Config) = drawPlate.getBitmap(dirtyRect, config)

    override fun save() = drawPlate.save()

    override fun getInsertImageYPosition(): Int {
        return drawPlate.insertImageYPosition
    }

    override fun getValidateContentBottom(): Int {
        return drawPlate.validateContentBottom
    }
}
