/*
 * Separates the cells of a RecyclerView grid with one-pixel light gray lines: each cell gets an
 * extra pixel of space on its right and bottom, and onDraw paints a rectangle into exactly that
 * strip for every attached child.
 */
package com.allalix.career.voluntaryfill.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Draws a one-pixel light gray line under and to the right of each cell of a grid.
 */
class DividerGridItemDecoration(context: Context) : RecyclerView.ItemDecoration() {

    private val paint = Paint().apply { color = Color.parseColor("#FFEEEEEE") }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Item decorations draw under the children, so this reserved pixel keeps the neighbouring
        // cell from covering the line.
        outRect.set(0, 0, 1, 1)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            c.drawRect(child.left.toFloat(), child.bottom.toFloat(), child.right + 1f, child.bottom + 1f, paint)
            c.drawRect(child.right.toFloat(), child.top.toFloat(), child.right + 1f, child.bottom.toFloat(), paint)
        }
    }
}
