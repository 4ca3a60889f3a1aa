package com.allalix.career.voluntaryfill.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

/**
 * A row of filter tabs over a list. Tapping a tab opens it (the caller shows its pop list) and
 * tapping the open tab again folds it; with screen titles, the last tab opens the screen view.
 * The listener gets the tab, its position, whether the tap folded an open tab, and whether it is
 * the screen tab.
 */
class FilterTabsIndicator @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null)
    : LinearLayout(context, attrs) {

    private val tabs = mutableListOf<TextView>()
    private var openPosition = -1
    private var hasScreenTab = false
    private var titleMaxLength = Int.MAX_VALUE
    private var listener: ((View, Int, Boolean, Boolean) -> Unit)? = null

    init {
        orientation = HORIZONTAL
    }

    fun setTitles(titles: List<String>) {
        hasScreenTab = false
        addTabs(titles)
    }

    /** The last title is the screen tab, which opens the screen view instead of a list. */
    fun setHasScreenTitles(titles: List<String>) {
        hasScreenTab = true
        addTabs(titles)
    }

    fun setTitleMaxLength(length: Int) {
        titleMaxLength = length
    }

    fun setOnItemClickListener(listener: (View, Int, Boolean, Boolean) -> Unit) {
        this.listener = listener
    }

    fun setTabTitle(position: Int, title: String?) {
        val text = title.orEmpty()
        tabs.getOrNull(position)?.text = if (text.length > titleMaxLength) text.substring(0, titleMaxLength) + "…" else text
    }

    /** Folds the open tab without telling the listener. */
    fun reset() {
        openPosition = -1
        tabs.forEach { it.isSelected = false }
    }

    private fun addTabs(titles: List<String>) {
        removeAllViews()
        tabs.clear()
        openPosition = -1
        titles.forEachIndexed { position, title ->
            val tab = TextView(context).apply {
                gravity = Gravity.CENTER
                minHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48f, resources.displayMetrics).toInt()
                setTextColor(Color.parseColor("#FF333333"))
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                setOnClickListener { onTabClick(this, position) }
            }
            tabs.add(tab)
            addView(tab, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
            setTabTitle(position, title)
        }
    }

    private fun onTabClick(tab: View, position: Int) {
        val isScreen = hasScreenTab && position == tabs.size - 1
        val fold = !isScreen && openPosition == position
        reset()
        if (!fold && !isScreen) {
            openPosition = position
            tab.isSelected = true
        }
        listener?.invoke(tab, position, fold, isScreen)
    }
}
