/*
 * A dialog body inflated from dialog_a02 into this LinearLayout that shows a single button, with a
 * title, text content and room for a custom view. setOkButton and setCancelButton each hide the
 * other button, so only the one configured last is visible. For example, calling setOkButton and
 * then setCancelButton leaves only the cancel button. A Dialog must be bound through setDialog
 * before any click, because the handlers dismiss it.
 */
package com.allalix.ui2

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import com.allalix.yxdnaui.dpToPx
import kotlinx.android.synthetic.main.dialog_a02.view.*

class DialogViewA02 @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr), IDialog {
    private lateinit var boundDialog: Dialog
    override fun getDialog(): Dialog = boundDialog
    override fun setDialog(dialog: Dialog) { boundDialog = dialog }

    init {
        LayoutInflater.from(context).inflate(R.layout.dialog_a02, this, true)
        okBtn.setOnClickListener {
            // Only okBtn gets a default dismiss here. cancelBtn has no listener until
            // setCancelButton is called.
            dialog.dismiss()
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
    var content: CharSequence?
        get() = contentTv.text?.toString()
        set(value) {
            contentTv.text = value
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

    /**
     * 设置弹框布局
     */
    override fun setContentView(view: View?) {
        if (null != view) {
            // Hides contentTv, the text view itself. Each non-null call adds another view to
            // container, and null is ignored.
            contentTv.visibility = View.GONE
            container.addView(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        }
    }

    /**
     * 设置取消按钮
     */
    fun setCancelButton(text: String? = "取消", dismissOnClick: Boolean = true, onClick: (Dialog) -> Unit = {}) {
        okBtn.visibility = View.GONE
        cancelBtn.visibility = View.VISIBLE
        cancelBtn.text = text
        cancelBtn.setOnClickListener {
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
        cancelBtn.visibility = View.GONE
        okBtn.visibility = View.VISIBLE
        okBtn.text = text
        okBtn.setOnClickListener {
            onClick(dialog)
            if (dismissOnClick) {
                dialog.dismiss()
            }
        }
    }

    /**
     * 隐藏标题并设置内容区域的上下间距
     */
    fun applyCompactLayout() {
        titleTv.visibility = View.GONE
        // Sets 30 dp, converted with dpToPx, above and below the content, and resets the left and
        // right padding to zero.
        container.setPadding(0, dpToPx(context, 30), 0, dpToPx(context, 30))
    }
}
