/*
 * Manages one movable dock area cut out of the whiteboard. A local rectangle selection or a remote
 * DockAction with a rect creates a DockView over that region. The view's moves, state changes and
 * close are sent back through ClassTransport as DockActions. Lines drawn inside the dock go to the
 * draw-line listener, are applied to drawPlate and are sent as lines. Only one DockView is held:
 * open refuses to start a selection while one exists, and remote rects clear the old view first.
 */
package com.allalix.fudao.v4.classroom

import android.graphics.Rect
import com.allalix.fudao.palette.cache.PaletteBitmapPool
import com.allalix.fudao.palette.v4.DataWrap
import com.allalix.fudao.palette.v4.DrawImage
import com.allalix.fudao.palette.v4.DrawLines
import com.allalix.fudao.palette.v4.DrawPlate
import com.allalix.fudao.palette.v4.OnDrawLineListener
import com.allalix.fudao.palette.v4.view.DockView
import com.allalix.fudao.palette.v4.view.FloatSelectView
import liveroom.Whiteboard

class Dock(private val classTransport: ClassTransport,
        private val drawPlate: DrawPlate,
        private var isBroadcaster: Boolean) : SelectAble, FloatSelectView.SelectListener {
    interface OnDockViewCreatedListener {
        fun onDockViewCreated(dockView: DockView?)
    }

    /**
     * This is incremented for each local selection and used as that dock's id. Remote docks keep
     * the sender's id and leave it unchanged.
     */
    var selectId = 0

    var dockView: DockView? = null
    private var dockViewCreatedListener: OnDockViewCreatedListener? = null
    private var drawLineListener: OnDrawLineListener? = null

    private fun clearDockView() {
        // Resets the view state and releases its bitmaps before dropping the reference. After
        // that, containsLines returns false and the forwarding methods do nothing.
        dockView?.apply {
            applyState(0)
            releaseBitmaps()
        }
        dockView = null
    }

    /**
     * 监听选择是否被退出
     */
    override fun onSelectCancel() {
        // Undoes the latest drawPlate step, as onSelect also does before it creates the dock.
        drawPlate.undo()
    }

    /**
     * 往drawPlate插入选择画笔
     */
    override fun open(): Boolean {
        // Returns false while a dock exists. Otherwise it attaches a FloatSelectView whose result
        // arrives in onSelect or onSelectCancel.
        if (dockView != null) return false
        val floatSelectView = FloatSelectView(drawPlate.context)
        floatSelectView.setSelectListener(this)
        drawPlate.setAttachView(floatSelectView)
        return true
    }

    fun setOnDrawLineListener(onDrawLineListener: OnDrawLineListener) {
        drawLineListener = onDrawLineListener
    }

    /**
     * 判断线的范围是否与dock区域相交
     */
    fun containsLines(lines: DrawLines): Boolean {
        // Returns false when there is no dock view or when the lines give no bounds.
        return dockView?.run {
            lines.computeBounds()?.let { bounds ->
                intersectsContent(bounds)
            }
        } ?: false
    }

    /**
     * 同步dockView的广播者状态
     */
    fun setBroadcaster(isBroadcaster: Boolean) {
        this.isBroadcaster = isBroadcaster
        dockView?.apply {
            setIsBroadcaster(isBroadcaster)
        }
    }

    fun handleRemote(dockAction: DockAction) {
        // A rect means create or move: the old view is replaced by a new one that carries the
        // sender's id.
        if (dockAction.hasRect()) {
            clearDockView()
            createDockView(dockAction.id, dockAction.rect!!, false)
        } else {
            when (dockAction.action) {
                Whiteboard.DockAction.Expand -> {
                    // Expand maps to state 3 and Shrink to state 2, the same numbers
                    // onStateChanged maps back. Both are deferred until drawPlate is ready.
                    drawPlate.runWhenReady { dockView?.applyState(3) }
                }
                Whiteboard.DockAction.Shrink -> {
                    drawPlate.runWhenReady { dockView?.applyState(2) }
                }
                Whiteboard.DockAction.Destroy -> {
                    clearDockView()
                }
                else -> {
                }
            }
        }
    }

    fun applyLines(lines: DrawLines) {
        dockView?.apply {
            applyLines(lines)
        }
    }

    fun drawImage(dockImage: DrawImage) {
        dockView?.apply {
            // The bitmap is obtained through PaletteBitmapPool, its visibility follows
            // isCanBeErase, and the same rect is passed for both areas.
            val dataWrap = DataWrap(PaletteBitmapPool.obtain(dockImage.bitmap))
            dataWrap.setVisible(dockImage.isCanBeErase)
            val rect = dockImage.rect
            applyData(dataWrap, rect, rect)
        }
    }

    private fun createDockView(id: Int, rect: Rect, isLocal: Boolean) {
        val view = DockView(drawPlate.context, drawPlate.rootView,
                0, 0, isBroadcaster)

        view.setLocalPaint(drawPlate.paintStore)
        view.setOnDrawLineListener(object : OnDrawLineListener {
            override fun onLines(dLines: DrawLines) {
                drawLineListener?.onLines(dLines)
                drawPlate.apply {
                    applyLines(dLines)
                    applyVisibleRange(dLines)
                }
                // Lines drawn in the dock are applied to the main board and also sent to the other
                // side.
                classTransport.drawLines(dLines)
            }
        })
        view.setScreenSize(drawPlate.width, drawPlate.height)
        view.setCallback(object : DockView.Callback {
            override fun onRectChanged(dockViewId: IntArray, dockArea: Rect) {
                // Callbacks report the id captured when the view was created, not dockViewId.
                classTransport.dockAction(DockAction(id, dockArea))
            }

            override fun onClose(dockViewId: IntArray, dockArea: Rect) {
                classTransport.dockAction(DockAction(id, action = Whiteboard.DockAction.Destroy))
                clearDockView()
            }

            override fun onStateChanged(dockViewId: IntArray, dockArea: Rect, state: Int) {
                classTransport.dockAction(
                        DockAction(id, action = if (state == 2) Whiteboard.DockAction.Shrink else Whiteboard.DockAction.Expand)
                )

            }
        })
        view.setEraserState(drawPlate.isEraserState)
        dockView = view
        if (isLocal) {
            // A local dock captures the region at once and shows content only when both bitmaps
            // exist.
            val bitmaps = drawPlate.captureRectPair(rect, isLocal)
            if (bitmaps[0] != null && bitmaps[1] != null) {
                dockView?.applyContent(bitmaps, rect)
            }
        } else {
            // A remote dock calls removePage with rect.top and captures only once drawPlate is
            // ready. If either bitmap is null, the view stays without content.
            drawPlate.removePage(rect.top)
            drawPlate.runWhenReady {
                val bitmaps = drawPlate.captureRectPair(rect, isLocal)
                if (bitmaps[0] == null || bitmaps[1] == null) return@runWhenReady Unit
                dockView?.applyContent(bitmaps, rect)
            }
        }
        dockViewCreatedListener?.onDockViewCreated(dockView)
    }


    fun setOnDockViewCreatedListener(dockViewCreatedListener: OnDockViewCreatedListener) {
        this.dockViewCreatedListener = dockViewCreatedListener
    }

    override fun onSelect(selectArea: Rect) {
        drawPlate.undo()
        ++selectId
        createDockView(selectId, selectArea, true)
        // The rect is shifted only after the local view is created from it, so the view uses the
        // unshifted rect while the sent DockAction carries the scroll offset. For example, top 100
        // with pageScrollY 500 is sent as 600.
        selectArea.offset(0, drawPlate.pageScrollY)
        classTransport.dockAction(DockAction(selectId, rect = selectArea))
    }
}
