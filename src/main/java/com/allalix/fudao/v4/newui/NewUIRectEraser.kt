/*
 * Rectangle eraser. open() attaches a FloatSelectView, and a confirmed selection is sent as an
 * eraser DrawLines carrying the selected bounds. The same rect is covered locally with a
 * placeholder and passed to the dock, mirroring what the input handler does for a remote
 * Ops_ApplyErase.
 */
package com.allalix.fudao.v4.newui

import android.graphics.Rect
import com.allalix.fudao.palette.v4_newui.DrawLines
import com.allalix.fudao.palette.v4_newui.DrawPlate
import com.allalix.fudao.palette.v4_newui.view.FloatSelectView
import com.allalix.fudao.v4.classroom.SelectAble

class NewUIRectEraser(private val classTransport: NewUIClassTransport,
                      private val drawPlate: DrawPlate,
                      val dock: NewUIDock) : SelectAble, FloatSelectView.SelectListener {

    override fun open(): Boolean {
        val selectView = FloatSelectView(drawPlate.context)
        selectView.setSelectListener(this)
        drawPlate.setAttachView(selectView)

        return true
    }

    override fun onSelectSend(selectArea: Rect) {
        drawPlate.commit()

        // Converts the view rect into page coordinates in place: a top of 100 at scroll 1200
        // becomes 1300.
        selectArea.offset(0, drawPlate.pageScrollY)

        val lines = DrawLines()
        lines.setEraser(true)
        // Copied so the bounds sent over the transport do not share the Rect used for the local
        // placeholder.
        val rect = Rect(selectArea)
        lines.setBounds(rect)
        drawPlate.applyVisibleRange(lines)

        classTransport.sendDrawLines(lines)
        // 添加占位图
        drawPlate.addPlaceholder(selectArea)
        dock.dockView?.dispatchRect(selectArea)
    }

    /**
     * Cancelling only commits the plate; nothing is erased or sent.
     */
    override fun onSelectCancel() {
        drawPlate.commit()
    }
}
