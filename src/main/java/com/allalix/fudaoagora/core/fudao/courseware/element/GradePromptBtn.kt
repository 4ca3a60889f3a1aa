package com.allalix.fudaoagora.core.fudao.courseware.element

import android.graphics.Rect
import com.allalix.fudao.palette.element.BaseElement

/**
 * 批阅提示， 按钮
 */
class GradePromptBtn(val rect: Rect) : BaseElement(rect)
