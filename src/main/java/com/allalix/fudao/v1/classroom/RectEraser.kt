/*
 * Erases a rectangle the user drags out on a FloatSelectView. The selected screen rectangle is
 * shifted into page coordinates and recorded as an eraser DrawLines entry, which is sent through
 * the transport. The same area is then cleared on the local plate and on the dock view.
 */
package com.allalix.fudao.v1.classroom

import android.graphics.Rect
import com.allalix.fudao.palette.v1.DrawLines
import com.allalix.fudao.palette.v1.DrawPlate
import com.allalix.fudao.palette.v1.view.FloatSelectView

class RectEraser(
    private val classTransport: ClassTransport,
    private val drawPlate: DrawPlate,
    private val dock: Dock
) : FloatSelectView.SelectListener, SelectAble {

    fun getDock() = dock
    override fun onSelected(selectArea: Rect) {
        drawPlate.save()
        // Adds the page scroll to turn screen y into page y. For example, a top of 100 with a
        // scroll of 400 becomes 500.
        selectArea.offset(0, drawPlate.getPageScrollY())
        // The DrawLines gets its own copy of the rect, so its bounds stay separate from
        // selectArea.
        val data = DrawLines().apply {
            eraser = true
            bounds = Rect(selectArea)
        }
        drawPlate.fillRange(data)
        classTransport.drawLines(data)
        drawPlate.eraseRect(selectArea)

        dock.getDockView()?.eraseRect(selectArea)

    }

    override fun onCancel() {
        drawPlate.save()
    }

    override fun attachSelectView() = FloatSelectView(drawPlate.context).let {
        it.setSelectListener(this)
        drawPlate.attachView = it
        true
    }
}
