/*
 * Receives whiteboard operations on the main thread and applies them to both the DrawPlate and the
 * dock. Messages carry an OpsType number in what and a payload in obj, and are dispatched by type.
 * Unknown numbers, for which forNumber returns null, fall through to the empty else branch. dock
 * and rotate must be assigned before any message that uses them arrives.
 */
package com.allalix.fudao.v3.classroom

import android.os.Handler
import android.os.Looper
import android.os.Message
import com.allalix.fudao.palette.cache.PaletteBitmapPool
import com.allalix.fudao.palette.v3.DrawImage
import com.allalix.fudao.palette.v3.DrawLines
import com.allalix.fudao.palette.v3.DrawPlate
import com.allalix.fudao.palette.v3.RotateRect
import liveroom.Whiteboard

class DrawPlateInputHandler(val drawPlate: DrawPlate) : Handler(Looper.getMainLooper()) {

    lateinit var dock: Dock

    lateinit var rotate: Rotate

    override fun handleMessage(msg: Message?) {
        msg ?: return
        when (Whiteboard.OpsType.forNumber(msg.what)) {
            Whiteboard.OpsType.Ops_DrawImage -> {
                drawImage(msg.obj as DrawImage)
            }
            Whiteboard.OpsType.Ops_DrawLines -> {
                val drawLines = msg.obj as DrawLines
                dock.drawLines(drawLines)
                //如果绘制在底座上，不允许滚动白板
                drawPlate.setScrollEnabled(!dock.dockContains(drawLines))
                drawPlate.drawLines(drawLines)
            }
            Whiteboard.OpsType.Ops_ApplyErase -> {
                val drawLines = msg.obj as DrawLines
                // Erases that have bounds blank out a rectangle on the plate and the dock view.
                // Those without bounds are applied as strokes to both.
                val rect = drawLines.getBounds()
                if (rect != null) {
                    drawPlate.addBlankRegion(rect)
                    val dockView = dock.dockView
                    dockView?.eraseRect(rect)
                } else {
                    drawPlate.drawLines(drawLines)
                    dock.drawLines(drawLines)
                }
            }
            Whiteboard.OpsType.Ops_ApplySimpleRotate -> {
                val item = msg.obj as RotateRect
                rotate.handleRemote(item)
            }
            Whiteboard.OpsType.Ops_DockViewCreate ->
                dock.handleAction(msg.obj as DockAction)
            Whiteboard.OpsType.Ops_DockViewControl ->
                dock.handleAction(msg.obj as DockAction)
            else -> {

            }
        }
    }

    fun drawImage(image: DrawImage) {
        // An image is kept only if the page is dirty at its bottom edge. Otherwise its pooled
        // bitmap is handed back, because the sender copied it for this handler.
        if (drawPlate.isPageDirty(image.rect.bottom)) {
            dock.drawImage(image)
            drawPlate.addImage(image)
        } else {
            PaletteBitmapPool.recycle(image.bitmap)
        }
    }
}
