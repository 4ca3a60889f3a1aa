/*
 * Inflates a row of three text tabs, styles the first one as selected, and reports tab clicks to a
 * listener as indices 0, 1 and 2. A click does not change the selection styling by itself; the
 * caller must call selectTab. selectedIndex starts at 0 to match the styling applied in init.
 */
package com.allalix.fudao.lessonplan.widget

import android.content.Context
import androidx.annotation.IdRes
import androidx.core.content.ContextCompat
import androidx.appcompat.widget.LinearLayoutCompat
import android.util.AttributeSet
import android.widget.TextView
import com.allalix.fudao.lesson.R
import com.allalix.fudaoutil.extensions.view.applyClick
import com.allalix.fudaoutil.extensions.view.inflate

class LessonTabLayout @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayoutCompat(context, attrs, defStyleAttr) {

    /**
     * Lazy, so the view lookups run on first use, after init has inflated the layout, rather than
     * during property initialization.
     */
    private val tabs by lazy {
        listOf<TextView>(
                findViewById(R.id.lessonTab1),
                findViewById(R.id.lessonTab2),
                findViewById(R.id.lessonTab3))
    }
    private val selectedIconRes = R.drawable.progress_icon_coordinate

    private val selectColor by lazy {
        ContextCompat.getColor(context, R.color.r12)
    }
    private val unSelectColor by lazy {
        ContextCompat.getColor(context, R.color.c09)
    }

    /**
     * Kotlin runs initializers in declaration order, so tabClickListener and selectedIndex are
     * assigned after this block. Anything init set on them would be overwritten.
     */
    init {
        inflate(R.layout.view_lesson_tab_layout, true)
        ::onTabClick.applyClick(findViewById<TextView>(R.id.lessonTab1),
                findViewById<TextView>(R.id.lessonTab2),
                findViewById<TextView>(R.id.lessonTab3))
        findViewById<TextView>(R.id.lessonTab1).apply {
            paint.isFakeBoldText = true
            setTextColor(selectColor)
            setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, selectedIconRes), null, null, null)
        }
    }

    private var tabClickListener: ((Int) -> Unit)? = null

    private var selectedIndex: Int = 0

    /**
     * Maps the clicked view id to a tab index. Any other id is ignored, and nothing is reported
     * while no listener is set.
     */
    private fun onTabClick(@IdRes type: Int) {
        when (type) {
            R.id.lessonTab1 -> {
                tabClickListener?.invoke(0)
            }
            R.id.lessonTab2 -> {
                tabClickListener?.invoke(1)
            }

            R.id.lessonTab3 -> {
                tabClickListener?.invoke(2)
            }
        }
    }

    /**
     * index must lie in 0..2. Selecting the current tab returns early; otherwise the old tab loses
     * its bold text, color and icon before the new tab gains them.
     */
    fun selectTab(index: Int) {
        if (index == selectedIndex) {
            return
        }
        tabs[selectedIndex].run {
            paint.isFakeBoldText = false
            setTextColor(unSelectColor)
            setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        }

        tabs[index].apply {
            paint.isFakeBoldText = true
            setTextColor(selectColor)
            setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, selectedIconRes), null, null, null)
        }
        selectedIndex = index
    }

    /**
     * Replaces any earlier listener. Only one is kept.
     */
    fun setTabClickListener(listener: (Int) -> Unit) {
        this.tabClickListener = listener
    }

}
