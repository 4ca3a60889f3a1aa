/*
 * A dialog body inflated from dialog_a01 into this LinearLayout, with a title, text content, an OK
 * button and a cancel button. The host must bind a Dialog with setDialog before any click, because
 * every click handler reads it to run onClick and to dismiss. At first both buttons only dismiss
 * the dialog. The setOkButton, setOkButtonWithView, setCancelButton and setRefuseButton methods
 * each replace one button's single click listener, so the last call for a button wins.
 */
package com.allalix.ui2

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import androidx.core.content.ContextCompat

import kotlinx.android.synthetic.main.dialog_a01.view.*

class DialogViewA01 @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr), IDialog {
    // Holds the Dialog hosting this view. It is lateinit, so reading it before setDialog throws
    // UninitializedPropertyAccessException.
    private lateinit var boundDialog: Dialog
    override fun getDialog(): Dialog = boundDialog
    override fun setDialog(dialog: Dialog) { boundDialog = dialog }

    init {
        // Attaches the inflated layout to this view, which must happen before the button and text
        // references below are used.
        LayoutInflater.from(context).inflate(R.layout.dialog_a01, this, true)
        okBtn.setOnClickListener {
            dialog.dismiss()
        }
        cancelBtn.setOnClickListener {
            dialog.dismiss()
        }
    }

    override fun setCancelable(cancelable: Boolean) {
        super.setCancelable(cancelable)
    }

    override fun setOnCancelListener(function: (DialogInterface) -> Unit) {
        super.setOnCancelListener(function)
    }

    override fun setOnDismissListener(function: (DialogInterface) -> Unit) {
        super.setOnDismissListener(function)
    }

    override fun setContentView(view: View?) {
        if (null != view) {
            // A non-null view hides the built-in text area and is added to container at full
            // width. A null view changes nothing, and each further call adds one more view.
            contentLayout.visibility = View.GONE
            container.addView(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        }
    }

    /**
     * 设置取消按钮
     */
    fun setCancelButton(text: String? = "取消", dismissOnClick: Boolean = true, onClick: (Dialog) -> Unit = {}) {
        cancelBtn.text = text
        cancelBtn.setOnClickListener {
            // The callback runs before the optional dismiss, so with dismissOnClick set to false
            // the dialog stays open after it.
            onClick(dialog)
            if (dismissOnClick) {
                dialog.dismiss()
            }
        }
    }

    /**
     * 设置按钮是否可用
     */
    fun setButtonsEnabled(enabled: Boolean) {
        okBtn.isEnabled = enabled
        cancelBtn.isEnabled = enabled
    }

    /**
     * 设置确认按钮
     */
    fun setOkButton(text: String? = "确定", dismissOnClick: Boolean = true, onClick: (Dialog) -> Unit = {}) {
        okBtn.text = text
        okBtn.setOnClickListener {
            onClick(dialog)
            if (dismissOnClick) {
                dialog.dismiss()
            }
        }
    }

    /**
     * 标题
     */
    var dialogTitle: String
        get() = titleTv.text.toString()
        set(value) {
            titleTv.text = value
        }

    /**
     * 获取/设置内容
     */
    var content: String?
        get() = contentTv.text?.toString()
        set(value) {
            contentTv.text = value
        }

    /**
     * 设置确定按钮，带 View 参数的回调
     */
    fun setOkButtonWithView(
        text: String? = "确定",
        dismissOnClick: Boolean = true,
        onClick: ((Dialog, View) -> Unit)? = null
    ) {
        okBtn.text = text
        okBtn.setOnClickListener {
            // Passes okBtn itself as the View. With a null onClick, a click only dismisses, or
            // does nothing when dismissOnClick is false.
            onClick?.invoke(dialog, okBtn)
            if (dismissOnClick) {
                dialog.dismiss()
            }
        }
    }

    /**
     * 设置拒绝按钮
     */
    fun setRefuseButton(text: String? = "拒绝", dismissOnClick: Boolean = true, onClick: (Dialog) -> Unit = {}) {
        // Restyles the cancel button first, then hands text and listener to setCancelButton, which
        // leaves this styling in place.
        cancelBtn.setBackgroundResource(R.drawable.selector_yx_btn_a01)
        cancelBtn.setTextColor(ContextCompat.getColor(context, R.color.c01))
        this.setCancelButton(text, dismissOnClick, onClick)
    }
}
