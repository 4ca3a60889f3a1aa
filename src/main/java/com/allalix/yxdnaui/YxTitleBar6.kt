/*
 * Builds a transparent title bar with a back icon on the left, a centred title and one icon on the
 * right, laid into the base class's three containers. Attributes obtained at construction are
 * applied in onFinishInflate and then recycled, and findCachedView keeps found views by id until
 * clearViewCache.
 */
package com.allalix.yxdnaui

import android.app.Activity
import android.content.Context
import android.content.res.TypedArray
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import java.util.HashMap

open class YxTitleBar6 @JvmOverloads constructor(
        context: Context,
        attributeSet: AttributeSet? = null,
        def: Int = 0): YxBaseTitleBar(context, attributeSet, def) {

    private val styledAttributes: TypedArray = context.obtainStyledAttributes(
            attributeSet, R.styleable.YxTitleBar6, def, 0)

    val leftIconView: ImageView = (inflater.inflate(R.layout.yx_titlebar_icon, null) as ImageView)
    val titleView: TextView = inflater.inflate(R.layout.yx_titlebar_h_title, null) as TextView
    val rightIconView: ImageView = inflater.inflate(R.layout.yx_titlebar_icon, null) as ImageView

    private var viewCache: HashMap<Int, View?>? = null

    init {
        // Runs after the base constructor, so it replaces any background the layout XML set on
        // this view.
        setBackgroundColor(Color.TRANSPARENT)

        leftView.addView(leftIconView, LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT)
        centerView.addView(titleView)
        rightView.addView(rightIconView, LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT)

        // Requires an Activity context; otherwise the cast throws on tap.
        leftIconView.setOnClickListener {
            (context as Activity).onBackPressed()
        }
    }

    override fun clearViewCache() {
        viewCache?.clear()
    }

    override fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        // Example: the first call for an id falls through to findViewById and stores the result;
        // later calls return the stored view.
        var v = viewCache!![id]
        if (v == null) {
            v = findViewById(id)
            viewCache!![id] = v
        }
        return v
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        styledAttributes.getDrawable(R.styleable.YxTitleBar6_titleBar6_leftIcon)?.let {
            leftIconView.setImageDrawable(it)
        }
        styledAttributes.getString(R.styleable.YxTitleBar6_titleBar6_title)?.let {
            titleView.text = it
        }
        styledAttributes.getDrawable(R.styleable.YxTitleBar6_titleBar6_rightIcon)?.let {
            rightIconView.setImageDrawable(it)
        }

        // Must come last: the array cannot be read once recycled.
        styledAttributes.recycle()
    }
}
