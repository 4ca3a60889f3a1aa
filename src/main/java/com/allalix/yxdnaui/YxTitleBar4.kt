/*
 * Builds a title bar with a back icon on the left, a YxSwitchButton in the center and a
 * replaceable right view that starts as a text. onFinishInflate reads the XML attributes once,
 * passing the left icon and the switch button's two part labels, then recycles the array. No
 * attribute sets the right text. The setRightView overloads swap the right content and keep
 * realRightView pointing at the single child left in the right container. Clicking the left icon
 * calls onBackPressed on the context, which must be an Activity.
 */
package com.allalix.yxdnaui

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.IdRes

/**
 *
 * Title bar with a YxSwitchButton in the center
 *
 * */
open class YxTitleBar4 @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : YxBaseTitleBar(context, attrs, defStyleAttr) {

    private val typedAttrs =
            context.obtainStyledAttributes(attrs, R.styleable.YxTitleBar4, defStyleAttr, 0)

    val leftIconView = inflater.inflate(R.layout.yx_titlebar_icon, null) as ImageView

    /**
     * Tracks the current right child; only the setRightView overloads replace it.
     */
    var realRightView: View = inflater.inflate(R.layout.yx_titlebar_2_title_right, null) as TextView

    /**
     * Created in code rather than inflated, and added to the center container with default layout
     * parameters.
     */
    val yxSwitchButton = YxSwitchButton(context)

    override fun clearViewCache() {
        viewCache?.clear()
    }

    private var viewCache: HashMap<Int, View>? = null
    override fun findViewCached(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }

        // A stored null reads as a miss, so an id with no matching view is looked up again with
        // findViewById on each call.
        var view: View? = viewCache?.get(id)
        if (view == null) {
            view = findViewById(id)
            viewCache?.put(id, view)
        }

        return view
    }

    init {
        leftView.addView(leftIconView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
        centerView.addView(yxSwitchButton)
        rightView.addView(realRightView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
        leftIconView.setOnClickListener { (context as Activity).onBackPressed() }
        // Without an attribute set the view is not inflated from XML, so the array is released
        // here instead of in onFinishInflate.
        if (attrs == null) typedAttrs.recycle()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        typedAttrs.getDrawable(R.styleable.YxTitleBar4_titleBar4_leftIcon)?.let {
            leftIconView.setImageDrawable(it)
        }
        // Each label is passed only when its attribute is present; otherwise the switch button
        // keeps its own text.
        typedAttrs.getString(R.styleable.YxTitleBar4_titleBar4_leftTextContent)?.let {
            yxSwitchButton.setLeftPartText(it)
        }
        typedAttrs.getString(R.styleable.YxTitleBar4_titleBar4_rightTextContent)?.let {
            yxSwitchButton.setRightPartText(it)
        }
        typedAttrs.recycle()
    }

    fun setRightView(@IdRes viewIdOrLayoutId: Int) {
        // The value is inflated as a layout resource with no parent, so the root's layout
        // parameters from that file are dropped.
        realRightView = inflate(context, viewIdOrLayoutId, null)
        // Clearing first leaves one right child; it gets the container's default layout
        // parameters, not the wrap-content width and match-parent height used in init.
        rightView.removeAllViews()
        rightView.addView(realRightView)
    }

    fun setRightView(view: View) {
        realRightView = view
        rightView.removeAllViews()
        rightView.addView(realRightView)
    }
}
