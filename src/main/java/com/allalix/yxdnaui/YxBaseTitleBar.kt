package com.allalix.yxdnaui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout

/**
 * Base of the YxTitleBarN bars: a left, a center and a right slot that subclasses fill, and a
 * bottom line that starts hidden.
 */
open class YxBaseTitleBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    RelativeLayout(context, attrs, defStyleAttr) {

    val inflater: LayoutInflater = LayoutInflater.from(context)

    val leftView: LinearLayout

    val centerView: LinearLayout

    val rightView: LinearLayout

    val bottomView: View

    init {
        inflater.inflate(R.layout.yx_base_titlebar, this, true)
        leftView = findViewById(R.id.layout_left)
        centerView = findViewById(R.id.layout_center)
        rightView = findViewById(R.id.layout_right)
        bottomView = findViewById(R.id.view_bottom)
        if (minimumHeight == 0) {
            minimumHeight = (44 * resources.displayMetrics.density).toInt()
        }
    }

    /** A bar laid out with wrap_content is as tall as its minimum height: its slots fill that height, not the screen's. */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val exact = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
        super.onMeasure(widthMeasureSpec, if (exact) heightMeasureSpec else MeasureSpec.makeMeasureSpec(minimumHeight, MeasureSpec.EXACTLY))
    }

    open fun clearViewCache() {
    }

    /** Looks a child view up; the bars override this (or [findCachedView]) to cache the lookups. */
    open fun findViewCached(id: Int): View? = findViewById(id)

    open fun findCachedView(id: Int): View? = findViewCached(id)
}
