/*
 * A dialog body inflated from dialog_a03 into this ConstraintLayout, with a title, a content area
 * for views supplied by the caller, and one cancel button. By default the cancel button dismisses
 * the bound Dialog. setCancelButton replaces that listener and makes the button visible. setDialog
 * must be called before any click.
 */
package com.allalix.ui2

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.ViewCompat

import com.allalix.yxdnaui.dpToPx
import kotlinx.android.synthetic.main.dialog_a03.view.*

class DialogViewA03 @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ConstraintLayout(context, attrs, defStyleAttr), IDialog {
    private lateinit var boundDialog: Dialog
    override fun getDialog(): Dialog = boundDialog
    override fun setDialog(dialog: Dialog) { boundDialog = dialog }

    init {
        LayoutInflater.from(context).inflate(R.layout.dialog_a03, this, true)
        // Loads the background through ResourcesCompat with the context theme, so themed
        // attributes in the drawable resolve, and applies it after inflation.
        ViewCompat.setBackground(
            this, ResourcesCompat.getDrawable(
                resources, R.drawable.shape_yx_dialog_bg, context
                    .theme
            )
        )

        cancelBtn.setOnClickListener {
            dialog.dismiss()
        }
    }

    fun setCancelButton(text: String? = "取消", dismissOnClick: Boolean = true, onClick: (Dialog) -> Unit = {}) {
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
     * 设置取消按钮是否可用
     */
    fun setCancelEnabled(enabled: Boolean) {
        cancelBtn.isEnabled = enabled
    }

    /**
     * 隐藏标题并设置弹框内容区域的间距
     */
    fun applyContentPadding() {
        titleTv.visibility = View.GONE
        // Pads contentLayout, not container, by 30 dp at top and bottom and zeroes the horizontal
        // padding.
        contentLayout.setPadding(0, dpToPx(context, 30), 0, dpToPx(context, 30))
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
     * 设置是否可取消
     */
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
            // Unlike DialogViewA01 and DialogViewA02, nothing is hidden here. Each non-null view
            // is added to container, and null is ignored.
            container.addView(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        }
    }
}
