/*
 * Rotates part of the whiteboard. attachSelectView puts an ImageSelectView on the DrawPlate. When
 * the user sends a rotation, onRotateSend shifts the area into page coordinates, applies it
 * through rotateSelection, updates the plate's range and sends a RotateRect through
 * ClassTransport. handleRemote replays a received RotateRect inside drawPlate.runOnPages.
 * rotateSelection captures the area twice, without and with path content, appends two ROTATE
 * entries over it, then appends both captures rotated at the given left-top corner.
 */
package com.allalix.fudao.classroom

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import com.allalix.fudao.palette.DataWrap
import com.allalix.fudao.palette.DrawPlate
import com.allalix.fudao.palette.RotateDegree
import com.allalix.fudao.palette.RotateRect
import com.allalix.fudao.palette.cache.PaletteBitmapPool
import com.allalix.fudao.palette.view.ImageSelectView

// 在Whiteboard画一张Bitmap，然后在上面进行旋转
class Rotate(private val classTransport: ClassTransport, private val drawPlate: DrawPlate, private val dock: Dock) : SelectAble {
    private var imageSelectView: ImageSelectView? = null

    override fun attachSelectView(): Boolean {
        val attach = drawPlate.attachView
        // Returns false while an ImageSelectView is already attached, so a second call keeps the
        // view in use.
        if (attach == null || attach !is ImageSelectView) {
            imageSelectView = ImageSelectView(drawPlate.context, null, drawPlate)
            imageSelectView?.rotateListener = rotateListener
            drawPlate.attachView = imageSelectView
            return true
        }
        return false
    }

    private val rotateListener = object : ImageSelectView.ImageRotateListener {
        override fun onClose() {
            imageSelectView = null
            if (drawPlate.attachView is ImageSelectView) {
                drawPlate.saveAllPages()
            }
        }

        override fun onRotateSend(selectArea: RectF, degree: RotateDegree) {
            // Pages are saved only while this instance's view is still the attached one.
            if (drawPlate.attachView == imageSelectView) {
                drawPlate.saveAllPages()
            }
            // No rotation, or a zero or negative width or height, stops here with nothing sent.
            if (degree == RotateDegree.NONE || selectArea.width() <= 0 || selectArea.height() <= 0) {
                return
            }
            val drawRect = Rect()
            selectArea.round(drawRect)
            // drawRect is the rounded copy and selectArea the float one, and both get the scroll;
            // e.g. top 120.4 with scroll 300 gives 420 and 420.4, so the corner keeps its
            // fraction.
            drawRect.offset(0, drawPlate.pageScrollY)
            selectArea.offset(0f, drawPlate.pageScrollY * 1f)
            rotateSelection(drawRect, degree, selectArea.left, selectArea.top)
            val rotateRect = RotateRect(drawRect, degree, PointF(selectArea.left, selectArea.top))
            drawPlate.updateRange(rotateRect)
            classTransport.sendRotateRect(rotateRect)
        }
    }

    fun handleRemote(rotateRect: RotateRect) {
        drawPlate.markPageDirty(rotateRect.rect.top)
        drawPlate.runOnPages {
            // The remote rect is already in page space, and its own left and top serve as the
            // anchor corner.
            rotateSelection(rotateRect.rect, rotateRect.degree, rotateRect.rect.left.toFloat(), rotateRect.rect.top.toFloat())
        }
    }

    fun rotateSelection(selectArea: Rect, degree: RotateDegree, ltX: Float, ltY: Float): Boolean {
        // An empty area returns false and changes nothing; any other area returns true.
        if (selectArea.isEmpty) {
            return false
        }
        val drawRect = Rect(selectArea)
        // Captures work in view coordinates, so the scroll added by the callers is taken off
        // again.
        drawRect.offset(0, -drawPlate.pageScrollY)
        // The first capture is taken with path content off and the second with it on, which leaves
        // the flag true afterwards.
        drawPlate.needDrawPathContent = false
        val bitmapContent = drawPlate.captureRgb565(drawRect, true)
        drawPlate.needDrawPathContent = true
        val pathContent = drawPlate.captureRgb565(drawRect, true)
        // The hidden and visible ROTATE entries span the whole original area and are mirrored to
        // the dock view ahead of the rotated bitmaps.
        val eraser = DataWrap().apply {
            type = DataWrap.DataType.ROTATE
            visible = false
        }
        dock.dockView?.syncDrawData(eraser, selectArea, selectArea)
        drawPlate.appendData(selectArea, eraser)
        val content = DataWrap().apply {
            type = DataWrap.DataType.ROTATE
            visible = true
        }
        dock.dockView?.syncDrawData(content, selectArea, selectArea)
        drawPlate.appendData(selectArea, content)
        //确保bitmapContent先画
        fun showBitmap(origin: Bitmap, visible: Boolean) {
            val m = Matrix()
            m.setRotate(degree.degree)
            val rotated = Bitmap.createBitmap(origin, 0, 0, origin.width, origin.height, m, true)
            PaletteBitmapPool.recycle(origin)
            // Rotation can change the size; e.g. a 200x100 capture turned 90 degrees becomes
            // 100x200, so the rect takes the rotated size at the truncated left-top corner.
            val drawRect = Rect(0, 0, rotated.width, rotated.height)
            drawRect.offset(ltX.toInt(), ltY.toInt())
            val data = DataWrap(rotated).apply { this.visible = visible }
            dock.dockView?.syncDrawData(data, selectArea, selectArea)
            drawPlate.appendData(drawRect, data)
        }
        showBitmap(bitmapContent, false)
        showBitmap(pathContent, true)
        return true
    }

}
