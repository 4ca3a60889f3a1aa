/*
 * Wraps a Rect as a BaseElement and hands back that same Rect object from getRect.
 */
package com.allalix.fudaoagora.corev4.fudao.courseware.element

import android.graphics.Rect
import com.allalix.fudao.palette.v4.element.BaseElement

class GradePromptBtn(rect: Rect) : BaseElement(rect) {
    private val rect: Rect = rect

    fun getRect(): Rect{
        return rect;
    }

}
