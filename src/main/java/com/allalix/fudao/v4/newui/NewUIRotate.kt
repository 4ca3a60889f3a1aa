/*
 * Rotates a selected region of the drawing plate and shares the result with the class. open
 * attaches an ImageSelectView; when it reports a selection and degree, the area is turned into
 * page coordinates, rotated locally through rotateArea, and sent as a RotateRect. handleRemote
 * replays a received RotateRect through the same rotateArea. rotateArea captures the region twice,
 * marks it with ROTATE data, and writes rotated bitmaps back to both the dock view and the plate.
 */
package com.allalix.fudao.v4.newui

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF

import com.allalix.fudao.palette.cache.PaletteBitmapPool
import com.allalix.fudao.palette.v4_newui.DataWrap
import com.allalix.fudao.palette.v4_newui.DrawPlate
import com.allalix.fudao.palette.RotateDegree
import com.allalix.fudao.palette.v4_newui.RotateRect
import com.allalix.fudao.palette.v4_newui.view.ImageSelectView
import com.allalix.fudao.v4.classroom.SelectAble

class NewUIRotate(
        private val classTransport: NewUIClassTransport,
        private val drawPlate: DrawPlate,
        private val dock: NewUIDock
) : SelectAble {
    private var selectView: ImageSelectView? = null
    private val rotateListener = object : ImageSelectView.ImageRotateListener {
        override fun onSend(selectArea: RectF, degree: RotateDegree) {
            // Commits only when the view this class attached is still on the plate.
            if (drawPlate.attachView == selectView) {
                drawPlate.commit()
            }
            if (degree == RotateDegree.NONE) return
            if (selectArea.width() <= 0 || selectArea.height() <= 0) return
            val intArea = Rect()
            selectArea.round(intArea)
            // view coordinates to page coordinates
            intArea.offset(0, drawPlate.pageScrollY * 1)
            // Both areas move to page coordinates, so the sent rect and its pivot match on every
            // client; with pageScrollY 300, view top 20 becomes 320.
            selectArea.offset(0f, 1f * drawPlate.pageScrollY)
            //** rotate **//
            rotateArea(intArea, degree, selectArea.left, selectArea.top)
            // The pivot is the area's top-left corner, which rotateArea keeps fixed.
            val rect = RotateRect(intArea, degree, PointF(selectArea.left, selectArea.top))
            drawPlate.applyVisibleRange(rect)
            classTransport.sendRotateRect(rect)
        }

        override fun onSelectCancel() {
            selectView = null
            if (drawPlate.attachView is ImageSelectView) drawPlate.commit()
        }
    }


    override fun open(): Boolean {
        // Refuses to stack a second select view and returns false.
        if (drawPlate.attachView != null && drawPlate.attachView is ImageSelectView) return false
        selectView = ImageSelectView(drawPlate.context, null, drawPlate)
        selectView?.setRotateListener(rotateListener)
        drawPlate.attachView = selectView
        return true
    }

    /**
     * Does nothing before open or after a cancel, because selectView is null then.
     */
    fun setRotateListener(listener: ImageSelectView.RotateOperateListener) {
        selectView?.setRotateListener(listener)
    }

    fun handleRemote(rotateRect: RotateRect) {
        // The received rect is in page coordinates, so its top selects the page, and its left and
        // top serve as the pivot.
        drawPlate.deletePage(rotateRect.rect.top)
        drawPlate.runWhenReady {
            rotateArea(rotateRect.rect, rotateRect.degree, rotateRect.rect.left.toFloat(), rotateRect.rect.top.toFloat())
        }
    }

    fun rotateArea(selectArea: Rect, degree: RotateDegree, l: Float, t: Float): Boolean {
        if (selectArea.isEmpty) return false
        // Capture works in view coordinates, so the scroll is removed again.
        val viewRect = Rect(selectArea).apply {
            offset(0, -drawPlate.pageScrollY)
        }
        // The first capture leaves out path content and the second includes it.
        drawPlate.setNeedDrawPathContent(false)
        val rgb = drawPlate.captureRgbBitmap(viewRect, true)
        drawPlate.setNeedDrawPathContent(true)
        val argb = drawPlate.captureArgbBitmap(viewRect, true)
        val hideData = DataWrap()
        hideData.type = DataWrap.DataType.ROTATE
        hideData.isVisible = false
        dock.dockView?.syncData(hideData, selectArea, selectArea)
        drawPlate.updateData(selectArea, hideData)
        val hideWrap = DataWrap()
        hideWrap.type = DataWrap.DataType.ROTATE
        hideWrap.isVisible = true
        dock.dockView?.syncData(hideWrap, selectArea, selectArea)
        drawPlate.updateData(selectArea, hideWrap)


        fun rotate(origin: Bitmap, visible: Boolean) {
            val matrix = Matrix()
            matrix.setRotate(degree.degree.toFloat())
            // The output takes the rotated bounds, so a 100x50 capture rotated by 90 becomes
            // 50x100.
            val target = Bitmap.createBitmap(origin, 0, 0, origin.width, origin.height, matrix, true)
            PaletteBitmapPool.recycle(origin)
            //*** sync ***//
            val bitmapLeft = 0
            val bitmapTop = 0
            val bitmapRight = target.width
            val bitmapBottom = target.height
            val rotateArea = Rect(bitmapLeft, bitmapTop, bitmapRight, bitmapBottom)
            // A 50x100 result with l 10 and t 320 covers (10,320,60,420).
            rotateArea.offset(l.toInt(), t.toInt())
            val dataWrap = DataWrap(target)
            dataWrap.isVisible = visible
            dock.dockView?.syncData(dataWrap, selectArea, rotateArea)
            drawPlate.updateData(rotateArea, dataWrap)
        }
        // The path-free copy is stored hidden and the full copy visible.
        rotate(rgb, false)
        rotate(argb, true)
        return true
    }
}
