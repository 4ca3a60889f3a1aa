package com.allalix.fudao.coursedetail

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import com.allalix.fudaoutil.extensions.resource.dp

/**
 * A row of equal-width tiles of a course's tasks or materials, one picture each; tapping a tile
 * tells its index.
 */
class CourseItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    init {
        orientation = HORIZONTAL
    }

    /**
     * Shows one tile per picture of [icons], in order; [onClick] gets the tapped tile's index.
     */
    fun setItems(icons: List<Int>, onClick: (Int) -> Unit) {
        removeAllViews()
        icons.forEachIndexed { index, icon ->
            addView(ImageView(context).apply {
                setImageResource(icon)
                adjustViewBounds = true
                val gap = context.dp(6).toInt()
                setPadding(gap, gap, gap, gap)
                setOnClickListener { onClick(index) }
            }, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
    }
}
