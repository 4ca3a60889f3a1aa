/*
 * Manages the single dock view floating over a DrawPlate and keeps it in step with peers through
 * ClassTransport. Locally, attachSelectView shows a FloatSelectView. Its onConfirm numbers a new
 * dock, builds a DockView from a capture of the selected area, and sends the area shifted into
 * page coordinates. Remotely, handleAction rebuilds the dock whenever an area arrives, and
 * otherwise expands, shrinks or destroys it. The DockView's callbacks send its moves, resizes and
 * close to peers, and lines drawn inside it go to the listener, the plate and peers.
 */
package com.allalix.fudao.classroom

import android.graphics.Rect
import com.allalix.fudao.palette.DataWrap
import com.allalix.fudao.palette.DrawImage
import com.allalix.fudao.palette.DrawLines
import com.allalix.fudao.palette.DrawPlate
import com.allalix.fudao.palette.OnDrawLineListener
import com.allalix.fudao.palette.cache.PaletteBitmapPool
import com.allalix.fudao.palette.view.DockView
import com.allalix.fudao.palette.view.FloatSelectView
import liveroom.Whiteboard

/**
 * 白板的dock
 */
class Dock(private val classTransport: ClassTransport, private val drawPlate: DrawPlate, isBroadcaster: Boolean) : SelectAble, FloatSelectView.SelectListener {
    /**
     * This counts locally created docks. onConfirm pre-increments it, so the first local dock gets
     * id 1, and remote docks leave it unchanged.
     */
    var dockId: Int = 0
    private var dockViewCreatedListener: OnDockViewCreatedListener? = null
    private var drawLineListener: OnDrawLineListener? = null

    /**
     * Each new DockView takes this flag, and setBroadcaster also pushes a change to the current
     * view.
     */
    private var broadcaster: Boolean = false

    init {
        broadcaster = isBroadcaster
    }

    fun setOnDrawLineListener(drawLineListener: OnDrawLineListener) {
        this.drawLineListener = drawLineListener
    }

    fun setBroadcaster(isBroadcaster: Boolean) {
        broadcaster = isBroadcaster
        dockView?.setIsBroadcaster(broadcaster)
    }

    fun handleAction(dockAction: DockAction) {
        if (dockAction.hasArea()) {
            // An action carrying an area always replaces any current dock with a remotely created
            // one.
            destroyDockView()
            createDockView(dockAction.dockId, dockAction.area!!, false)
        } else {
            // 视图状态: 3 展开, 2 收起
            when (dockAction.action) {
                // The view state is applied inside drawPlate.runOnPages, and dockView is read when
                // the block runs, so a dock destroyed before then is skipped.
                Whiteboard.DockAction.Expand -> drawPlate.runOnPages { dockView?.setViewState(3) }
                Whiteboard.DockAction.Shrink -> drawPlate.runOnPages { dockView?.setViewState(2) }
                Whiteboard.DockAction.Destroy -> destroyDockView()
                else -> {}
            }
        }
    }

    var dockView: DockView? = null

    override fun attachSelectView(): Boolean {
        // No selection starts while a dock is showing.
        if (dockView != null) return false
        val selectView = FloatSelectView(drawPlate.context)
        selectView.setSelectListener(this)
        drawPlate.setAttachView(selectView)
        return true
    }

    /**
     * This is false when there is no dock or the lines have no bounds; otherwise it reports
     * whether the dock content intersects those bounds.
     */
    fun containsLines(lines: DrawLines) = dockView?.intersectsContent(lines.computeBounds() ?: return false) ?: false

    fun drawLines(lines: DrawLines) {
        dockView?.syncLines(lines)
    }

    fun drawImage(img: DrawImage) {
        dockView?.also {
            // Wraps the bitmap that PaletteBitmapPool gives for img.bitmap, visible only when the
            // image is selected, and passes img.rect as both rectangles.
            val dataWrap = DataWrap(PaletteBitmapPool.obtain(img.bitmap)).also {
                it.setVisible(img.isSelected)
            }
            it.syncDrawData(dataWrap, img.rect, img.rect)
        }
    }

