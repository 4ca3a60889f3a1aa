/*
 * Main‑thread Handler that applies whiteboard operation messages to the DrawPlate, the dock and
 * the rotate helper. Messages are dispatched by their OpsType number. A null message, or a number
 * that maps to no handled type, is ignored. The dock and rotate properties must be assigned before
 * the first message arrives, or the lateinit access throws.
 */
package com.allalix.fudao.v4.newui

import android.os.Handler
import android.os.Looper
import android.os.Message
import com.allalix.fudao.palette.cache.PaletteBitmapPool
import com.allalix.fudao.palette.v4_newui.DrawImage
import com.allalix.fudao.palette.v4_newui.DrawLines
import com.allalix.fudao.palette.v4_newui.DrawPlate
import com.allalix.fudao.palette.v4_newui.RotateRect
import com.allalix.fudao.v4.classroom.DockAction
import liveroom.Whiteboard

/**
 * Description:
 *
 * PaletteBitmapPool 负责回收image
 *
 */
class NewUIDrawPlateInputHandler(val drawPlate: DrawPlate) : Handler(Looper.getMainLooper())  {

    lateinit var dock: NewUIDock

    lateinit var rotate: NewUIRotate

    override fun handleMessage(msg: Message?) {
        msg ?: return

        when (Whiteboard.OpsType.forNumber(msg.what)) {
            Whiteboard.OpsType.Ops_DrawLines -> {
                val drawLines = msg.obj as DrawLines

                dock.drawLines(drawLines)

                // Scrolling is turned off when the dock already holds these lines.
                drawPlate.setShouldScroll(!dock.containsLines(drawLines))
                drawPlate.syncLines(drawLines)
            }
            Whiteboard.OpsType.Ops_DrawImage -> {
                drawImage(msg.obj as DrawImage)
            }
            Whiteboard.OpsType.Ops_ApplyErase -> {

                val lines = msg.obj as DrawLines

                // An erase with bounds is a rectangle erase, as sent by NewUIRectEraser: the
                // region is covered with a placeholder and passed to the dock view. An erase
                // without bounds is applied like ordinary eraser lines.
                if (lines.bounds != null) {
                    drawPlate.addPlaceholder(lines.bounds)
                    dock.dockView?.dispatchRect(lines.bounds)
                } else {
                    drawPlate.syncLines(msg.obj as DrawLines)
                    dock.drawLines(msg.obj as DrawLines)
                }
            }
            Whiteboard.OpsType.Ops_ApplySimpleRotate -> rotate.handleRemote(msg.obj as RotateRect)
            Whiteboard.OpsType.Ops_DockViewCreate -> dock.handleRemoteAction(msg.obj as DockAction)
            Whiteboard.OpsType.Ops_DockViewControl -> dock.handleRemoteAction(msg.obj as DockAction)
            else -> {
            }
        }
    }

    /**
     * An image is only placed if the page is still empty down to the image's bottom edge.
     * Otherwise its bitmap goes straight back to the pool, since nothing else will release it.
     */
    fun drawImage(drawImage: DrawImage) {

        if (!drawPlate.isPageEmpty(drawImage.rect.bottom)) {
            // 图片画不了了
            PaletteBitmapPool.release(drawImage.bitmap)
            return
        }


        dock.drawImage(drawImage)

        drawPlate.addImage(drawImage)
    }
}
