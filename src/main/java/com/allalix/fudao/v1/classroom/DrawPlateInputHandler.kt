/*
 * Handles whiteboard operation messages on the main looper, dispatching on their OpsType to the
 * DrawPlate and to the lateinit dock and rotate, which must be assigned before a message that uses
 * them arrives. Op types without a branch are ignored.
 */
package com.allalix.fudao.v1.classroom

import android.os.Handler
import android.os.Looper
import android.os.Message
import com.allalix.fudao.palette.cache.PaletteBitmapPool
import com.allalix.fudao.palette.v1.DrawImage
import com.allalix.fudao.palette.v1.DrawLines
import com.allalix.fudao.palette.v1.DrawPlate
import com.allalix.fudao.palette.v1.RotateRect
import liveroom.Whiteboard

class DrawPlateInputHandler(val drawPlate: DrawPlate) : Handler(Looper.getMainLooper()) {

    lateinit var dock: Dock

    lateinit var rotate: Rotate

    override fun handleMessage(msg: Message?) {
        msg?.let { msg ->
            val type = Whiteboard.OpsType.forNumber(msg.what)
            when (type) {
                Whiteboard.OpsType.Ops_DrawLines -> {
                    val drawLines = msg.obj as DrawLines
                    dock.drawLines(drawLines)
                    // The plate is told to scroll only when the dock, after drawing these lines,
                    // does not report containing them.
                    drawPlate.shouldScroll = !dock.containsLines(drawLines)
                    drawPlate.syncLines(drawLines)
                }
                Whiteboard.OpsType.Ops_DrawImage -> handleDrawImage(msg.obj as DrawImage)
                Whiteboard.OpsType.Ops_ApplyErase -> {
                    val drawLines = msg.obj as DrawLines
                    val rect = drawLines.bounds
                    // An erase that has bounds clears that rect on the plate and on the dock view,
                    // while one without bounds is synced and drawn like ordinary strokes.
                    if (rect != null) {
                        drawPlate.eraseRect(rect)
                        dock.dockView?.eraseRect(rect)
                    } else {
                        drawPlate.syncLines(drawLines)
                        dock.drawLines(drawLines)
                    }
                }
                Whiteboard.OpsType.Ops_ApplySimpleRotate -> {
                    rotate.handleRemote(msg.obj as RotateRect)
                }
                Whiteboard.OpsType.Ops_DockViewCreate -> {
                    dock.handleAction(msg.obj as DockAction)
                }
                Whiteboard.OpsType.Ops_DockViewControl -> {
                    dock.handleAction(msg.obj as DockAction)
                }
            }
        }
    }

    fun handleDrawImage(drawImage: DrawImage) {
        // An image is drawn only when the page is empty down to its bottom edge, and otherwise its
        // bitmap goes back to the pool because nothing else takes it.
        if (!drawPlate.isPageEmpty(drawImage.rect.bottom)) {
            PaletteBitmapPool.release(drawImage.bitmap)
            return
        }
        dock.drawImage(drawImage) // 绘制在 dock 中
        drawPlate.drawImage(drawImage) // 实际画布
    }
}
