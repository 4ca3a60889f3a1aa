/*
 * Rotates a selected region of the draw plate by a RotateDegree, for local gestures and for
 * RotateRect messages. A local confirm moves the area into content coordinates, runs rotateArea
 * and sends a RotateRect; handleRemote scrolls to the rect and replays rotateArea. rotateArea
 * captures the region with and without path content, stamps ROTATE wraps over the old area and
 * pastes the rotated bitmaps at the given left-top.
 */
package com.allalix.fudao.v3.classroom

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import com.allalix.fudao.palette.cache.PaletteBitmapPool
import com.allalix.fudao.palette.v3.DataWrap
import com.allalix.fudao.palette.v3.DrawPlate
import com.allalix.fudao.palette.RotateDegree
import com.allalix.fudao.palette.v3.RotateRect
import com.allalix.fudao.palette.v3.view.ImageSelectView

class Rotate(private val classTransport: ClassTransport, private val drawPlate: DrawPlate, private val dock: Dock) : SelectAble {
    private var imageSelectView: ImageSelectView? = null

    private val rotateListener = object : ImageSelectView.ImageRotateListener {
        override fun onRotateConfirm(selectArea: RectF, degree: RotateDegree) {
            // Pages are cleared only when the view that fired is still the one attached.
            if (drawPlate.attachView == imageSelectView) {
                drawPlate.clearAllPages()
            }
            // Nothing is sent when there is no rotation or the area is empty.
            if (degree == RotateDegree.NONE || selectArea.width() <= 0 || selectArea.height() <= 0) {
                return
            }

            val selectRect = Rect()
            selectArea.round(selectRect)
            // The rounded rect and the float area are both shifted by pageScrollY, so the rect and
            // the left-top share content coordinates.
            selectRect.offset(0, drawPlate.pageScrollY * 1)
            selectArea.offset(0f, drawPlate.pageScrollY * 1f)

            rotateArea(selectRect, degree, selectArea.left, selectArea.top)

            RotateRect(selectRect, degree, PointF(selectArea.left, selectArea.top)).apply {
                drawPlate.fillVisibleRange(this)
                classTransport.sendRotateRect(this)
            }
        }

        override fun onSelectCancel() {
            imageSelectView = null
            if (drawPlate.attachView is ImageSelectView) {
                drawPlate.clearAllPages()
            }
        }
    }

    override fun open(): Boolean {
        // This is false only when an ImageSelectView is already attached; any other attached view
        // is replaced.
        if (drawPlate.attachView != null && (drawPlate.attachView == null || drawPlate.attachView is ImageSelectView)) {
            return false
        }
        imageSelectView = ImageSelectView(drawPlate.context, null, drawPlate)
        imageSelectView?.setRotateListener(rotateListener)
        drawPlate.attachView = imageSelectView
        return true
    }

    fun handleRemote(rotateRect: RotateRect) {
        drawPlate.scrollToPage(rotateRect.rect.top)
        drawPlate.runOnPages {
            // The remote rect's own left and top serve as the paste point; its leftTop field is
            // not read.
            rotateArea(rotateRect.rect, rotateRect.degree, rotateRect.rect.left.toFloat(), rotateRect.rect.top.toFloat())
        }
    }

    fun rotateArea(selectArea: Rect, degree: RotateDegree, ltX: Float, ltY: Float): Boolean {
        if (selectArea.isEmpty) {
            return false
        }
        val localArea = Rect(selectArea)
        // Captures use view coordinates, so the scroll that callers added is removed again here.
        localArea.offset(0, -drawPlate.pageScrollY)
        // Path content is off only for the compact capture and is switched back on before the full
        // capture.
        drawPlate.setNeedDrawPathContent(false)
        val dataNoPath = drawPlate.captureRegionCompact(localArea, true)
        drawPlate.setNeedDrawPathContent(true)
        val dataWithPath = drawPlate.captureRegion(localArea, true)

        val dataWrapNoPath= DataWrap()
        dataWrapNoPath.dataType = DataWrap.DataType.ROTATE
        dataWrapNoPath.isTransformed = false
        dock.dockView?.drawData(dataWrapNoPath, selectArea, selectArea)
        drawPlate.addWrapAtRect(selectArea, dataWrapNoPath)

        val dataWrapWithPath = DataWrap()
        dataWrapWithPath.dataType = DataWrap.DataType.ROTATE
        dataWrapWithPath.isTransformed = true
        dock.dockView?.drawData(dataWrapWithPath, selectArea, selectArea)
        drawPlate.addWrapAtRect(selectArea, dataWrapWithPath)


        fun showRotateBitmap(originBitmap: Bitmap, transformed: Boolean) {
            val matrix = Matrix() // 创建用来进行旋转的对象
            matrix.setRotate(degree.degree.toFloat()) // 设置旋转角度
            // If degree.degree is 90, a 200x100 capture becomes a 100x200 bitmap, so newRect takes
            // the rotated size, not selectArea's size.
            val newBitmap = Bitmap.createBitmap(originBitmap, 0, 0, originBitmap.width, originBitmap.height, matrix, true)  // 生成旋转后的图片
            // The capture goes back to the pool once it is copied; only newBitmap is kept.
            PaletteBitmapPool.recycle(originBitmap)

            val newRect = Rect(0, 0, newBitmap.width, newBitmap.height)

            newRect.offset(ltX.toInt(), ltY.toInt())
            DataWrap(newBitmap).apply {
                this.isTransformed = transformed
                dock.dockView?.drawData(this, selectArea, newRect)
                drawPlate.addWrapAtRect(newRect, this)
            }
        }
        showRotateBitmap(dataNoPath, false)
        showRotateBitmap(dataWithPath, true)
        return true
    }
}
