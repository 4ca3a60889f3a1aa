/*
 * Builds a title bar with a back icon on the left, a centred title, and a text label plus an icon
 * on the right. Attributes are captured at construction, applied in onFinishInflate and then
 * recycled. Tapping the left icon sends a back press to the host Activity, and findCachedView
 * memoises id lookups until clearViewCache empties them.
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

open class YxTitleBar5 @JvmOverloads constructor(
        context: Context,
        attributeSet: AttributeSet? = null,
        def: Int = 0): YxBaseTitleBar(context, attributeSet, def) {

    private val styledAttributes: TypedArray = context.obtainStyledAttributes(
            attributeSet, R.styleable.YxTitleBar5, def, 0)

    /**
     * Inflated with no parent, so the layout root's own params are dropped and the addView calls
     * below supply the size.
     */
    val leftIconView: ImageView = (inflater.inflate(R.layout.yx_titlebar_icon, null) as ImageView)
    val titleView: TextView = inflater.inflate(R.layout.yx_titlebar_title, null) as TextView
    val rightTitleView: TextView = inflater.inflate(R.layout.yx_titlebar_2_title_right, null) as TextView
    val rightIconView: ImageView = inflater.inflate(R.layout.yx_titlebar_icon, null) as ImageView

    private var viewCache: HashMap<Int, View?>? = null

    private var titleBold = true

    init {
        leftView.addView(leftIconView, LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT)
        centerView.addView(titleView)
        rightView.addView(rightTitleView, LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT)
        rightView.addView(rightIconView, LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT)

        // The context must be an Activity; any other context makes this cast throw when the icon
        // is tapped.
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
        var v = viewCache!![id]
        // A missing id is stored as null, which reads back as a miss, so it is searched for again
        // on each call.
        if (v == null) {
            v = findViewById(id)
            viewCache!![id] = v
        }
        return v
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        styledAttributes.getDrawable(R.styleable.YxTitleBar5_titleBar5_leftIcon)?.let {
            leftIconView.setImageDrawable(it)
        }
        // An absent attribute reads as false, so the field's initial true is replaced here; bold
        // is only ever switched on, never off.
        titleBold = styledAttributes.getBoolean(R.styleable.YxTitleBar5_titleBar5_title_bold, false)
        if (titleBold) {
            titleView.paint.isFakeBoldText = true
        }
        styledAttributes.getString(R.styleable.YxTitleBar5_titleBar5_title)?.let {
            titleView.text = it
        }
        styledAttributes.getString(R.styleable.YxTitleBar5_titleBar5_rightTitle)?.let {
            rightTitleView.text = it
        }
        styledAttributes.getDrawable(R.styleable.YxTitleBar5_titleBar5_rightIcon)?.let {
            rightIconView.setImageDrawable(it)
        }

        styledAttributes.recycle()
    }
}
