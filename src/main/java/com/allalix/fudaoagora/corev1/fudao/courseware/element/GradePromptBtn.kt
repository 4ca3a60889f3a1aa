/*
 * An element bounded by a Rect, which is kept as a property and passed to BaseElement.
 */
package com.allalix.fudaoagora.corev1.fudao.courseware.element

import android.graphics.Rect
import com.allalix.fudao.palette.v1.element.BaseElement

class GradePromptBtn(val rect: Rect) : BaseElement(rect)
