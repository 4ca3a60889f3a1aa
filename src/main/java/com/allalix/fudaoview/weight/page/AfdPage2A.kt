/*
 * Defines a page view with a content text, an image above that text, and one button whose text and
 * click handler can be set. Layout attributes give the initial values, and the setters and
 * onButtonClick change them afterwards.
 */
package com.allalix.fudaoview.weight.page

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.allalix.fudaoutil.extensions.view.inflate
import com.allalix.fudaoview.R

/**
 * single button page
 */
class AfdPage2A @JvmOverloads constructor(
        context: Context,
        attributeSet: AttributeSet? = null,
        defStyle: Int = 0
) : FrameLayout(context, attributeSet, defStyle) {

    val contentTextView: TextView
    /**
     * Exposes the private button TextView so callers can style it directly or attach other
     * listeners.
     */
    val button
        get() = buttonView
    private val buttonView: TextView

    init {
        inflate(R.layout.view_page_2a, true)
        contentTextView = findViewById(R.id.content)
        buttonView = findViewById(R.id.button)

        // Style values come from the attribute set and the defStyle theme attribute; no default
        // style resource is used.
        val a = context.theme.obtainStyledAttributes(attributeSet, R.styleable.AfdPage2A, defStyle, 0)

        try {
            a.getString(R.styleable.AfdPage2A_buttonText)?.let {
                buttonView.text = it
            }
            a.getString(R.styleable.AfdPage2A_content)?.let {
                contentTextView.text = it
            }
            a.getDrawable(R.styleable.AfdPage2A_headImage)?.let {
                contentTextView.setCompoundDrawablesWithIntrinsicBounds(null, it, null, null)
            }
        } finally {
            a.recycle()
        }
    }

    fun setButtonText(text: String) {
        buttonView.text = text
    }

    fun setContent(content: String) {
        contentTextView.text = content
    }

    fun setHeadImage(drawable: Drawable? = null) {
        contentTextView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null)
    }

    /**
     * An id of 0 removes the head image.
     */
    fun setHeadImageResource(@DrawableRes id: Int = 0) {
        contentTextView.setCompoundDrawablesWithIntrinsicBounds(0, id, 0, 0)
    }

    /**
     * Each call replaces the previous click listener. The handler receives the clicked view, which
     * is the button itself.
     */
    fun onButtonClick(onButtonClick: (view: View) -> Unit) {
        buttonView.setOnClickListener {
            onButtonClick(it)
        }
    }

}
