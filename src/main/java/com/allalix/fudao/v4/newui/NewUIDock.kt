/*
 * Manages at most one floating dock on the whiteboard and keeps it in step with the other side of
 * the class. Locally, open installs a FloatSelectView. A confirmed selection creates a dock view
 * and sends a DockAction, while a cancelled one only commits the plate. Remote DockActions either
 * rebuild the dock at a given rect or change its state. Strokes drawn inside the dock are applied
 * to the plate and sent through the transport.
 */
package com.allalix.fudao.v4.newui

import android.graphics.Rect
import com.allalix.fudao.palette.cache.PaletteBitmapPool
import com.allalix.fudao.palette.v4_newui.DataWrap
import com.allalix.fudao.palette.v4_newui.DrawImage
import com.allalix.fudao.palette.v4_newui.DrawLines
import com.allalix.fudao.palette.v4_newui.DrawPlate
import com.allalix.fudao.palette.v4_newui.OnDrawLineListener
import com.allalix.fudao.palette.v4_newui.view.DockView
import com.allalix.fudao.palette.v4_newui.view.FloatSelectView
import com.allalix.fudao.v4.classroom.DockAction
import com.allalix.fudao.v4.classroom.SelectAble
import liveroom.Whiteboard

class NewUIDock(private val classTransport: NewUIClassTransport,
                 private val drawPlate: DrawPlate,
                 private var isBroadcaster: Boolean) : SelectAble, FloatSelectView.SelectListener {

    /**
     * Id of the last dock created locally. It is bumped before each local creation, so the first
     * local dock gets 1. Remote docks keep their own id and leave this unchanged.
     */
    var dockId: Int = 0
    private var dockViewCreatedListener: OnDockViewCreatedListener? = null
    var dockView: DockView? = null
    private var drawLineListener: OnDrawLineListener? = null

    override fun onSelectCancel() {
        drawPlate.commit()
    }

    /**
     * Returns false while a dock view exists. Otherwise it installs a selector on the plate, and
     * the outcome arrives later at onSelectSend or onSelectCancel.
     */
    override fun open(): Boolean {
        if (dockView != null) {
            return false
        }
        drawPlate.attachView = FloatSelectView(drawPlate.context).apply {
            setSelectListener(this@NewUIDock)
        }
        return true
    }

    fun setOnDockViewCreatedListener(listener: OnDockViewCreatedListener) {
        this.dockViewCreatedListener = listener
    }

    /**
     * Resets the view to state 0 and releases it before clearing the reference.
     */
    private fun removeDockView() {
        dockView?.let {
            it.setState(0)
            it.release()
        }
        dockView = null
    }
    
    /**
     * False when there is no dock or the lines have no bounds; otherwise true if their bounds
     * intersect the dock.
     */
    fun containsLines(lines: DrawLines): Boolean {
        return dockView?.let {
            val rect = lines.computeBounds()
            rect?.let { r -> it.intersectsRect(r) } ?: false
        } ?: false
    }

    fun setOnDrawLineListener(onDrawLineListener: OnDrawLineListener) {
        this@NewUIDock.drawLineListener = onDrawLineListener
    }

    override fun onSelectSend(selectArea: Rect) {
        drawPlate.commit()
        dockId++
        createDockView(dockId, selectArea, true)
        // The offset comes after createDockView, so the local dock uses the on-screen rect while
        // the sent action carries page coordinates. For example, a top of 200 with pageScrollY
        // 1000 goes out as 1200.
        selectArea.offset(0, drawPlate.pageScrollY)
        classTransport.sendDockAction(DockAction(dockId, selectArea))
    }

    fun setBroadcaster(broadcaster: Boolean) {
        isBroadcaster = broadcaster
        dockView?.let { it.setIsBroadcaster(isBroadcaster) }
    }

    fun handleRemoteAction(action: DockAction) {
        if (action.hasRect()) {
            removeDockView()
            // A rect replaces the current dock outright under the sender's id. If hasRect is true
            // but the rect is null, this throws.
            createDockView(action.id, action.rect ?: throw NullPointerException(), false)
        } else {
            when (action.action) {
                // Shrink and Expand wait until the plate is ready, then set state 2 or 3 on
                // whatever dock exists at that moment. Destroy acts at once, and other actions are
                // ignored.
                Whiteboard.DockAction.Shrink -> drawPlate.runWhenReady {
                    dockView?.let {
                        it.setState(2)
                    }
                }
                Whiteboard.DockAction.Destroy -> {
                    removeDockView()
                }
                Whiteboard.DockAction.Expand -> drawPlate.runWhenReady {
                    dockView?.let {
                        it.setState(3)
                    }
                }
                else -> {
                }
            }
        }
    }

    fun drawLines(lines: DrawLines) {
        dockView?.let {
            it.syncLines(lines)
        }
    }

    fun drawImage(image: DrawImage) {
        dockView?.let {
            it.syncData(DataWrap(PaletteBitmapPool.obtain(image.bitmap)).apply {
                isVisible = image.isCanBeErase
            }, image.rect, image.rect)
        }
    }

    private fun createDockView(id: Int, area: Rect, isLocal: Boolean) {
        dockView = DockView(drawPlate.context, drawPlate.rootView, 0, 0, isBroadcaster).apply {
            setLocalPaint(drawPlate.paintStore)
            // A stroke finished inside the dock goes to the outside listener, onto the plate, into
            // its visible range and out over the transport, in that order.
            setOnDrawLineListener(object : OnDrawLineListener {
                override fun onLinesDrawn(drawLines: DrawLines) {
                    drawLineListener?.onLinesDrawn(drawLines)
                    drawPlate.syncLines(drawLines)
                    drawPlate.applyVisibleRange(drawLines)
                    classTransport.sendDrawLines(drawLines)
                }
            })
            setBounds(drawPlate.width, drawPlate.height)
            setCallback(object : DockView.Callback {
                override fun onRectUpdate(dockViewId: IntArray, dockArea: Rect) {
                    classTransport.sendDockAction(DockAction(id, dockArea))
                }

                override fun onClose(dockViewId: IntArray, dockArea: Rect) {
                    classTransport.sendDockAction(DockAction(id, null, Whiteboard.DockAction.Destroy))
                    removeDockView()
                }

                override fun onWidthChanged(dockViewId: IntArray, dockArea: Rect, newWidth: Int) {
                    // A width of 2 counts as the mini state: it sends Shrink with isMini true. Any
                    // other width sends Expand. Callbacks use the id captured at creation.
                    val action = if (newWidth == 2) Whiteboard.DockAction.Shrink else Whiteboard.DockAction.Expand
                    dockViewCreatedListener?.onDockStateChanged(newWidth == 2)
                    classTransport.sendDockAction(DockAction(id, null, action))
                }
            })
            setEraserState(drawPlate.isEraserEnabled)
        }

        if (isLocal) {
            drawPlate.captureBothBitmaps(area, isLocal).let {
                // If either bitmap is missing, the dock stays empty and the listener is still
                // notified.
                if (it[0] != null && it[1] != null) {
                    dockView?.setBitmapsAndRect(it, area)
                }
            }
        } else {
            // A remote dock first deletes the plate page at the rect's top, then captures bitmaps
            // only once the plate is ready.
            drawPlate.deletePage(area.top)
            drawPlate.runWhenReady {
                drawPlate.captureBothBitmaps(area, isLocal).let {
                    if (it[0] == null || it[1] == null) {
                        return@runWhenReady Unit
                    }
                    dockView?.setBitmapsAndRect(it, area)
                }
            }
        }
        // This runs synchronously, so for a remote dock the listener may get the view before its
        // bitmaps are set.
        dockViewCreatedListener?.onDockViewCreated(dockView)
    }

    interface OnDockViewCreatedListener {

        fun onDockViewCreated(dockView: DockView?)

        fun onDockStateChanged(isMini: Boolean)

    }
}
