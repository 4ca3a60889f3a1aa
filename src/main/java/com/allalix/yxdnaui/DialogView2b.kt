/*
 * Inflates the two-button dialog layout into this LinearLayout and exposes setters for the OK
 * button's text and click behaviour, the content text, and a replaceable content area. Each
 * accessor looks its child view up again by id instead of caching it. The dialog property must be
 * set before the OK button is clicked, because every click handler reads it.
 */
package com.allalix.yxdnaui

import android.app.Dialog
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.allalix.button.YxButton

/**
 * 2按钮对话框式样
 */
class DialogView2b @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), IDialog {

    /**
     * Declared lateinit, so a click handler that reads it before it has been set throws
     * UninitializedPropertyAccessException.
     */
    override lateinit var dialog: Dialog

    init {
        LayoutInflater.from(context).inflate(R.layout.dialog_2b, this, true)
        // The default handler only dismisses the dialog. Any later setOkButton call replaces it,
        // because a View holds a single click listener.
        findViewById<YxButton>(R.id.okBtn).setOnClickListener {
            dialog.dismiss()
        }
    }

    fun setOkEnabled(enabled: Boolean) {
        val okBtn = findViewById<YxButton>(R.id.okBtn)
        okBtn.isEnabled = enabled
    }

    fun setOkButton(
        text: String? = "确定",
        dismissOnClick: Boolean = true,
        onOkClick: (dialog: Dialog) -> Unit = {},
    ) {
        findViewById<YxButton>(R.id.okBtn).text = text
        // The callback runs before dismissal, so it still sees the dialog showing. When
        // dismissOnClick is false, the caller must dismiss the dialog itself.
        findViewById<YxButton>(R.id.okBtn).setOnClickListener {
            onOkClick(dialog)
            if (dismissOnClick) {
                dialog.dismiss()
            }
        }
    }

    /**
     * 对外部提供到当前button对象
     * onOkClick可为空，点击后是否关闭由dismissOnClick控制
     */
    fun setOkButtonWithView(
        text: String? = "确定",
        dismissOnClick: Boolean = true,
        onOkClick: ((Dialog, View) -> Unit)? = null
    ) {
        findViewById<YxButton>(R.id.okBtn).text = text
        findViewById<YxButton>(R.id.okBtn).setOnClickListener {
            // Passes the button itself so the callback can change it, for example disabling it. A
            // null callback skips this step and only dismisses when dismissOnClick is true.
            onOkClick?.invoke(dialog, findViewById<YxButton>(R.id.okBtn))
            if (dismissOnClick) {
                dialog.dismiss()
            }
        }
    }

    fun getContent(): String? = findViewById<TextView>(R.id.contentTv).text?.toString()

    fun setContent(value: String?) {
        findViewById<TextView>(R.id.contentTv).text = value
    }

    fun setContentCharSequence(value: CharSequence?) {
        findViewById<TextView>(R.id.contentTv).text = value
    }

    fun getContentCharSequence(): CharSequence? = findViewById<TextView>(R.id.contentTv).text

    fun getOkButton(): YxButton = findViewById<YxButton>(R.id.okBtn)

    override fun setContentView(view: View?) {
        // A null view is ignored, so the current content stays in place.
        if (view == null) return
        findViewById<FrameLayout>(R.id.container).let {
            // Clearing first means repeated calls replace the content rather than stack views. The
            // new child fills the width and takes its own height.
            it.removeAllViews()
            it.addView(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        }
    }

    /** Same as [setOkButton]. */
    fun setPositiveButton(text: String? = "确定", dismissOnClick: Boolean = true, onClick: (Dialog) -> Unit = {}) =
        setOkButton(text, dismissOnClick, onClick)

    /** Same as [setOkButton]. */
    fun positiveButton(text: String? = "确定", dismissOnClick: Boolean = true, onClick: (Dialog) -> Unit = {}) =
        setOkButton(text, dismissOnClick, onClick)
}
