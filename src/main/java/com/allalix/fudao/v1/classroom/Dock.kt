/*
 * Manages one floating dock cut out of the whiteboard and keeps it in step with the other side
 * through ClassTransport. A local selection, made through the FloatSelectView this class attaches,
 * builds a dock from captured board layers and announces it with a DockAction. Incoming
 * DockActions rebuild, expand, shrink or destroy it. Lines drawn inside the dock are forwarded to
 * the line listener, drawn onto the DrawPlate and sent out. The dockView field holds one dock at a
 * time, and dockId counts local selections.
 */
package com.allalix.fudao.v1.classroom

import android.graphics.Rect
import com.allalix.fudao.palette.cache.PaletteBitmapPool
import com.allalix.fudao.palette.v1.DataWrap
import com.allalix.fudao.palette.v1.DrawImage
import com.allalix.fudao.palette.v1.DrawLines
import com.allalix.fudao.palette.v1.DrawPlate
import com.allalix.fudao.palette.v1.OnDrawLineListener
import com.allalix.fudao.palette.v1.view.DockView
import com.allalix.fudao.palette.v1.view.FloatSelectView
import liveroom.Whiteboard

internal class Dock(private val classTransport: ClassTransport, private val drawPlate: DrawPlate, private var isBroadcaster: Boolean) : FloatSelectView.SelectListener, SelectAble {
    var dockId: Int = 0
    var dockView: DockView? = null
    private var drawLineListener: OnDrawLineListener? = null
    private var dockViewCreatedListener: OnDockViewCreatedListener? = null

    override fun onSelected(selectArea: Rect) {
        drawPlate.save()

        // Ids count up per local selection, so the first selection creates dock 1.
        dockId += 1
        createDockView(dockId, selectArea, true)

        // The offset comes after createDockView has used the on-screen rect, so only the outgoing
        // copy is scroll-adjusted: a top of 100 with pageScrollY 400 is sent as 500.
        selectArea.offset(0, drawPlate.pageScrollY)
        classTransport.dockAction(DockAction(dockId, selectArea))
    }

    override fun onCancel() {
        drawPlate.save()
    }

    fun setDrawLineListener(onDrawLineListener: OnDrawLineListener) {
        drawLineListener = onDrawLineListener
    }

    fun setDockViewCreatedListener(listener: OnDockViewCreatedListener) {
        dockViewCreatedListener = listener
    }

    fun setBroadcaster(isBroadcaster: Boolean) {
        this.isBroadcaster = isBroadcaster
        dockView?.setIsBroadcaster(isBroadcaster)
    }

    fun handleAction(action: DockAction) {
        // An area means the dock was created or moved remotely, so the old dock is dropped and
        // rebuilt; without one, action picks expand, shrink or destroy.
        if (action.hasArea()) {
            releaseDockView()
            createDockView(action.id, action.area!!, false)
        } else {
            when (action.action) {
                Whiteboard.DockAction.Expand -> {
                    // Expand sets view state 3 and Shrink sets 2, the same 2 that onSizeChanged
                    // reports as Shrink.
                    drawPlate.runWithPages { dockView?.setViewState(3) }
                }
                Whiteboard.DockAction.Shrink -> {
                    drawPlate.runWithPages { dockView?.setViewState(2) }
                }
                Whiteboard.DockAction.Destroy -> {
                    releaseDockView()
                }
                else -> {
                }
            }
        }
    }

    /**
     * Returns false with no dock or when the lines have no bounds; otherwise returns true only if
     * the bounds intersect the dock's content.
     */
    fun containsLines(lines: DrawLines): Boolean {
        val view = dockView
        return if (view == null) {
            false
        } else {
            val bounds = lines.computeBounds()
            bounds != null && view.intersectsContent(bounds)
        }
    }

    fun drawLines(lines: DrawLines) {
        dockView?.syncLines(lines)
    }

    fun drawImage(image: DrawImage) {
        dockView?.also {
            // The bitmap comes from PaletteBitmapPool, clipped images are flagged reusable, and
            // the same rect is passed twice to syncData.
            val wrap = DataWrap(PaletteBitmapPool.obtain(image.bitmap))
            wrap.isReusable = image.isClipped
            val r = image.rect
            it.syncData(wrap, r, r)
        }
    }

    /**
     * Refuses while a dock exists, so a new selection can start only after releaseDockView clears
     * the field.
     */
    override fun attachSelectView(): Boolean {
        if (dockView != null)
            return false
        val view = FloatSelectView(drawPlate.context)
        view.setSelectListener(this)
        drawPlate.setAttachView(view)
        return true
    }

    private fun releaseDockView() {
        val view = dockView
        view?.also {
            // The view is set to state 0 before release, and nulling the field afterwards lets
            // attachSelectView succeed again.
            it.setViewState(0)
            it.release()
        }
        dockView = null
    }

    private fun createDockView(id: Int, area: Rect, isLocal: Boolean) {
        val view = DockView(drawPlate.getContext(), drawPlate.getRootView(), 0, 0, isBroadcaster)
        view.setLocalPaint(drawPlate.getPaintStore())
        // Each stroke drawn in the dock goes to the outer listener, is drawn and range-filled on
        // the plate, then is sent through the transport, in that order.
        view.setOnDrawLineListener(object : OnDrawLineListener {
            override fun onDrawLine(lines: DrawLines) {
                drawLineListener?.onDrawLine(lines)
                drawPlate.also {
                    it.drawSync(lines)
                    it.fillRange(lines)
                }
                classTransport.drawLines(lines)
            }
        })
        view.setParentSize(drawPlate.getWidth(), drawPlate.getHeight())
        view.callback = object : DockView.Callback {
            // The message uses the id captured when this view was built, not the current dockId,
            // so replies still target this dock.
            override fun onRectChanged(dockViewId: IntArray, dockArea: Rect) {
                classTransport.dockAction(DockAction(id, dockArea))
            }

            override fun onSizeChanged(dockViewId: IntArray, dockArea: Rect, state: Int) {
                // State 2 is sent as Shrink and any other state as Expand.
                val action = if (state == 2) {
                    Whiteboard.DockAction.Shrink
                } else {
                    Whiteboard.DockAction.Expand
                }
                classTransport.dockAction(DockAction(id, null, action))
            }

            override fun onEraseRequested(dockViewId: IntArray, dockArea: Rect) {
                classTransport.dockAction(DockAction(id, null, Whiteboard.DockAction.Destroy))
                // 更新dockView的状态为销毁
                releaseDockView()
            }
        }
        view.setEraserState(drawPlate.isEraserState)
        dockView = view
        // Local docks capture at once with the flag true; remote ones first remove the page at
        // area.top, then capture inside runWithPages with the flag false.
        if (isLocal) {
            // If either captured layer is null, the view stays empty; the created listener still runs.
            drawPlate.captureBothLayers(area, true).also {
                if (it[0] != null && it[1] != null) {
                    dockView?.also { view ->
                        view.setContent(it, area)
                    }
                }
            }
        } else {
            drawPlate.removePage(area.top)
            drawPlate.runWithPages {
                drawPlate.captureBothLayers(area, isLocal).also {
                    if (it[0] != null && it[1] != null) {
                        dockView?.also { view ->
                            view.setContent(it, area)
                        }
                    }
                }
            }
        }
        dockViewCreatedListener?.onDockViewCreated(dockView)
    }

    interface OnDockViewCreatedListener {
        /**
         * 创建笔记事件
         *
         * @param dockView 新创建的笔记
         */
        fun onDockViewCreated(dockView: DockView?)
    }
}
