/*
 * Turns a dragged rectangle into an erase that is applied on this device and sent to the remote
 * side. open attaches a FloatSelectView that calls back into this object, and onSelect both sends
 * the erase and blanks the area locally.
 */
package com.allalix.fudao.v4.classroom

import android.graphics.Rect
import com.allalix.fudao.palette.v4.DrawLines
import com.allalix.fudao.palette.v4.DrawPlate
import com.allalix.fudao.palette.v4.view.FloatSelectView

class RectEraser(private val classTransport: ClassTransport, private val drawPlate: DrawPlate, val dock: Dock) :
    SelectAble, FloatSelectView.SelectListener {
    override fun open(): Boolean {
        val rectEraserView = FloatSelectView(drawPlate.context)
        rectEraserView.setSelectListener(this)
        drawPlate.attachView = rectEraserView
        return true
    }

    override fun onSelectCancel() {
        // Cancel and select both begin with an undo, which runs while the selection view is still
        // attached.
        drawPlate.undo();
    }


    override fun onSelect(selectArea: Rect) {
        drawPlate.undo()
        // handleRect is the same object as selectArea, so this offset moves selectArea too. For
        // example, top 100 with pageScrollY 400 becomes 500, and bounds below copies that shifted
        // rect.
        val handleRect = selectArea
        handleRect.offset(0, drawPlate.pageScrollY)

        val eraseData = DrawLines()
        eraseData.isClosed = true
        eraseData.bounds = Rect(selectArea)
        drawPlate.applyVisibleRange(eraseData)
        classTransport.drawLines(eraseData)
        // The plate and the dock get the same page-space rect that was sent, so local and remote
        // erase the same area.
        drawPlate.addBlankRect(handleRect)
        dock.dockView?.eraseRect(handleRect)
    }
}
