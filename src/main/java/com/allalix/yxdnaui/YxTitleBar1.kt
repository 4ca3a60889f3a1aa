/*
 * Builds a title bar from three views inflated at construction: a back icon in the inherited left
 * container, a title text in the center and a second icon on the right. Styled attributes are
 * obtained once in the constructor and held until onFinishInflate. That method applies the icons,
 * title text and boldness from XML and then recycles the array. Clicking the left icon calls
 * onBackPressed on the context, which must therefore be an Activity. Child lookups by id go
 * through a lazily created map that clearViewCache empties.
 */
package com.allalix.yxdnaui

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

/**
 *
 * <declare-styleable name="YxTitleBar1">
""<attr name="titleBar1_leftIcon" format="reference"/>
""<attr name="titleBar1_title" format="string"/>
""<attr name="titleBar1_title_bold" format="boolean"/>
""<attr name="titleBar1_rightIcon" format="reference"/>
</declare-styleable>
 *
 * */
open class YxTitleBar1 @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : YxBaseTitleBar(context, attrs, defStyleAttr) {

    /**
     * Default for the bold attribute, read through isTitleBold in onFinishInflate; that runs after
     * construction, so a subclass override of either member already applies there.
     */
    open var titleBold = true

    private val typedAttrs =
            context.obtainStyledAttributes(attrs, R.styleable.YxTitleBar1, defStyleAttr, 0)

    /**
     * Inflated with no parent, so the layout's own root parameters are dropped; its size comes
     * from the addView call in init.
     */
    val leftIconView = inflater.inflate(R.layout.yx_titlebar_icon, null) as ImageView

    val titleView = inflater.inflate(R.layout.yx_titlebar_title, null) as TextView

    val rightIconView = inflater.inflate(R.layout.yx_titlebar_icon, null) as ImageView

    open fun isTitleBold() = titleBold

    override fun clearViewCache() {
        viewCache?.clear()
    }

    private var viewCache: HashMap<Int, View>? = null
    override fun findViewCached(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }

        // A lookup that finds nothing stores null, which reads the same as an absent entry, so
        // that id is searched with findViewById again on every call.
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
        rightView.addView(rightIconView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
        leftIconView.setOnClickListener { (context as Activity).onBackPressed() }
        // A view built in code with no attribute set is not inflated from XML, so onFinishInflate
        // is not expected to run and recycle the array; it is released here instead.
        if (attrs == null) typedAttrs.recycle()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        typedAttrs.getDrawable(R.styleable.YxTitleBar1_titleBar1_leftIcon)?.let {
            leftIconView.setImageDrawable(it)
        }
        // With the attribute absent, isTitleBold() supplies true and the title is drawn with fake
        // bold; titleBar1_title_bold="false" in XML turns it off.
        titleView.paint.isFakeBoldText = typedAttrs.getBoolean(R.styleable.YxTitleBar1_titleBar1_title_bold, isTitleBold())
        typedAttrs.getString(R.styleable.YxTitleBar1_titleBar1_title)?.let {
            titleView.text = it
        }
        typedAttrs.getDrawable(R.styleable.YxTitleBar1_titleBar1_rightIcon)?.let {
            rightIconView.setImageDrawable(it)
        }
        typedAttrs.recycle()
    }


}
