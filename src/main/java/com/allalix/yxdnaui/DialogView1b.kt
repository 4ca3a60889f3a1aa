/*
 * Builds the body of a one-button dialog by inflating dialog_1b into this LinearLayout, then lets
 * callers set the title, the content text or a custom content view, the OK button's label and
 * click handler, and an optional icon at the right of the title. Every click handler acts on the
 * `dialog` property, which the owner must assign before any button or icon is clicked. okButton
 * and setOkButtonWithView each replace the button's listener, so the last call made is the one
 * that takes effect. The set/positive variants all delegate to okButton.
 */
package com.allalix.yxdnaui

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.allalix.button.YxButton
import kotlinx.android.synthetic.main.dialog_1b.view.*

class DialogView1b @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), IDialog {
    init {
        // Attaching to this view as root means the synthetic fields such as okBtn and titleTv only
        // resolve after this line, so it must stay first in init.
        LayoutInflater.from(context).inflate(R.layout.dialog_1b, this, true)

        // Default listener so the button still closes the dialog when no handler is configured.
        okBtn.setOnClickListener {
            dialog.dismiss()
        }
    }

    override lateinit var dialog: Dialog

    // The cast throws ClassCastException if the layout's okBtn is not a YxButton.
    val okButton: YxButton get() = okBtn as YxButton

    // The handler runs with the dialog as receiver, before any dismissal; passing dismissOnClick =
    // false keeps the dialog open, for example to validate input first.
    fun okButton(text: String? = "确定", dismissOnClick: Boolean = true, onClick: Dialog.() -> Unit = {}) {
        okBtn.text = text
        okBtn.setOnClickListener {
            dialog.onClick()
            if (dismissOnClick) {
                dialog.dismiss()
            }
        }
    }

    var dialogTitle: String
        set(value) {
            titleTv.text = value
        }
        get() = titleTv.text.toString()

    var titleCharSequence: CharSequence
        set(value) {
            titleTv.text = value
        }
        get() = titleTv.text

    var content: String?
        set(value) {
            contentTv.text = value
        }
        get() = contentTv.text?.toString()

    var contentCharSequence: CharSequence?
        set(value) {
            contentTv.text = value
        }
        get() = contentTv.text

    // The icon is made visible on every call, and a click always dismisses after the optional
    // callback; a null drawable keeps the image the layout already has.
    override fun showRightIcon(drawable: Drawable?, onRightClick: (() -> Unit)?) {
        titleRightIv.visibility = View.VISIBLE
        titleRightIv.setOnClickListener {
            onRightClick?.invoke()
            dialog.dismiss()
        }
        if (drawable != null) {
            titleRightIv.setImageDrawable(drawable)
        }
    }

    // A null view is ignored and the current content stays; otherwise every child of container is
    // replaced by v at full width and wrapped height.
    override fun setContentView(v: View?) {
        if (v != null) {
            container.removeAllViews()
            container.addView(v, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        }
    }

    // Unlike okButton, the callback takes the dialog and the button view as plain arguments and
    // may be null, in which case a click only dismisses.
    fun setOkButtonWithView(
        text: String? = "确定",
        dismissOnClick: Boolean = true,
        onClick: ((Dialog, View) -> Unit)? = null
    ) {
        okBtn.text = text
        okBtn.setOnClickListener {
            onClick?.invoke(dialog, okBtn)
            if (dismissOnClick) dialog.dismiss()
        }
    }

    fun setOkEnabled(enabled: Boolean) {
        okBtn.isEnabled = enabled
    }

    /** Same as [okButton]. */
    fun setOkButton(text: String? = "确定", dismissOnClick: Boolean = true, onClick: Dialog.() -> Unit = {}) =
        okButton(text, dismissOnClick, onClick)

    /** Same as [okButton]. */
    fun setPositiveButton(text: String? = "确定", dismissOnClick: Boolean = true, onClick: Dialog.() -> Unit = {}) =
        okButton(text, dismissOnClick, onClick)

    /** Same as [okButton]. */
    fun positiveButton(text: String? = "确定", dismissOnClick: Boolean = true, onClick: Dialog.() -> Unit = {}) =
        okButton(text, dismissOnClick, onClick)
}
