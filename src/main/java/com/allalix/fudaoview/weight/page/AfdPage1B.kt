/*
 * Defines a page view with a content text, an image drawn above that text, and a separate hint
 * text, each set from layout attributes or from code.
 */
package com.allalix.fudaoview.weight.page

import android.content.Context
import android.graphics.drawable.Drawable
import android.support.annotation.DrawableRes
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView
import com.allalix.fudaoutil.extensions.view.inflate3
import com.allalix.fudaoview.R

/**
 * Page with a head image, content text and a hint text.
 */
class AfdPage1B @JvmOverloads constructor(
        context: Context,
        attributeSet: AttributeSet? = null,
        defStyle: Int = 0
) : FrameLayout(context, attributeSet, defStyle) {


    val contentTextView: TextView
    val hintTextView: TextView

    init {
        inflate3(R.layout.view_page_1b, true)
        contentTextView = findViewById(R.id.content)
        // Both ids must exist in the inflated layout, because these fields are non-null TextViews.
        hintTextView = findViewById(R.id.hint)

        val a = context.theme.obtainStyledAttributes(attributeSet, R.styleable.AfdPage1B, defStyle, 0)

        // Each attribute overrides the layout's text or image only when it is present, and the
        // finally block recycles the TypedArray on every path.
        try {
            a.getString(R.styleable.AfdPage1B_hint)?.let {
                hintTextView.text = it
            }
            a.getString(R.styleable.AfdPage1B_content)?.let {
                contentTextView.text = it
            }
            a.getDrawable(R.styleable.AfdPage1B_headImage)?.let {
                contentTextView.setCompoundDrawablesWithIntrinsicBounds(null, it, null, null)
            }
        } finally {
            a.recycle()
        }

    }

    fun setContent(content: String) {
        contentTextView.text = content
    }

    fun setHeadImage(drawable: Drawable? = null) {
        contentTextView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null)
    }

    fun setHeadImageResource(@DrawableRes id: Int = 0) {
        // An id of 0 clears the head image, and so does the default argument.
        contentTextView.setCompoundDrawablesWithIntrinsicBounds(0, id, 0, 0)
    }

    /**
     * Sets the hint text, which is separate from the content text that carries the image.
     */
    fun setHint(content: String) {
        hintTextView.text = content
    }

}