    override fun onConfirm(selectArea: Rect) {
        // Pages are saved before the new dock's content is captured from them.
        drawPlate.saveAllPages()
        createDockView(++dockId, selectArea, true)
        // The capture above used screen coordinates, and the sent area is shifted by pageScrollY:
        // top 50 with a scroll of 300 is sent as top 350.
        selectArea.offset(0, drawPlate.pageScrollY)
        classTransport.sendDockAction(DockAction(dockId, selectArea))
    }

    override fun onCancel() {
        drawPlate.saveAllPages()
    }

    private fun destroyDockView() {
        dockView?.also {
            // 0: 销毁状态
            it.setViewState(0)
            it.clear()
        }
        dockView = null
    }

    private fun createDockView(dockId: Int, area: Rect, selfCreated: Boolean) {

        dockView = DockView(drawPlate.context, drawPlate.rootView, 0, 0, broadcaster).apply {
            setLocalPaint(drawPlate.paintStore)
            setOnDrawLineListener(object : OnDrawLineListener {
                override fun onDrawLine(lines: DrawLines) {
                    // Lines drawn in the dock reach the external listener, the plate and its
                    // range, and then peers.
                    drawLineListener?.onDrawLine(lines)
                    drawPlate.syncLines(lines)
                    drawPlate.updateRange(lines)
                    classTransport.sendDrawLines(lines)
                }
            })
            setParentSize(drawPlate.width, drawPlate.height)
            setCallback(object : DockView.Callback {
                override fun onContentChanged(dockViewId: IntArray, dockArea: Rect) {
                    // Content changes are resent with the same id and the new area, which
                    // handleAction treats as a rebuild.
                    classTransport.sendDockAction(DockAction(dockId, dockArea))
                }

                override fun onContentResized(dockViewId: IntArray, dockArea: Rect, sizeState: Int) {
                    // sizeState 2 maps to Shrink and any other value to Expand, matching the 2 and
                    // 3 view states in handleAction.
                    val action = if (sizeState == 2) Whiteboard.DockAction.Shrink else Whiteboard.DockAction.Expand
                    classTransport.sendDockAction(DockAction(dockId, null, action))
                }

                override fun onClose(dockViewId: IntArray, dockArea: Rect) {
                    // The destroy is sent to peers before the local view is torn down.
                    classTransport.sendDockAction(DockAction(dockId, null, Whiteboard.DockAction.Destroy))
                    destroyDockView()
                }
            })
            setEraserState(drawPlate.isEraserEnabled)
        }

        if (selfCreated) {
            // A local dock captures at once, and it gets content only if both captured bitmaps are
            // non-null.
            val shadowCache = drawPlate.captureBothConfigs(area, selfCreated)
            if (shadowCache[0] != null && shadowCache[1] != null) {
                dockView?.setContentBitmaps(shadowCache, area)
            }
        } else {
            // For a remote dock, the page at area.top is marked dirty and the capture waits until
            // runOnPages runs the block.
            drawPlate.markPageDirty(area.top)
            drawPlate.runOnPages {
                val shadowCache = drawPlate.captureBothConfigs(area, selfCreated)
                if (shadowCache[0] != null && shadowCache[1] != null) {
                    dockView?.setContentBitmaps(shadowCache, area)
                } else return@runOnPages
            }
        }

        // The listener fires right after the view is built, possibly before a deferred remote
        // capture sets its content.
        dockViewCreatedListener?.onDockViewCreated(dockView)
    }

    fun setOnDockViewCreatedListener(dockViewCreatedListener: OnDockViewCreatedListener) {
        this.dockViewCreatedListener = dockViewCreatedListener
    }

    interface OnDockViewCreatedListener {
        fun onDockViewCreated(dockView: DockView?)
    }


}
