/*
 * After the normal TextView measure, narrows the measured width to the width of the text as
 * ellipsized within the available content width, plus compound padding. The height is left
 * unchanged.
 */
package com.allalix.fudao.lessonplan.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.widget.TextView

/**
 * 测量宽度收缩为省略处理后文字实际宽度的TextView
 */
class LessonConstraintTextView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : TextView(context, attrs, defStyleAttr) {


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (text != null && text.isNotEmpty()) {
            // For text that already fits, the string stays as it is, so the view shrinks from its
            // measured width to the text's own width.
            var text = TextUtils.ellipsize(text, paint, (measuredWidth - compoundPaddingLeft - compoundPaddingRight).toFloat(), ellipsize, false, null).toString()
            var textWidth = paint.measureText(text).toInt()

            setMeasuredDimension(textWidth + compoundPaddingLeft + compoundPaddingRight, measuredHeight)
        }
    }


}
