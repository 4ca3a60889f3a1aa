/*
 * Manages one dock: a floating, resizable view over the whiteboard that holds a captured region of
 * the board and can be drawn on, shrunk, expanded or closed. A local selection goes open, then
 * onSelectConfirm, which builds the view from the chosen rect and sends a DockAction with a new
 * id; a remote DockAction goes to handleAction, which rebuilds, resizes or destroys the view to
 * match. Changes made in the dock view come back through its callback and are sent out as
 * DockActions; lines drawn inside it are also drawn on the plate and sent. At most one dockView
 * exists at a time, and it is replaced or destroyed before a new one is set.
 */
package com.allalix.fudao.v3.classroom

import android.graphics.Rect
import com.allalix.fudao.palette.cache.PaletteBitmapPool
import com.allalix.fudao.palette.v3.DataWrap
import com.allalix.fudao.palette.v3.DrawImage
import com.allalix.fudao.palette.v3.DrawLines
import com.allalix.fudao.palette.v3.DrawPlate
import com.allalix.fudao.palette.v3.OnDrawLineListener
import com.allalix.fudao.palette.v3.view.DockView
import com.allalix.fudao.palette.v3.view.FloatSelectView
import liveroom.Whiteboard

class Dock(
        private val classTransport: ClassTransport,
        private val drawPlate: DrawPlate,
        private var broadcaster: Boolean
) : SelectAble, FloatSelectView.SelectListener {
    var dockView: DockView? = null

    /**
     * Raised by one for each local selection and used as the id of the dock being sent.
     */
    var dockId = 0

    private var drawLineListener: OnDrawLineListener? = null

    /**
     * Clears the page state the selection overlay drew on, with no dock made.
     */
    override fun onSelectCancel() {
        drawPlate.clearAllPages()
    }

    /**
     * Refuses while a dock is shown; otherwise it installs the selection overlay, whose confirm or
     * cancel comes back to this class.
     */
    override fun open(): Boolean {
        if (dockView != null) {
            return false
        }
        val floatSelectView = FloatSelectView(drawPlate.context)
        floatSelectView.setSelectListener(this)
        drawPlate.attachView = floatSelectView
        return true
    }

    private fun destroyDockView() {
        // Operation 0 is applied before the bitmaps are released, then the field is cleared.
        dockView?.apply {
            // 0: destroy
            applyOperation(0)
            releaseBitmaps()
        }
        dockView = null
    }

    fun dockContains(lines: DrawLines): Boolean {
        // False when there is no dock or the lines have no bounds.
        return dockView?.intersectsContent(lines.computeBounds() ?: return false) == true
    }

    override fun onSelectConfirm(selectArea: Rect) {
        drawPlate.clearAllPages()
        // Builds the dock from the rect in view coordinates first, because the offset below
        // changes selectArea in place.
        createDockView(++dockId, selectArea, true)
        // Shifts the rect into content coordinates for peers: a top of 100 with pageScrollY 500 is
        // sent as 600.
        selectArea.offset(0, drawPlate.pageScrollY)
        classTransport.sendDockAction(DockAction(dockId, selectArea))
    }

    fun setOnDrawLineListener(onDrawLineListener: OnDrawLineListener) {
        drawLineListener = onDrawLineListener
    }

    fun setBroadcaster(broadcaster: Boolean) {
        this.broadcaster = broadcaster
        dockView?.setIsBroadcaster(this.broadcaster)
    }

    /**
     * Inside with(action), dockId and area resolve to the received action's fields, so a rebuilt
     * dock keeps the sender's id.
     */
    fun handleAction(action: DockAction): Unit = with(action) {
        if (action.hasArea()) {
            destroyDockView()
            // An area always means rebuild: the old view is destroyed and a new one is made from
            // the remote rect.
            createDockView(dockId, area!!, false)
            return
        }
        when (this.action) {
            Whiteboard.DockAction.Shrink -> drawPlate.runOnPages {
                dockView?.apply {
                    // 2: shrunk
                    applyOperation(2)
                }
            }
            Whiteboard.DockAction.Expand -> drawPlate.runOnPages {
                // 3: expanded
                dockView?.applyOperation(3)
            }
            Whiteboard.DockAction.Destroy -> {
                destroyDockView()
            }
            else -> {
            }
        }
    }

    fun drawLines(lines: DrawLines) {
        dockView?.drawLines(lines)
    }

    fun drawImage(image: DrawImage) {
        // Wraps the image's bitmap from the pool and draws it with the same rect as source and
        // destination.
        dockView?.apply {
            val dataWrap = DataWrap(PaletteBitmapPool.obtain(image.bitmap))
            dataWrap.setTransformed(image.isCanBeErase)
            val rect = image.rect
            drawData(dataWrap, rect, rect)
        }
    }

    private fun createDockView(dockId: Int, area: Rect, local: Boolean) {
        val dock = DockView(drawPlate.context, drawPlate.rootView, 0, 0, broadcaster)
        dock.setLocalPaint(drawPlate.paintStore)
        dock.setOnDrawLineListener(object : OnDrawLineListener {
            // Each finished stroke in the dock is passed on in order: to the outside listener,
            // drawn on the plate, filled into the visible range, then sent.
            override fun onLinesReady(lines: DrawLines) {
                drawLineListener?.onLinesReady(lines)
                drawPlate.drawLines(lines)
                drawPlate.fillVisibleRange(lines)
                classTransport.sendDrawLines(lines)
            }
        })
        dock.setBounds(drawPlate.width, drawPlate.height)

        dock.setCallback(object : DockView.Callback {
            // Only mode 2 is sent as Shrink; every other mode is sent as Expand.
            override fun onModeChanged(dockViewId: IntArray, dockArea: Rect, mode: Int) {
                // mode 2 is the shrunk state
                classTransport.sendDockAction(DockAction(dockId, action = if (mode == 2) Whiteboard.DockAction.Shrink else Whiteboard.DockAction.Expand))
            }

            override fun onCloseRequested(dockViewId: IntArray, dockArea: Rect) {
                // Peers are told before the local view is torn down.
                classTransport.sendDockAction(DockAction(dockId, action = Whiteboard.DockAction.Destroy))
                destroyDockView()
            }

            override fun onRectUpdated(dockViewId: IntArray, dockArea: Rect) {
                // The dock's new rect is sent as an area, which peers treat as a rebuild.
                classTransport.sendDockAction(DockAction(dockId, dockArea))
            }

        })
        dock.setEraserState(drawPlate.isEraserState)
        dockView = dock
        // A local rect is already in view coordinates, so it is captured at once; a remote rect is
        // in content coordinates, so the board scrolls to its top first.
        if (local) {
            val pair = drawPlate.captureRegionPair(area, local)
            // If either capture is missing, the view stays empty; the created listener below is
            // still called.
            if (pair[0] != null && pair[1] != null) {
                dockView?.apply {
                    setContentBitmaps(pair, area)
                }
            }
        } else {
            drawPlate.scrollToPage(area.top)
            drawPlate.runOnPages {
                val pair = drawPlate.captureRegionPair(area, local)
                if (pair[0] == null || pair[1] == null) {
                    // With a missing capture the dock view stays without content bitmaps.
                    return@runOnPages Unit
                }
                dockView?.apply {
                    setContentBitmaps(pair, area)
                }
            }
        }
        // Called in both branches, with the dock view just created.
        dockViewCreatedListener?.onDockViewCreated(dockView)
    }

    interface OnDockViewCreatedListener {
        fun onDockViewCreated(dock: DockView?)
    }

    private var dockViewCreatedListener: OnDockViewCreatedListener? = null

    fun setOnDockViewCreatedListener(listener: OnDockViewCreatedListener) {
        dockViewCreatedListener = listener
    }
}
