/*
 * Builds a title bar with a back icon on the left, a centred title that can be made bold, and two
 * icons on the right, placed into the base class's containers. Icons, title and bold flag come
 * from attributes captured at construction and applied once in onFinishInflate before the array is
 * recycled. The left icon triggers the host Activity's back press, and findCachedView memoises id
 * lookups until clearViewCache empties the map.
 */
package com.allalix.yxdnaui

import android.app.Activity
import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import java.util.HashMap

open class YxTitleBar7 @JvmOverloads constructor(
        context: Context,
        attributeSet: AttributeSet? = null,
        def: Int = 0): YxBaseTitleBar(context, attributeSet, def) {

    private val styledAttributes: TypedArray = context.obtainStyledAttributes(
            attributeSet, R.styleable.YxTitleBar7, def, 0)

    val leftIconView: ImageView = (inflater.inflate(R.layout.yx_titlebar_icon, null) as ImageView)
    val titleView: TextView = inflater.inflate(R.layout.yx_titlebar_title, null) as TextView
    val rightFirstIconView: ImageView = inflater.inflate(R.layout.yx_titlebar_right_first_icon, null) as ImageView
    val rightSecondeIconView: ImageView = inflater.inflate(R.layout.yx_titlebar_right_second_icon, null) as ImageView

    private var viewCache: HashMap<Int, View?>? = null

    private var titleBold = true

    init {
        leftView.addView(leftIconView, LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT)
        centerView.addView(titleView)
        // Added in this order, so the first icon precedes the second among rightView's children.
        rightView.addView(rightFirstIconView, LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT)
        rightView.addView(rightSecondeIconView, LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT)

        // The context must be an Activity or this cast throws on tap.
        leftIconView.setOnClickListener {
            (context as Activity).onBackPressed()
        }
    }

    /**
     * Does nothing if no lookup has created the map yet; afterwards the next lookup of each id
     * searches the tree again.
     */
    override fun clearViewCache() {
        viewCache?.clear()
    }

    override fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var v = viewCache!![id]
        if (v == null) {
            v = findViewById(id)
            viewCache!![id] = v
        }
        return v
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        styledAttributes.getDrawable(R.styleable.YxTitleBar7_titleBar7_leftIcon)?.let {
            leftIconView.setImageDrawable(it)
        }
        // A missing attribute means false; bold text is switched on only when it is true.
        titleBold = styledAttributes.getBoolean(R.styleable.YxTitleBar7_titleBar7_title_bold, false)
        if (titleBold) {
            titleView.paint.isFakeBoldText = true
        }
        styledAttributes.getString(R.styleable.YxTitleBar7_titleBar7_title)?.let {
            titleView.text = it
        }
        styledAttributes.getDrawable(R.styleable.YxTitleBar7_titleBar7_rightFirstIcon)?.let {
            rightFirstIconView.setImageDrawable(it)
        }
        styledAttributes.getDrawable(R.styleable.YxTitleBar7_titleBar7_rightSecondIcon)?.let {
            rightSecondeIconView.setImageDrawable(it)
        }

        styledAttributes.recycle()
    }
}
