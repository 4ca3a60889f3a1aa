/*
 * Defines a page view that shows a content text with an optional image drawn above it, set from
 * layout attributes or from code.
 */
package com.allalix.fudaoview.weight.page

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView
import com.allalix.fudaoutil.extensions.view.inflate
import com.allalix.fudaoview.R

class AfdPage1A @JvmOverloads constructor(
        context: Context,
        attributeSet: AttributeSet? = null,
        defStyle: Int = 0
) : FrameLayout(context, attributeSet, defStyle) {

    val contentTextView: TextView

    init {
        inflate(R.layout.view_page_1a, true)
        // The inflated layout must contain a TextView with the id content. The head image is a
        // compound drawable on this same TextView, not a separate view.
        contentTextView = findViewById(R.id.content)

        val a = context.theme.obtainStyledAttributes(attributeSet, R.styleable.AfdPage1A, defStyle, 0)

        // Attributes are applied only when they are set, and the finally block recycles the
        // TypedArray even if reading fails.
        try {
            a.getString(R.styleable.AfdPage1A_content)?.let {
                contentTextView.text = it
            }
            a.getDrawable(R.styleable.AfdPage1A_headImage)?.let {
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
        // Places the drawable above the text and clears the left, right and bottom drawables;
        // passing null removes the image.
        contentTextView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null)
    }

    fun setHeadImageResource(@DrawableRes id: Int = 0) {
        contentTextView.setCompoundDrawablesWithIntrinsicBounds(0, id, 0, 0)
    }

}
