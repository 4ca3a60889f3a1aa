/*
 * Lets the user drag a rectangle on the draw plate and erase it: open attaches a FloatSelectView
 * that reports back here, and a confirm sends an eraser DrawLines, blanks the area and erases it
 * in the dock view.
 */
package com.allalix.fudao.v3.classroom

import android.graphics.Rect
import com.allalix.fudao.palette.v3.DrawLines
import com.allalix.fudao.palette.v3.DrawPlate
import com.allalix.fudao.palette.v3.view.FloatSelectView

class RectEraser(private val classTransport: ClassTransport, private val drawPlate: DrawPlate, val dock: Dock) : SelectAble, FloatSelectView.SelectListener {
    override fun onSelectCancel() {
        drawPlate.clearAllPages()
    }

    override fun open(): Boolean {
        val floatSelectView = FloatSelectView(drawPlate.context)
        floatSelectView.setSelectListener(this)
        drawPlate.attachView = floatSelectView
        return true
    }

    override fun onSelectConfirm(selectArea: Rect) {
        drawPlate.clearAllPages()
        // The caller's rect is changed in place and moved down by pageScrollY into
        // scrolled-content coordinates, so top 50 with scroll 400 becomes 450.
        selectArea.offset(0, drawPlate.pageScrollY)
        val drawLines = DrawLines()
        drawLines.isEraser = true
        drawLines.bounds = Rect(selectArea)
        drawPlate.fillVisibleRange(drawLines)
        classTransport.sendDrawLines(drawLines)
        drawPlate.addBlankRegion(selectArea)

        dock.dockView?.eraseRect(selectArea)
    }

}
