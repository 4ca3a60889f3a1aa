/*
 * A freehand drawing view that keeps an offscreen bitmap and a history of finished strokes, each
 * stored as a path and paint pair. Touch events build a smoothed path and paint it live onto the
 * bitmap. When the finger lifts, copies of the path and paint are added to history. Undo and redo
 * move entries between history and undoneHistory, then replay history onto the cleared bitmap.
 * Every change reports the new state to the callback. saveToFile paints white and replays history,
 * writes a PNG on a background thread, then frees the bitmap on the UI thread.
 */
package com.allalix.fudaoview.weight

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Xfermode
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import java.io.File
import java.io.FileOutputStream
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class AfdRoughBookView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : View(context, attrs, defStyleAttr) {

    private abstract class DrawingInfo {
        var paint: Paint? = null
        abstract fun draw(canvas: Canvas?)
    }

    private class PathDrawingInfo : DrawingInfo() {
        var path: Path? = null

        override fun draw(canvas: Canvas?) {
            canvas!!.drawPath(path!!, paint!!)
        }
    }

    /**
     * Created lazily at the view's current size on the first touch or redraw, so the view must
     * already be laid out, since createBitmap rejects a zero width or height.
     */
    private var bitmap: Bitmap? = null
    private var bitmapCanvas: Canvas? = null
    private var currentPath: Path? = null
    private var lastX: Float = 0.toFloat()
    private var lastY: Float = 0.toFloat()
    /**
     * Ordered oldest first and capped at maxHistorySize entries; null until the first stroke is
     * committed.
     */
    private var history: MutableList<DrawingInfo>? = null
    private var undoneHistory: MutableList<DrawingInfo>? = null
    /**
     * Set true on commit or redo, and false when undo empties history or clear runs.
     */
    private var hasContent: Boolean = false
    private val maxHistorySize = 1000
    private var callback: Callback? = null

    private var mode = Mode.DRAW
    private var paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG)
    private var strokeWidth = 3f
    private var eraserWidth = 6f
    private var eraserXfermode: Xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)

    init {
        isDrawingCacheEnabled = true
        paint.style = Paint.Style.STROKE
        paint.isFilterBitmap = true
        paint.strokeJoin = Paint.Join.ROUND
        paint.strokeCap = Paint.Cap.ROUND
        paint.strokeWidth = strokeWidth
        paint.color = Color.BLACK
    }

    private fun initBitmap() {
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        bitmapCanvas = Canvas(bitmap!!)
        bitmapCanvas!!.drawColor(Color.parseColor("#00FFFFFF"))
    }

    private fun redraw() {
        // Does nothing while history is null, that is, before any stroke has been committed.
        history?.apply {
            if (bitmap == null) initBitmap()
            // Clear the canvas, set the bitmap to transparent
            bitmap!!.eraseColor(Color.TRANSPARENT)
            // Draw the remaining history
            forEach {
                it.draw(bitmapCanvas)
            }
            invalidate()
        }
    }

    private fun commitPath() {
		var tmp: MutableList<DrawingInfo>? = history
        if (tmp == null) {
            // The capacity is only a size hint; the cap is enforced by removeAt(0). At 1000
            // entries the oldest stroke is dropped before the new one is added, so it can no
            // longer be undone.
            tmp = ArrayList(maxHistorySize)
            history = tmp
        } else if (tmp.size == maxHistorySize) {
            tmp.removeAt(0)
        }

        // The live path is reset on ACTION_UP, so a copy is stored, and the paint copy fixes the
        // stroke's colour and width.
        val copyPath = Path(currentPath!!)
        val copyPaint = Paint(paint)

        val info = PathDrawingInfo().apply {
            path = copyPath
            paint = copyPaint
        }
        history!!.add(info)
        hasContent = true
        undoneHistory?.clear()

        callback?.apply {
            // Arguments are canRedo, canUndo, hasChanges, hasHistory; right after a commit the
            // redo list is empty, so this sends false, true, true, true.
            onStateChanged(canRedo(), canUndo(), canUndo() || canRedo(), canUndo())
        }
    }

    fun canUndo(): Boolean {
        return ((history?.size ?: 0) > 0)
    }

    fun canRedo(): Boolean {
        return ((undoneHistory?.size ?: 0) > 0)
    }

    fun undo() {
        if ((history?.size ?: 0) <= 0)
            return

        // Takes the newest entry, so strokes are undone in reverse order of commit.
        val info = history!!.removeAt(history!!.size - 1)

        if (undoneHistory == null) {
            undoneHistory = ArrayList(maxHistorySize)
        }
        if (history!!.size == 0) {
            hasContent = false
        }
        undoneHistory!!.add(info)

        redraw()
        callback?.apply { onStateChanged(canRedo(), canUndo(), canUndo() || canRedo(), canUndo()) }
    }

    fun redo() {
        if ((undoneHistory?.size ?: 0) <= 0)
            return

        val info = undoneHistory!!.removeAt(undoneHistory!!.size - 1)

        // history is non-null here because every redo entry was moved there by undo, which needs a
        // non-empty history.
        history!!.add(info)
        hasContent = true

        redraw()
        callback?.apply { onStateChanged(canRedo(), canUndo(), canUndo() || canRedo(), canUndo()) }
    }

    fun clear() {
        history?.clear()
        undoneHistory?.clear()

        hasContent = false
        // The bitmap stays allocated and only its pixels are made transparent.
        bitmap?.eraseColor(Color.TRANSPARENT)

        invalidate()
        callback?.apply { onStateChanged(canRedo(), canUndo(), canUndo() || canRedo(), canUndo()) }
    }

    override fun onDraw(canvas: Canvas) {
        // The bitmap is null before the first touch and after saveToFile has recycled it.
        if (bitmap != null && !bitmap!!.isRecycled) {
            canvas.drawBitmap(bitmap, 0f, 0f, null)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val action = event.action
        val x = event.x
        val y = event.y
        when (action) {

            MotionEvent.ACTION_DOWN -> {
                lastX = x
                lastY = y
                if (currentPath == null) {
                    currentPath = Path()
                }
                // Each gesture starts a new contour at the touch point, and ACTION_UP resets the
                // path so strokes do not pile up.
                currentPath!!.moveTo(x, y)
                if (bitmap == null) {
                    initBitmap()
                }
            }

            MotionEvent.ACTION_MOVE -> {
                val path = currentPath!!
                // The previous point is the control point and the midpoint is the end, which
                // smooths joins: lastX 10 and x 20 end at 15. A finger that has not moved ends one
                // pixel further on, at (x+x+2)/2 = x+1, so the segment is never zero-length.
                if (x == lastX && y == lastY) {
                    path.quadTo(lastX, lastY, (x + lastX + 2) / 2, (y + lastY + 2) / 2)
                } else {
                    path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2)
                }

                // In eraser mode with nothing committed, the path keeps growing but nothing is
                // painted.
                if (mode == Mode.ERASER && !hasContent) {
                    return true
                }

                // The whole accumulated path is redrawn on every move, over the segments already
                // painted.
                bitmapCanvas!!.drawPath(path, paint)
                invalidate()
                lastX = x
                lastY = y
            }

            MotionEvent.ACTION_UP -> {
                // In eraser mode a stroke is recorded only when there is something to erase.
                if (mode == Mode.DRAW || hasContent)
                    commitPath()
                currentPath!!.reset()
                if (canRedo()) {
                    undoneHistory?.clear()
                }
            }

        }
        // Returning true claims the gesture, so this view keeps receiving its MOVE and UP events.
        return true
    }

    fun setCallback(callback: Callback) {
        this.callback = callback
    }

    fun saveToFile(filePath: String, imgName: String, compress: Int, onComplete: (File?) -> Unit) {
		if (bitmap == null) {
            onComplete(null)
            return
        }
        // A white fill and a replay of history give the PNG an opaque background; the on-screen
        // bitmap changes too.
        bitmapCanvas!!.drawColor(Color.WHITE)

        if (history != null && history!!.isNotEmpty()) {
            history!!.forEach {
                it.draw(bitmapCanvas)
            }
        }

        // Anko runs the file work and compression off the main thread, and uiThread posts the
        // result back.
        doAsync {
            var fos: FileOutputStream? = null
            try {
                val file = File(filePath)
                if (!file.exists()) file.mkdirs()

                val img = File(filePath, imgName)
                if (!img.exists()) img.createNewFile()

                // FileOutputStream truncates an existing file, so an image with the same name is
                // overwritten.
                fos = FileOutputStream(img)
                // PNG is lossless, so Android ignores the compress quality value for this format.
                if (bitmap!!.compress(Bitmap.CompressFormat.PNG, compress, fos)) {
                    fos!!.flush()
                    uiThread {
                        // Once saved, the view draws nothing until the next touch creates a fresh
                        // blank bitmap.
                        bitmap?.recycle()
                        bitmap = null
                        onComplete(img)
                    }
                } else {
                    uiThread {
                        bitmap?.recycle()
                        bitmap = null
                        onComplete(null)
                    }
                }
            } catch (e: Exception) {
                // On an exception the bitmap is left allocated and only null is reported.
                uiThread { onComplete(null) }
            } finally {
                try {
                    fos?.close()
                } catch (e: Exception) {
                }
            }
        }
    }

    enum class Mode {
        DRAW, ERASER
    }

    interface Callback {
        /**
         * At every call site hasHistory receives the same value as canUndo.
         */
        fun onStateChanged(canRedo: Boolean, canUndo: Boolean, hasChanges: Boolean, hasHistory: Boolean)
    }
}
