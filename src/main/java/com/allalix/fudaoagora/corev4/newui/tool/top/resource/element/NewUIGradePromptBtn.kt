/*
 * A BaseElement bounded by rect, adding no behavior of its own.
 */
package com.allalix.fudaoagora.corev4.newui.tool.top.resource.element

import android.graphics.Rect
import com.allalix.fudao.palette.v4_newui.element.BaseElement

class NewUIGradePromptBtn(val rect: Rect) : BaseElement(rect) {
}
