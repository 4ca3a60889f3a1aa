/*
 * Applies whiteboard operations on the main thread. Messages whose what is a Whiteboard.OpsType
 * number are dispatched by type to the DrawPlate, the dock or the rotate helper, with msg.obj cast
 * to that type's payload. Unknown numbers and unlisted types are ignored.
 */
package com.allalix.fudao.v4.classroom

import android.os.Handler
import android.os.Looper
import android.os.Message
import com.allalix.fudao.palette.cache.PaletteBitmapPool
import com.allalix.fudao.palette.v4.DrawImage
import com.allalix.fudao.palette.v4.DrawLines
import com.allalix.fudao.palette.v4.DrawPlate
import com.allalix.fudao.palette.v4.RotateRect
import liveroom.Whiteboard

class DrawPlateInputHandler(val drawPlate: DrawPlate) : Handler(Looper.getMainLooper()) {

    /**
     * Both must be assigned before the first message of a type that uses them arrives, or the
     * lateinit access throws.
     */
    lateinit var rotate: Rotate
    lateinit var dock: Dock

    override fun handleMessage(msg: Message?) {
        if (msg == null) return
        val opsType = Whiteboard.OpsType.forNumber(msg.what) ?: return
        when (opsType) {
            Whiteboard.OpsType.Ops_DrawLines -> {
                val drawLines = msg.obj as DrawLines
                dock.applyLines(drawLines)
                // Plate scrolling is turned off for lines the dock contains.
                drawPlate.setShouldScroll(!dock.containsLines(drawLines))
                drawPlate.applyLines(drawLines)
            }
            Whiteboard.OpsType.Ops_DrawImage -> {
                handleDrawImage(msg.obj as DrawImage)
            }
            Whiteboard.OpsType.Ops_ApplyErase -> {
                val drawLines = msg.obj as DrawLines
                val bounds = drawLines.bounds
                // An erase with bounds blanks that rect on both the plate and the dock view;
                // without bounds it is applied as lines to both.
                if (bounds != null) {
                    drawPlate.addBlankRect(bounds)
                    dock.dockView?.eraseRect(bounds)
                } else {
                    drawPlate.applyLines(drawLines)
                    dock.applyLines(drawLines)
                }
            }
            Whiteboard.OpsType.Ops_ApplySimpleRotate -> {
                val rotateRect = msg.obj as RotateRect
                rotate.handleRemote(rotateRect)
            }
            Whiteboard.OpsType.Ops_DockViewCreate -> {
                dock.handleRemote(msg.obj as DockAction)
            }
            Whiteboard.OpsType.Ops_DockViewControl -> {
                dock.handleRemote(msg.obj as DockAction)
            }
            else -> {
            }
        }
    }

    fun handleDrawImage(image: DrawImage) {
        // The image is drawn only when isPageDirty holds for its bottom edge; otherwise its bitmap
        // is handed back to the pool.
        if (drawPlate.isPageDirty(image.rect.bottom)) {
            dock.drawImage(image)
            drawPlate.addImage(image)
        } else {
            PaletteBitmapPool.recycle(image.bitmap)
        }
    }
}
