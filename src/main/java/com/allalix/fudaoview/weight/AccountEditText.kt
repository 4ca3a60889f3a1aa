/*
 * An EditText that shows a clear icon at its right end while it holds text, and empties itself
 * when a touch starts in the icon's region. A text-change listener set in init adds or removes the
 * compound drawable. onTouchEvent decides on ACTION_DOWN whether the gesture belongs to the clear
 * action.
 */
package com.allalix.fudaoview.weight

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.support.v7.widget.AppCompatEditText
import android.util.AttributeSet
import android.view.MotionEvent
import com.allalix.fudaoutil.extensions.resource.drawable
import com.allalix.fudaoutil.extensions.view.clearText
import com.allalix.fudaoutil.extensions.view.onTextChange
import com.allalix.fudaoview.R
import org.jetbrains.anko.dip

/**
 * 主要功能
 * 可以快速删除
 */

class AccountEditText : AppCompatEditText {
    /**
     * Set on each ACTION_DOWN and kept through the later MOVE and UP events, so the whole gesture
     * is consumed and the base EditText never handles it.
     */
    private var deleteTouched = false
    private val clearIcon: Drawable = drawable(R.drawable.log_delete_icon)
            .apply {
                // setCompoundDrawables draws with the drawable's own bounds, so the 18dp square
                // must be set here.
                setBounds(0, 0, context.dip(18), context.dip(18))
            }

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            deleteTouched = isClearIconTouched(event)
            if (deleteTouched) {
                clearText()
            }
        }
        if (deleteTouched) {
            return true
        }
        return super.onTouchEvent(event)
    }

    private fun isClearIconTouched(event: MotionEvent): Boolean {
        val inputLength = text.toString().length
        if (inputLength == 0) {
            return false
        }
        // 触摸点落在右侧删除图标区域内
        if (event.y >= 0 && event.y <= height) {
            // The hit band runs from 48dp to 18dp left of the right edge. For example, width
            // 1080px at density 3 gives x from 936 to 1026.
            if (event.x <= width - context.dip(18) && event.x >= width - context.dip(48)) {
                return true
            }
        }
        return false
    }


    init {
        onTextChange {
            if (it == null || it.isEmpty()) {
                setCompoundDrawables(null, null, null, null)
            } else {
                setCompoundDrawables(null, null, clearIcon, null)
            }
        }
    }

}
