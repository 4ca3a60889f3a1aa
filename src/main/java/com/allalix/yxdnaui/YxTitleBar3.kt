/*
 * Builds a title bar with a back icon on the left, a title text in the center and a text on the
 * right, all inflated at construction into the inherited containers. onFinishInflate reads the XML
 * attributes once, setting the left icon, title, right text and an optional bold title, then
 * recycles the array. Clicking the left icon calls onBackPressed on the context, which must be an
 * Activity. Views found by id are kept in a lazily created map until clearViewCache empties it.
 */
package com.allalix.yxdnaui

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

open class YxTitleBar3 @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : YxBaseTitleBar(context, attrs, defStyleAttr) {

    /**
     * Overwritten in onFinishInflate with the XML value, so the initializer never affects how the
     * title is drawn.
     */
    private var titleBold = true

    private val typedAttrs =
            context.obtainStyledAttributes(attrs, R.styleable.YxTitleBar3, defStyleAttr, 0)

    val leftIconView = inflater.inflate(R.layout.yx_titlebar_icon, null) as ImageView

    val titleView = inflater.inflate(R.layout.yx_titlebar_title, null) as TextView

    val rightTitleView = inflater.inflate(R.layout.yx_titlebar_2_title_right, null) as TextView

    override fun clearViewCache() {
        viewCache?.clear()
    }

    private var viewCache: HashMap<Int, View>? = null
    override fun findViewCached(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }

        // A null result is cached as null, which reads as a miss, so an absent id is searched
        // again each time.
        var view: View? = viewCache?.get(id)
        if (view == null) {
            view = findViewById(id)
            viewCache?.put(id, view)
        }

        return view
    }

    init {
        leftView.addView(leftIconView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
        centerView.addView(titleView)
        rightView.addView(rightTitleView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
        leftIconView.setOnClickListener { (context as Activity).onBackPressed() }
        // A view created in code without attributes is not inflated from XML, so the array is
        // released here rather than in onFinishInflate.
        if (attrs == null) typedAttrs.recycle()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        typedAttrs.getDrawable(R.styleable.YxTitleBar3_titleBar3_leftIcon)?.let {
            leftIconView.setImageDrawable(it)
        }
        // Unlike YxTitleBar1, a missing attribute means not bold here; the paint flag is only ever
        // switched on, never reset to false.
        titleBold = typedAttrs.getBoolean(R.styleable.YxTitleBar3_titleBar3_title_bold, false)
        if (titleBold) {
            titleView.paint.isFakeBoldText = true
        }
        typedAttrs.getString(R.styleable.YxTitleBar3_titleBar3_title)?.let {
            titleView.text = it
        }
        // The right text changes only when the attribute is present; otherwise it keeps whatever
        // the inflated layout set.
        typedAttrs.getString(R.styleable.YxTitleBar3_titleBar3_rightTitle)?.let {
            rightTitleView.text = it
        }
        typedAttrs.recycle()
    }
}
