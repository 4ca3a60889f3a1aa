/*
 * Receives whiteboard operations as Messages on the main looper and routes each one by its
 * Whiteboard.OpsType to drawPlate, dock or rotate. Line and image operations update both the dock
 * and the draw plate; erases become blank rects when they have bounds. dock and rotate are
 * lateinit, so each must be set before the first message that uses it.
 */
package com.allalix.fudao.classroom

import android.os.Handler
import android.os.Looper
import android.os.Message
import com.allalix.fudao.palette.DrawImage
import com.allalix.fudao.palette.DrawLines
import com.allalix.fudao.palette.DrawPlate
import com.allalix.fudao.palette.RotateRect
import com.allalix.fudao.palette.cache.PaletteBitmapPool
import liveroom.Whiteboard

class DrawPlateInputHandler(val drawPlate: DrawPlate): Handler(Looper.getMainLooper()) {

    lateinit var dock: Dock
    lateinit var rotate: Rotate

    override fun handleMessage(msg: Message?) {
        if (msg == null) return
        when(Whiteboard.OpsType.forNumber(msg.what)) {
            Whiteboard.OpsType.Ops_DrawLines -> {
                val drawLines = msg.obj as DrawLines
                dock.drawLines(drawLines)
                // Scrolling on drawPlate is turned off while the dock contains these lines and
                // turned back on otherwise.
                drawPlate.setScrollEnabled(!dock.containsLines(drawLines))
                drawPlate.syncLines(drawLines)
            }
            Whiteboard.OpsType.Ops_DrawImage -> {
                addDrawImage(msg.obj as DrawImage)
            }
            Whiteboard.OpsType.Ops_ApplyErase -> {
                val drawLines = msg.obj as DrawLines
                // Without bounds, the erase is applied as plain lines to both targets and the
                // branch returns.
                val rect = drawLines.getBounds() ?: return run {
                    drawPlate.syncLines(drawLines)
                    dock.drawLines(drawLines)
                }
                drawPlate.addBlankRect(rect)
                dock.dockView?.drawRect(rect)
            }
            Whiteboard.OpsType.Ops_ApplySimpleRotate -> {
                val rotateRect = msg.obj as RotateRect
                rotate.handleRemote(rotateRect)
            }
            Whiteboard.OpsType.Ops_DockViewCreate -> {
                dock.handleAction(msg.obj as DockAction)
            }
            Whiteboard.OpsType.Ops_DockViewControl -> {
                dock.handleAction(msg.obj as DockAction)
            }
            else -> {}
        }
    }

    fun addDrawImage(drawImage: DrawImage) {
        // When drawPlate reports no page content at the image's bottom edge, the image is not
        // shown and its bitmap goes back to PaletteBitmapPool.
        if (!drawPlate.hasPageContent(drawImage.rect.bottom)) {
            PaletteBitmapPool.recycle(drawImage.bitmap)
            return
        }
        dock.drawImage(drawImage)
        drawPlate.addImage(drawImage)
    }
}
