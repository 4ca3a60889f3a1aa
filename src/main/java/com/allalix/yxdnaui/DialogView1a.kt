/*
 * A LinearLayout that inflates dialog_1a and serves as a dialog's content, exposing a title, a
 * content text, a replaceable container and ok/cancel buttons. The caller must assign the dialog
 * field before any button or the right icon is clicked, because every click handler here calls
 * dialog.dismiss(). The init block wires both buttons to plain dismissal. okButton, cancelButton
 * and their aliases replace those listeners, running the caller's callback first and then
 * dismissing unless dismissOnClick is false.
 */
package com.allalix.yxdnaui

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.allalix.button.YxButton
import kotlinx.android.synthetic.main.dialog_1a.view.*
import kotlin.jvm.JvmOverloads

/**
 * 通用弹框样式1
 *
 */
class DialogView1a @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr),IDialog {

    /**
     * lateinit: reading it before assignment throws UninitializedPropertyAccessException, so a
     * click before the owning dialog is set would crash.
     */
    override lateinit var dialog: Dialog

    init {
        LayoutInflater.from(context).inflate(R.layout.dialog_1a, this, true)

        // These default listeners only dismiss; a later okButton or cancelButton call replaces
        // them, since a view holds a single click listener.
        okBtn.setOnClickListener { dialog.dismiss() }

        cancelBtn.setOnClickListener { dialog.dismiss() }
    }


    /**
     * Disables only the two buttons; the right icon, if shown, stays clickable.
     */
    fun setButtonsEnabled(enabled: Boolean) {
        okBtn.isEnabled = enabled
        cancelBtn.isEnabled = enabled
    }


    override fun setContentView(view: View?) {
        // A null view is ignored and keeps the existing children; otherwise all previous children
        // are removed, so the new view is the only one, at full width and wrapped height.
        view?.let {
            container.removeAllViews()
            container.addView(it, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        }
    }

    /**
     * 展示右边x关闭按钮
     */
    override fun showRightIcon(drawable: Drawable?, onClick: (() -> Unit)?) {
        titleRightIv.visibility = View.VISIBLE
        titleRightIv.setOnClickListener {
            // The callback runs before dismissal; a null drawable keeps whatever image the layout
            // already has.
            onClick?.invoke()
            dialog.dismiss()
        }
        drawable?.let {
            titleRightIv.setImageDrawable(it)
        }
    }

    /**
     * 可以按自己需要修改标题内容
     */
    fun getDialogTitle(): String {
        return titleTv.text.toString()
    }

    fun getTitleCharSequence(): CharSequence {
        return titleTv.text
    }

    fun setDialogTitle(title: String) {
        titleTv.text = title
    }
    fun setTitleCharSequence(title: CharSequence) {
        titleTv.text = title
    }

    /**
     * 可以按自己需要修改内容
     */
    fun getContent(): String? {
        return contentTv.text?.toString()
    }

    fun getContentCharSequence(): CharSequence? {
        return contentTv.text
    }

    fun setContent(content: String?) {
        contentTv.text = content
    }
    fun setContentCharSequence(content: CharSequence?) {
        contentTv.text = content
    }


    /**
     * 获得确定button
     */
    fun getOkButton(): YxButton {
        // The cast throws ClassCastException if the inflated okBtn is not a YxButton.
        return okBtn as YxButton
    }

    /**
     * 获得取消button
     */
    fun getCancelButton(): YxButton {
        return cancelBtn as YxButton
    }

    /**
     * 设置确定button
     */
    fun okButton(text:String?="确定",dismissOnClick:Boolean = true,onClick:((Dialog)->Unit) = {}) {
        // Passing null as text leaves the button label empty.
        okBtn.text = text
        okBtn.setOnClickListener {
            // The callback receives the dialog, so when dismissOnClick is false it can decide
            // itself when to close.
            onClick.invoke(dialog)
            if(dismissOnClick){
                dialog.dismiss()
            }
        }
    }

    /**
     * 设置确定button.带view参数
     */
    fun setOkButtonWithView(text: String? = "确定", dismissOnClick: Boolean = true, onClick: ((Dialog, View) -> Unit)? = null) {
        okBtn.text = text
        okBtn.setOnClickListener {
            // Unlike okButton, the callback is nullable and also receives the button; a null
            // callback still dismisses when dismissOnClick is true.
            onClick?.invoke(dialog,okBtn)
            if(dismissOnClick){
                dialog.dismiss()
            }
        }
    }
    /**
     * 设置拒绝样式的取消Button
     */
    fun refuseButton(text:String?="拒绝",dismissOnClick:Boolean = true,onClick:((Dialog)-> Unit) = {}) {
        // Restyles the cancel button first and then delegates, so refuseButton also replaces any
        // click listener set earlier.
        cancelBtn.setBackgroundResource(R.drawable.selector_yx_btn_a01)
        cancelBtn.setTextColor(ContextCompat.getColor(context,R.color.c01))
        cancelButton(text,dismissOnClick,onClick)
    }
    /**
     * 设置取消Button
     */
    fun cancelButton(text:String?="取消",dismissOnClick:Boolean = true,onClick:((Dialog)->Unit) = {}) {
        cancelBtn.text = text
        cancelBtn.setOnClickListener {
            onClick.invoke(dialog)
            if(dismissOnClick){
                dialog.dismiss()
            }
        }
    }

    /** Same as [okButton]. */
    fun setOkButton(text: String? = "确定", dismissOnClick: Boolean = true, onClick: (Dialog) -> Unit = {}) =
        okButton(text, dismissOnClick, onClick)

    /** Same as [cancelButton]. */
    fun setCancelButton(text: String? = "取消", dismissOnClick: Boolean = true, onClick: (Dialog) -> Unit = {}) =
        cancelButton(text, dismissOnClick, onClick)

    /** Same as [okButton]. */
    fun setPositiveButton(text: String? = "确定", dismissOnClick: Boolean = true, onClick: (Dialog) -> Unit = {}) =
        okButton(text, dismissOnClick, onClick)

    /** Same as [okButton]. */
    fun positiveButton(text: String? = "确定", dismissOnClick: Boolean = true, onClick: (Dialog) -> Unit = {}) =
        okButton(text, dismissOnClick, onClick)

    /** Same as [cancelButton]. */
    fun setNegativeButton(text: String? = "取消", dismissOnClick: Boolean = true, onClick: (Dialog) -> Unit = {}) =
        cancelButton(text, dismissOnClick, onClick)

    /** Same as [cancelButton]. */
    fun negativeButton(text: String? = "取消", dismissOnClick: Boolean = true, onClick: (Dialog) -> Unit = {}) =
        cancelButton(text, dismissOnClick, onClick)
}
