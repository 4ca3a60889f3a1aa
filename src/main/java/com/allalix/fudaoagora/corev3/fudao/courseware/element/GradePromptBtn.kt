/*
 * Marker element that carries only the rectangle it was built with.
 */
package com.allalix.fudaoagora.corev3.fudao.courseware.element

import android.graphics.Rect

import com.allalix.fudao.palette.v3.element.BaseElement

class GradePromptBtn(val rect: Rect) : BaseElement(rect)
