/*
 * Rotates a selected region of the plate by a RotateDegree. A local selection comes from an
 * ImageSelectView. Its rect is moved into page coordinates, rotated in place, and sent as a
 * RotateRect. Rotations that arrive from the other side go through handleRemote. Both paths share
 * rotateSelection, which captures the region, covers it with ROTATE placeholders, and draws
 * rotated bitmaps at the anchor point.
 */
package com.allalix.fudao.v1.classroom

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import com.allalix.fudao.palette.cache.PaletteBitmapPool
import com.allalix.fudao.palette.v1.DataWrap
import com.allalix.fudao.palette.v1.DrawPlate
import com.allalix.fudao.palette.v1.RotateDegree
import com.allalix.fudao.palette.v1.RotateRect
import com.allalix.fudao.palette.v1.view.ImageSelectView

class Rotate(
    private val classTransport: ClassTransport,
    private val drawPlate: DrawPlate,
    private val dock: Dock
) : SelectAble {
    /**
     * Holds the view attached by attachSelectView. onSend compares it with the plate's attachView,
     * and onClose clears it.
     */
    private var imageSelectView: ImageSelectView? = null

    private val rotateListener = object : ImageSelectView.ImageRotateListener {
        override fun onClose() {
            imageSelectView = null
            if (drawPlate.attachView is ImageSelectView) {
                drawPlate.save()
            }
        }

        override fun onSend(selectArea: RectF, degree: RotateDegree) {
            // Calls save only when this listener's own view is still the one attached to the
            // plate.
            if (drawPlate.attachView == imageSelectView) {
                drawPlate.save()
            }
            // A NONE degree or a zero-area selection sends nothing. For example, a rect 0 wide is
            // skipped.
            if (degree != RotateDegree.NONE && !(selectArea.width() <= 0 || selectArea.height() <= 0)) {
                val intRect = Rect().apply {
                    selectArea.round(this)
                }
                // Both the int and float rects move by the scroll into page coordinates.
                // rotateSelection subtracts the scroll again so it can capture screen pixels.
                intRect.offset(0, drawPlate.getPageScrollY() * 1)
                selectArea.offset(0f, drawPlate.getPageScrollY() * 1f)
                // The selection is rotated locally first, and the same rect, degree and top-left
                // are then sent.
                rotateSelection(intRect, degree, selectArea.left, selectArea.top)
                val data =
                    RotateRect(intRect, degree, PointF(selectArea.left, selectArea.top))
                drawPlate.fillRange(data)
                classTransport.rotateRect(data)
            }
        }
    }

    /**
     * The remote rect's own top-left is the anchor for the rotated bitmaps. The work runs inside
     * runWithPages after removePage receives the rect's top.
     */
    fun handleRemote(rotateRect: RotateRect) {
        drawPlate.removePage(rotateRect.rect.top)
        drawPlate.runWithPages {
            rotateSelection(
                rotateRect.rect,
                rotateRect.degree,
                rotateRect.rect.left.toFloat(),
                rotateRect.rect.top.toFloat()
            )
        }
    }

    /**
     * Returns false without drawing if the rect is empty. selectArea is in page coordinates. ltX
     * and ltY give the page position where the rotated bitmaps' top-left is placed.
     */
    fun rotateSelection(
        selectArea: Rect,
        degree: RotateDegree,
        ltX: Float,
        ltY: Float
    ): Boolean {
        if (selectArea.isEmpty) {
            return false
        }
        // The copy keeps selectArea in page coordinates for syncData and drawWrappedRect, while
        // the capture uses screen coordinates.
        val oldSelectArea = Rect(selectArea)
        //减去滚动偏移，得到当前屏幕上的坐标
        oldSelectArea.offset(0, -drawPlate.getPageScrollY())

        // There are two captures: originBit with path content turned off, then vectorBit with it
        // on. The flag is left at true afterwards.
        drawPlate.setNeedDrawPathContent(false)
        val originBit = drawPlate.captureOpaque(oldSelectArea, true)
        drawPlate.setNeedDrawPathContent(true)
        val vectorBit = drawPlate.captureOpaque(oldSelectArea, true)

        // Covers the old area with a non-reusable and a reusable ROTATE wrap, in the same pairing
        // the two rotated bitmaps use below.
        val third = DataWrap().apply {
            dataType = DataWrap.DataType.ROTATE
            reusable = false
        }
        dock.getDockView()?.syncData(third, selectArea, selectArea)
        drawPlate.drawWrappedRect(selectArea, third)

        val fourth = DataWrap().apply {
            dataType = DataWrap.DataType.ROTATE
            reusable = true
        }
        dock.getDockView()?.syncData(fourth, selectArea, selectArea)
        drawPlate.drawWrappedRect(selectArea, fourth)

        // Each captured bitmap is copied through a rotation matrix and the source is returned to
        // PaletteBitmapPool. At 90 degrees, a 200×100 capture becomes 100×200, placed at (ltX,
        // ltY) with the fractions truncated.
        val rotateBitmap: (Bitmap, Boolean) -> Unit = { bitmap: Bitmap, reusable: Boolean ->
            val matrix = Matrix().apply {
                setRotate(degree.degree)
            }
            val bigBitmap = Bitmap.createBitmap(
                bitmap,
                0,
                0,
                bitmap.width,
                bitmap.height,
                matrix,
                true
            )
            PaletteBitmapPool.recycle(bitmap)
            val rect = Rect(0, 0, bigBitmap.width, bigBitmap.height)
            rect.offset(ltX.toInt(), ltY.toInt())
            val data = DataWrap(bigBitmap).also {
                it.reusable = reusable
            }

            dock.getDockView()?.syncData(data, selectArea, rect)
            drawPlate.drawWrappedRect(rect, data)
        }
        // The path-free capture is drawn as non-reusable and the full capture as reusable,
        // matching third and fourth.
        rotateBitmap(originBit, false)
        rotateBitmap(vectorBit, true)

        return true
    }

    /**
     * Returns false and leaves the current view if an ImageSelectView is already attached.
     * Otherwise it attaches a new view wired to rotateListener.
     */
    override fun attachSelectView(): Boolean {
        drawPlate.attachView?.takeIf { it is ImageSelectView }?.let {
            return false
        }
        imageSelectView = ImageSelectView(drawPlate.context, null, drawPlate)
        imageSelectView?.setRotateListener(rotateListener)
        drawPlate.attachView = imageSelectView
        return true
    }
}
