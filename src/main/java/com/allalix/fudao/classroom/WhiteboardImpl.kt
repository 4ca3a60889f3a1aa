/*
 * Connects the classroom whiteboard to its drawing plate, so local strokes and images reach both
 * the screen and the class transport. Pen, eraser, scroll offset and content bottom are kept in
 * the class cache and put back on the plate each time layout finishes. After layout, a front cover
 * is added once per session and then the board is synced with the server. The page and view calls
 * of the palette interface pass straight through to the plate.
 */
package com.allalix.fudao.classroom

import android.graphics.Bitmap
import android.graphics.Rect
import android.view.View
import com.allalix.fudao.FileCacheUtil
import com.allalix.fudao.YxFudao
import com.allalix.fudao.YxFudaoConfig
import com.allalix.fudao.palette.CacheManager
import com.allalix.fudao.palette.DrawImage
import com.allalix.fudao.palette.DrawImage.DrawType
import com.allalix.fudao.palette.DrawImageURL
import com.allalix.fudao.palette.DrawLines
import com.allalix.fudao.palette.DrawPlate
import com.allalix.fudao.palette.OnDrawLineListener
import com.allalix.fudao.palette.Page
import com.allalix.fudao.palette.PageContainer
import com.allalix.fudao.palette.Palette
import com.allalix.fudao.palette.cache.PaletteBitmapPool
import com.allalix.fudao.palette.element.ElementGroup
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
    private val isInteractive: Boolean,
    private val listener: ClassSession.Listener
) : ClassSession.Whiteboard, Palette {

    private var frontCoverProvider: ClassSession.Whiteboard.FrontCoverProvider? = null

    /**
     * Dock is built first because both rotate and rectEraser take it as a constructor argument.
     */
    val dock: Dock = Dock(classTransport, drawPlate, isInteractive)

    val rotate: Rotate = Rotate(classTransport, drawPlate, dock)

    val rectEraser: RectEraser = RectEraser(classTransport, drawPlate, dock)

    /**
     * Declared above the init block so the directory is already resolved when init hands it to the
     * plate, because Kotlin runs property initializers and init blocks in source order.
     */
    private val cacheDir = resolveCacheDir()

    init {
        drawPlate.setCacheDir(cacheDir.absolutePath)
        drawPlate.setTargetScreenSize(roomInfo.desktopSize)
        drawPlate.setOnLayoutFinishedListener(object : DrawPlate.OnLayoutFinishedListener {
            // Pen settings are applied right away, but offset and content bottom are applied only
            // once page content is ready. The cover-and-sync step runs after both are in place.
            override fun onLayoutFinished(scale: Float) {
                classContext.scale = scale
                drawPlate.setPaintColor(classCache.getPenColor())
                drawPlate.setPaintWidthScale(classCache.getPenScale())
                drawPlate.setEraserWidthScale(classCache.getEraserScale())
                drawPlate.pageContainer.doWhenContentReady {
                    drawPlate.markPageDirty(classCache.getPaletteOffset())
                    drawPlate.pageContainer.setValidateContentBottom(classCache.getPaletteContentBottom())
                    onFinishedLayout()
                }
            }
        })
        drawPlate.setOnDrawLineListener(object : OnDrawLineListener {
            // The stroke goes to the dock before it is sent to the transport.
            override fun onDrawLine(lines: DrawLines) {
                dock.drawLines(lines)
                classTransport.sendDrawLines(lines)
            }
        })

        drawPlate.pageContainer.apply {
            setMaxVirtualPageCount(roomInfo.maxPage2)
            // These two listeners save every offset and content-bottom change into the cache,
            // which the layout callback above reads back on the next layout.
            setOnContentBottomUpdateListener(object : PageContainer.OnContentBottomUpdatedListener {
                override fun onContentBottomUpdated(y: Int) {
                    classCache.setPaletteContentBottom(y)
                }
            })
            setOnOffsetUpdatedListener(object : PageContainer.OnOffsetUpdatedListener {
                override fun onOffsetUpdated(offset: Int) {
                    classCache.setPaletteOffset(offset)
                }
            })
        }
        handler.setDock(dock)
        handler.setRotate(rotate)
    }

    override val selectTool: SelectAble
        get() = dock
    override val eraserTool: SelectAble
        get() = rotate
    override val shapeTool: SelectAble
        get() = rectEraser
    override val zoom: Float
        get() = classContext.zoom

    override fun setFrontCoverProvider(provider: ClassSession.Whiteboard.FrontCoverProvider) {
        frontCoverProvider = provider
    }

    /**
     * Images that are not cropped are shifted down by the plate's insert position. For example, a
     * rect at top 0 with an insert position of 800 ends up at top 800.
     */
    override fun addImage(image: DrawImage) {
        if (!image.isCropped) {
            image.rect.offset(0, drawPlate.getInsertImageYPosition())
        }
        // With no page content at the image's top, the bitmap goes back to the pool and nothing is
        // drawn or sent.
        if (!drawPlate.hasPageContent(image.rect.top)) {
            PaletteBitmapPool.release(image.bitmap)
            return
        }
        // The visible range is read once, before slicing, so every remote image carries the same
        // page range.
        val range = drawPlate.getVisibleRange()
        // BOTH feeds both branches. Each branch takes its own pool copy of the slice bitmap, so
        // the local and remote images never share one.
        BitmapSliceTask(image.bitmap!!, image.rect) { bitmap, rect ->
            if (image.type == DrawType.BOTH || image.type == DrawType.LOCAL) {
                val localImage = DrawImage(PaletteBitmapPool.copy(bitmap), rect, image.type, image.selected, image.format)
                handler.addDrawImage(localImage)
            }
            if (image.type == DrawType.BOTH || image.type == DrawType.REMOTE) {
                val remoteImage = DrawImage(PaletteBitmapPool.copy(bitmap), rect, image.type, image.selected, image.format)
                remoteImage.pageRange.start = range.start
                remoteImage.pageRange.end = range.end
                classTransport.sendDrawImage(remoteImage)
            }
        }.run()
    }

    /**
     * The range update and the URL message still go out even when addImage stops early because
     * there is no page content.
     */
    override fun addImageUrl(image: DrawImageURL) {
        addImage(image)
        drawPlate.updateRange(image)
        classTransport.sendDrawImageUrl(image)
    }

    fun setDockEraserState(state: Boolean) {
        dock.setBroadcaster(state)
    }

    override fun setEraserState(state: Boolean) {
        drawPlate.setEraserState(state)
        dock.dockView?.setEraserState(state)
    }

    override fun refreshPages() {
        drawPlate.refreshPages()
    }

    private fun onFinishedLayout() {
        // The cover is fetched only when none has been drawn and a provider is set. Otherwise the
        // board just syncs, and an existing cover is logged.
        val drawFrontCover = classCache.isDrawFrontCover()
        if (!drawFrontCover && frontCoverProvider != null) {
            // 添加封面，放到后台执行
            doAsync({
                syncPage()
                YxFudao.instance.clientLogApi?.onFrontCoverFailed()
            }) {
                val cover = frontCoverProvider!!.getCoverBitmap()
                // The upload runs in its own background task, separate from drawing the cover.
                sendFrontCover(cover)
                val rect = Rect(0, 0, cover.width, cover.height)
                // LOCAL type means addImage only draws the cover here. The remote side gets it
                // through the text sent by sendFrontCover.
                val coverImage = DrawImage(cover, rect, DrawType.LOCAL)
                uiThread {
                    addImage(coverImage)
                    // Setting the flag in the cache keeps later layouts from adding the cover
                    // again.
                    classCache.setDrawFrontCover(true)
                    syncPage()
                    YxFudao.instance.clientLogApi?.onFrontCoverAdded()
                }
            }
            return
        }
        syncPage()
        if (drawFrontCover) {
            YxFudao.instance.clientLogApi?.onFrontCoverExists()
        }
    }

    private fun syncPage() {
        // Sync is always forced and starts from the last server operation id stored in the cache.
        classTransport.syncBoard(classCache.getServerLastOpsId(), force = true)
    }

    private fun sendFrontCover(bitmap: Bitmap) {
        doAsync {
            classTransport.sendText(frontCoverProvider!!.uploadCover(bitmap))
        }
    }

    /**
     * Each setter updates both the plate and the cache, and the getters below read from the cache.
     * This keeps the values that the layout callback restores the same as what callers last set.
     */
    override fun setPaintColor(color: Int) {
        drawPlate.setPaintColor(color)
        classCache.setPenColor(color)
    }

    override fun setEraserWidthScale(scale: Float) {
        drawPlate.setEraserWidthScale(scale)
        classCache.setEraserScale(scale)
    }

    override fun setPaintWidthScale(scale: Float) {
        drawPlate.setPaintWidthScale(scale)
        classCache.setPenScale(scale)
    }

    override fun getPaintColor(): Int = classCache.getPenColor()

    override fun getPaintWidthScale(): Float = classCache.getPenScale()

    override fun getEraserWidthScale(): Float = classCache.getEraserScale()

    private fun resolveCacheDir(): File {
        // When no cache directory is configured, one is chosen and written back into the shared
        // config. FileCacheUtil's root is used if present, otherwise the app's cache directory.
        // For root /r and session 7 the result is /r/palette/7.
        if (config.cacheDir.isNullOrEmpty()) {
            val downloadPath = if (FileCacheUtil.getRootDir() == null) {
                config.context.cacheDir.absolutePath
            } else {
                FileCacheUtil.getRootDir().absolutePath
            }
            config.cacheDir = downloadPath
        }
        return File(config.cacheDir, "palette/" + roomInfo.sessionId)
    }

    /**
     * The remaining palette methods hand their work directly to the draw plate.
     */
    override fun createBitmap(bitmapRect: Rect?, config: Bitmap.Config?): Bitmap? {
        return drawPlate.createBitmap(bitmapRect, config)
    }

    override fun getPage(pageIndex: Int): Page? {
        return drawPlate.getPage(pageIndex)
    }

    override fun runOnPages(action: () -> Any) {
        drawPlate.runOnPages(action)
    }

    override fun getPageTop(pageIndex: Int): Int {
        return drawPlate.getPageTop(pageIndex)
    }

    override fun isPageLoaded(pageIndex: Int): Boolean {
        return drawPlate.isPageLoaded(pageIndex)
    }

    override fun selectPage(pageIndex: Int) {
        drawPlate.selectPage(pageIndex)
    }

    override fun removePage(pageIndex: Int) {
        drawPlate.removePage(pageIndex)
    }

    override fun markPageDirty(pageIndex: Int) {
        drawPlate.markPageDirty(pageIndex)
    }

    override fun hasPageContent(offset: Int): Boolean {
        return drawPlate.hasPageContent(offset)
    }

    override fun clearPages() {
        drawPlate.clearPages()
    }

    override fun saveAllPages() {
        drawPlate.saveAllPages()
    }

    override fun getAttachView(): View? {
        return drawPlate.getAttachView()
    }

    override fun getCacheManager(): CacheManager? {
        return drawPlate.getCacheManager()
    }

    override fun getDrawPageTrail(): Boolean? {
        return drawPlate.getDrawPageTrail()
    }

    override fun getElementGroup(): ElementGroup? {
        return drawPlate.getElementGroup()
    }

    override fun getInsertImageYPosition(): Int {
        return drawPlate.getInsertImageYPosition()
    }

    override fun getPageCount(): Int {
        return drawPlate.getPageCount()
    }

    override fun getPageHeight(): Int {
        return drawPlate.getPageHeight()
    }

    override fun getPageScrollY(): Int {
        return drawPlate.getPageScrollY()
    }

    override fun getValidateContentBottom(): Int {
        return drawPlate.getValidateContentBottom()
    }

    override fun setAttachView(attachView: View?) {
        drawPlate.setAttachView(attachView)
    }

    override fun setCacheDir(dir: String?) {
        drawPlate.setCacheDir(dir)
    }

    override fun setDebug(debug: Boolean) {
        drawPlate.setDebug(debug)
    }

    override fun setDrawPageTrail(trail: Boolean?) {
        drawPlate.setDrawPageTrail(trail)
    }
}
