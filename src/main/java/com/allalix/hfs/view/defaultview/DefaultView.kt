/*
 * A placeholder view inflated from a layout that shows an optional icon and message above or
 * inside a content block. The constructor reads the styled attributes first because initViews
 * copies the stored message and icon into the inflated children and applies the top margin. After
 * that, the setters write straight to the child views, and the delegate methods change the
 * visibility of the whole view: a and c show it, and b hides it.
 */
package com.allalix.hfs.view.defaultview

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.allalix.base.DefaultViewDelegate
import com.allalix.hfs.R

/**
 * Description : 公共的提示view
 */
class DefaultView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), DefaultViewDelegate {

    private var messageView: TextView? = null
    private var iconView: ImageView? = null
    private var contentLayout: LinearLayout? = null
    private var icon: Drawable? = null
    private var message: String? = null
    private var topMargin: Int = 0

    init {
        readAttributes(context, attrs)
        initViews()
    }

    private fun initViews() {
        LayoutInflater.from(context).inflate(R.layout.layout_default_view, this, true).apply {
            messageView = findViewById(R.id.message_tv)
            iconView = findViewById(R.id.icon_iv)
            contentLayout = findViewById(R.id.content_ll)
            messageView?.text = message
            iconView?.setImageDrawable(icon)
        }

        // Only a positive margin is applied, so zero keeps whatever margin the layout file gives
        // the content block.
        if (topMargin > 0) {
            val params = contentLayout?.layoutParams as LinearLayout.LayoutParams
            params.topMargin = topMargin
            contentLayout?.layoutParams = params
        }
    }

    private fun readAttributes(context: Context, attrs: AttributeSet?) {
        val attributes = context.obtainStyledAttributes(attrs, R.styleable.DefaultView)
        // getDimension returns pixels already scaled from dp or sp, and toInt truncates, so 12.7px
        // becomes 12.
        topMargin = attributes.getDimension(R.styleable.DefaultView_topMargin, 0f).toInt()
        message = attributes.getString(R.styleable.DefaultView_message)
        icon = attributes.getDrawable(R.styleable.DefaultView_icon)
        // recycle must come after every read, because the typed array cannot be used once
        // recycled.
        attributes.recycle()
    }

    fun setIcon(@DrawableRes resId: Int) {
        iconView?.setImageResource(resId)
    }

    /**
     * An empty string hides the message view instead of clearing its text, and a later non-empty
     * call makes it visible again.
     */
    fun setMessage(s: String) {
        if (TextUtils.isEmpty(s)) {
            messageView?.visibility = View.GONE
        } else {
            messageView?.text = s
            messageView?.visibility = View.VISIBLE
        }
    }

    /**
     * This overload does not touch visibility, so a message hidden by an empty string stays
     * hidden.
     */
    fun setMessage(@StringRes resId: Int) {
        messageView?.setText(resId)
    }

    override fun a() {
        visibility = View.VISIBLE
    }

    override fun b() {
        visibility = View.GONE
    }

    override fun c() {
        visibility = View.VISIBLE
    }
}
