/*
 * Builds the body of a two-button dialog from dialog_2a, with OK and cancel buttons, content text
 * or a custom content view, and a restyled "refuse" variant of the cancel button. Both buttons
 * dismiss the `dialog` property by default, so the owner must assign it before either is clicked.
 * okButton, cancelButton and setOkButtonWithView replace a button's listener rather than adding to
 * it, so the most recent call wins. refuseButton changes the cancel button's look and then goes
 * through cancelButton, and every set/positive/negative alias delegates to okButton or
 * cancelButton.
 */
package com.allalix.yxdnaui

import android.app.Dialog
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.allalix.button.YxButton
import kotlinx.android.synthetic.main.dialog_2a.view.*

class DialogView2a @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), IDialog {
    init {
        // Must come first, since okBtn, cancelBtn, contentTv and container are only found after
        // the layout is inflated into this view.
        LayoutInflater.from(context).inflate(R.layout.dialog_2a, this, true)

        okBtn.setOnClickListener {
            dialog.dismiss()
        }
        // Both buttons close the dialog by default, even if the caller never configures them.
        cancelBtn.setOnClickListener {
            dialog.dismiss()
        }
    }

    override lateinit var dialog: Dialog

    // The cast throws ClassCastException if okBtn in the layout is not a YxButton.
    val okButton: YxButton get() = okBtn as YxButton

    fun okButton(text: String? = "确定", dismissOnClick: Boolean = true, onClick: Dialog.() -> Unit = {}) {
        okBtn.text = text
        okBtn.setOnClickListener {
            dialog.onClick()
            if (dismissOnClick) {
                dialog.dismiss()
            }
        }
    }

    val cancelButton: YxButton get() = cancelBtn as YxButton

    // Same pattern as okButton: the handler runs with the dialog as receiver, and the dialog is
    // dismissed only afterwards, when dismissOnClick is true.
    fun cancelButton(text: String? = "取消", dismissOnClick: Boolean = true, onClick: Dialog.() -> Unit = {}) {
        cancelBtn.text = text
        cancelBtn.setOnClickListener {
            dialog.onClick()
            if (dismissOnClick) {
                dialog.dismiss()
            }
        }
    }

    // The callback gets the dialog and the OK button view as arguments; a null callback leaves
    // only the optional dismissal.
    fun setOkButtonWithView(
        text: String? = "确定",
        dismissOnClick: Boolean = true,
        onClick: ((Dialog, View) -> Unit)? = null
    ) {
        okBtn.text = text
        okBtn.setOnClickListener {
            onClick?.invoke(dialog, okBtn)
            if (dismissOnClick) {
                dialog.dismiss()
            }
        }
    }

    // The getter converts the text to a String, so formatting spans set through
    // contentCharSequence are dropped here.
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

    // A null view leaves the content unchanged; a non-null one replaces all children of container
    // at full width and wrapped height.
    override fun setContentView(v: View?) {
        if (v != null) {
            container.removeAllViews()
            container.addView(v, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        }
    }

    // Both buttons switch together; a disabled button takes no clicks, so neither its handler nor
    // its dismissal runs.
    fun setButtonsEnabled(enabled: Boolean) {
        okBtn.isEnabled = enabled
        cancelBtn.isEnabled = enabled
    }

    fun refuseButton(
        text: String? = "拒绝",
        dismissOnClick: Boolean = true,
        onClick: Dialog.() -> Unit = {},
    ) {
        // This restyling is not undone by later cancelButton calls, since cancelButton only sets
        // the text and the listener.
        cancelBtn.setBackgroundResource(R.drawable.selector_yx_btn_a01)
        cancelBtn.setTextColor(ContextCompat.getColor(context, R.color.c01))
        cancelButton(text, dismissOnClick, onClick)
    }

    /** Same as [okButton]. */
    fun setOkButton(text: String? = "确定", dismissOnClick: Boolean = true, onClick: Dialog.() -> Unit = {}) =
        okButton(text, dismissOnClick, onClick)

    /** Same as [cancelButton]. */
    fun setCancelButton(text: String? = "取消", dismissOnClick: Boolean = true, onClick: Dialog.() -> Unit = {}) =
        cancelButton(text, dismissOnClick, onClick)

    /** Same as [okButton]. */
    fun setPositiveButton(text: String? = "确定", dismissOnClick: Boolean = true, onClick: Dialog.() -> Unit = {}) =
        okButton(text, dismissOnClick, onClick)

    /** Same as [okButton]. */
    fun positiveButton(text: String? = "确定", dismissOnClick: Boolean = true, onClick: Dialog.() -> Unit = {}) =
        okButton(text, dismissOnClick, onClick)

    /** Same as [cancelButton]. */
    fun setNegativeButton(text: String? = "取消", dismissOnClick: Boolean = true, onClick: Dialog.() -> Unit = {}) =
        cancelButton(text, dismissOnClick, onClick)

    /** Same as [cancelButton]. */
    fun negativeButton(text: String? = "取消", dismissOnClick: Boolean = true, onClick: Dialog.() -> Unit = {}) =
        cancelButton(text, dismissOnClick, onClick)
}
