/*
 * Rotates a selected region of the whiteboard, either picked by the user or received from the
 * remote side. open attaches an ImageSelectView wired to rotateListener. On send, the area is
 * moved into page coordinates, rotated locally by rotateContent, and then sent as a RotateRect.
 * handleRemote replays a received RotateRect once the plate is ready. rotateContent captures the
 * area twice, covers it with blank ROTATE wraps, and places the rotated bitmaps at the given
 * top-left corner.
 */
package com.allalix.fudao.v4.classroom

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import com.allalix.fudao.palette.cache.PaletteBitmapPool
import com.allalix.fudao.palette.v4.DataWrap
import com.allalix.fudao.palette.v4.DrawPlate
import com.allalix.fudao.palette.RotateDegree
import com.allalix.fudao.palette.v4.RotateRect
import com.allalix.fudao.palette.v4.view.ImageSelectView

class Rotate(private val classTransport: ClassTransport, private val drawPlate: DrawPlate, private val dock: Dock) :
    SelectAble {
    private val rotateListener = object : ImageSelectView.ImageRotateListener {
        override fun onSelectCancel() {
            // The reference is cleared only on cancel; onSend leaves it set.
            imageSelectView = null
            if (drawPlate.attachView is ImageSelectView) {
                drawPlate.undo()
            }
        }

        override fun onSend(selectArea: RectF, degree: RotateDegree) {
            if (drawPlate.attachView == imageSelectView) {
                // This undo runs before the early return, so a no-op send still removes the
                // selection view.
                drawPlate.undo()
            }
            if (degree == RotateDegree.NONE || selectArea.width() <= 0.0f || selectArea.height() <= 0.0f) {
                return
            }
            val rect = Rect()
            selectArea.round(rect)
            // Both shapes move by the scroll into page coordinates, and rotateContent shifts its
            // copy back to view space for capturing. For example, top 50 with scroll 300 is sent
            // as 350.
            rect.offset(0, 1 * drawPlate.pageScrollY)
            selectArea.offset(0f, 1f * drawPlate.pageScrollY)
            rotateContent(rect, degree, selectArea.left, selectArea.top)
            val rotateRect = RotateRect(rect, degree, PointF(selectArea.left, selectArea.top))
            drawPlate.applyVisibleRange(rotateRect)
            classTransport.rotateRect(rotateRect)
        }
    }

    override fun open(): Boolean {
        // Refuses a second open while an ImageSelectView is already attached, so selection views
        // never stack.
        if (drawPlate.attachView != null && drawPlate.attachView is ImageSelectView) {
            return false
        }
        imageSelectView = ImageSelectView(drawPlate.context, null, drawPlate)
        imageSelectView?.setRotateListener(rotateListener)
        drawPlate.attachView = imageSelectView
        return true
    }

    fun handleRemote(rotateRect: RotateRect) {
        // The remote path uses the rect's own left and top as the corner, not rotateRect.leftTop,
        // and rotates only after the plate signals it is ready.
        drawPlate.removePage(rotateRect.rect.top)
        drawPlate.runWhenReady {
            rotateContent(
                rotateRect.rect,
                rotateRect.degree,
                rotateRect.rect.left.toFloat(),
                rotateRect.rect.top.toFloat()
            )
        }
    }

    private var imageSelectView: ImageSelectView? = null

    fun rotateContent(selectArea: Rect, degree: RotateDegree, ltX: Float, ltY: Float): Boolean {
        // An empty area returns false before anything is captured or any wraps are added.
        if (selectArea.isEmpty) {
            return false;
        }
        val handleRect = Rect(selectArea)
        // A copy is offset, so the caller's page-space selectArea stays unchanged for the wraps
        // below.
        handleRect.offset(0, -drawPlate.pageScrollY)

        // The first capture is taken with path content hidden. Path drawing is switched back on
        // before the ARGB capture, so only the second bitmap includes paths.
        drawPlate.setNeedDrawPathContent(false)
        val captureBitmap = drawPlate.captureRect(handleRect, true)
        drawPlate.setNeedDrawPathContent(true)
        val transparentBitmap = drawPlate.captureRectArgb(handleRect, true)

        val imageWrapBlank = DataWrap()
        // Two ROTATE wraps cover the original area, the first hidden and the second visible,
        // before the rotated images are added.
        imageWrapBlank.type = DataWrap.DataType.ROTATE
        imageWrapBlank.isVisible = false
        dock.dockView?.applyData(imageWrapBlank, selectArea, selectArea)
        drawPlate.setWrapData(selectArea, imageWrapBlank)

        val imageWrapBlank2 = DataWrap()
        imageWrapBlank2.type = DataWrap.DataType.ROTATE
        imageWrapBlank2.isVisible = true
        dock.dockView?.applyData(imageWrapBlank2, selectArea, selectArea)
        drawPlate.setWrapData(selectArea, imageWrapBlank2)

        // originBitmap goes back to the pool straight after rotation and must not be used after
        // that.
        val block = { originBitmap: Bitmap, visible: Boolean ->
            val matrix = Matrix()
            matrix.setRotate(degree.degree.toFloat())
            val postBitmap: Bitmap =
                Bitmap.createBitmap(originBitmap, 0, 0, originBitmap.width, originBitmap.height, matrix, true)
            PaletteBitmapPool.recycle(originBitmap)
            val dstRect = Rect(0, 0, postBitmap.width, postBitmap.height)
            dstRect.offset(ltX.toInt(), ltY.toInt())

            val imageWrap = DataWrap(postBitmap)
            imageWrap.isVisible = visible
            dock.dockView?.applyData(imageWrap, selectArea, dstRect)
            drawPlate.setWrapData(dstRect, imageWrap)
            Unit
        }

        // The hidden wrap gets the path-free capture and the visible wrap gets the ARGB capture.
        // Each source bitmap is recycled inside block. For example, a 200x100 capture turned 90
        // degrees gives 100x200, and ltX 50.7, ltY 600 give dstRect (50,600,150,800) because toInt
        // truncates.
        block(captureBitmap, false)
        block(transparentBitmap, true)
        return true
    }
}
