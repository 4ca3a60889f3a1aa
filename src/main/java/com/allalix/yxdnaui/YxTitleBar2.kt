/*
 * Builds a title bar with a back icon on the left, a replaceable center view that starts as a
 * title text, and a text on the right. Styled attributes obtained in the constructor are applied
 * in onFinishInflate, which sets the left icon and right text and then recycles them. No attribute
 * sets the center title here. The setCenterView overloads swap the center content and keep
 * realCenterView pointing at the one child left in the center container. Clicking the left icon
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

open class YxTitleBar2 @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : YxBaseTitleBar(context, attrs, defStyleAttr) {

    private val typedAttrs =
            context.obtainStyledAttributes(attrs, R.styleable.YxTitleBar2, defStyleAttr, 0)

    val leftIconView = inflater.inflate(R.layout.yx_titlebar_icon, null) as ImageView

    /**
     * Holds whatever currently sits in the center container; it is replaced only by the
     * setCenterView overloads.
     */
    var realCenterView: View = inflater.inflate(R.layout.yx_titlebar_title, null) as TextView

    val rightTitleView = inflater.inflate(R.layout.yx_titlebar_2_title_right, null) as TextView

    override fun clearViewCache() {
        viewCache?.clear()
    }

    private var viewCache: HashMap<Int, View>? = null
    override fun findViewCached(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }

        // A miss stores null, which is indistinguishable from no entry, so an id with no matching
        // view is retried with findViewById on the next call.
        var view: View? = viewCache?.get(id)
        if (view == null) {
            view = findViewById(id)
            viewCache?.put(id, view)
        }

        return view
    }

    init {
        leftView.addView(leftIconView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
        centerView.addView(realCenterView)
        rightView.addView(rightTitleView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
        leftIconView.setOnClickListener { (context as Activity).onBackPressed() }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        typedAttrs.getDrawable(R.styleable.YxTitleBar2_titleBar2_leftIcon)?.let {
            leftIconView.setImageDrawable(it)
        }
        typedAttrs.getString(R.styleable.YxTitleBar2_titleBar2_rightTitle)?.let {
            rightTitleView.text = it
        }
        typedAttrs.recycle()
    }

    fun setCenterView(@IdRes viewIdOrLayoutId:Int){
        // The value is inflated as a layout resource with no parent, so the root's layout
        // parameters from that file are dropped.
        realCenterView = inflate(context,viewIdOrLayoutId,null)
        // Clearing first leaves exactly one child in the center; it is added with the container's
        // default layout parameters, unlike the sized side children added in init.
        centerView.removeAllViews()
        centerView.addView(realCenterView)
    }

    fun setCenterView(view:View){
        realCenterView = view
        // A view passed in that already has a parent makes addView throw, so callers must detach
        // it first.
        centerView.removeAllViews()
        centerView.addView(realCenterView)
    }
}
