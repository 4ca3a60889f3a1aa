/*
 * Erases a user-chosen rectangle. attachSelectView installs a FloatSelectView that calls back
 * here. On confirm, the area is recorded as an eraser DrawLines, sent through ClassTransport, and
 * blanked on the plate and in the dock view.
 */
package com.allalix.fudao.classroom

import android.graphics.Rect
import com.allalix.fudao.palette.DrawLines
import com.allalix.fudao.palette.DrawPlate
import com.allalix.fudao.palette.view.FloatSelectView

/**
 * 矩形橡皮
 */
class RectEraser(private val classTransport: ClassTransport, private val drawPlate: DrawPlate, val dock: Dock) : SelectAble, FloatSelectView.SelectListener {
    override fun onConfirm(selectArea: Rect) {
        drawPlate.saveAllPages()
        // The selection arrives in view coordinates, and adding pageScrollY moves it into page
        // space; e.g. top 100 with scroll 400 becomes 500. This mutates the caller's Rect, so
        // bounds takes a copy.
        selectArea.offset(0, drawPlate.pageScrollY)

        val drawLines = DrawLines()
        drawLines.isEraser = true
        drawLines.bounds = Rect(selectArea)
        drawPlate.updateRange(drawLines)
        classTransport.sendDrawLines(drawLines)
        drawPlate.addBlankRect(selectArea)
        dock.dockView?.drawRect(selectArea)
    }

    override fun onCancel() {
        drawPlate.saveAllPages()
    }

    override fun attachSelectView(): Boolean {
        val selectView = FloatSelectView(drawPlate.context)
        selectView.selectListener = this
        drawPlate.attachView = selectView
        return true
    }

}
