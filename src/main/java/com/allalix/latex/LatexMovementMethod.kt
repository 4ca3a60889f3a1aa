/*
 * Handles taps on LatexClickableSpan ranges, letting an optional GestureDetector consume each
 * event first.
 */
package com.allalix.latex

import android.text.Selection
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.view.GestureDetector
import android.view.MotionEvent
import android.widget.TextView

internal class LatexMovementMethod : LinkMovementMethod() {
    private var gestureDetector: GestureDetector? = null

    fun bindGestureDetector(detector: GestureDetector) {
        this.gestureDetector = detector
    }

    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
        val action = event.action
        // A consumed gesture ends handling, so the span is neither selected nor clicked.
        if (gestureDetector != null && gestureDetector!!.onTouchEvent(event))
            return true

        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            var x = event.x.toInt()
            var y = event.y.toInt()

            // Maps the touch point into layout coordinates: padding is removed and scroll added,
            // then the point is resolved to a character offset.
            x -= widget.totalPaddingLeft
            y -= widget.totalPaddingTop

            x += widget.scrollX
            y += widget.scrollY

            val layout = widget.layout
            val line = layout.getLineForVertical(y)
            val off = layout.getOffsetForHorizontal(line, x.toFloat())

            // DOWN selects the first span's range and UP clicks it, and both are consumed. A touch
            // outside any span clears the selection and returns false without calling
            // super.onTouchEvent.
            val links = buffer.getSpans(off, off, LatexClickableSpan::class.java)
            if (links.isNotEmpty()) {
                if (action == MotionEvent.ACTION_UP) {
                    links[0].onClick(widget)
                } else if (action == MotionEvent.ACTION_DOWN) {
                    Selection.setSelection(buffer,
                            buffer.getSpanStart(links[0]),
                            buffer.getSpanEnd(links[0]))
                }
                return true
            } else {
                Selection.removeSelection(buffer)
            }
        }

        return false
    }
}
