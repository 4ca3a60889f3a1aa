/*
 * Shows a class remark panel that the host fills with setRemark and listens to through two
 * optional callbacks. setRemark shows either the remark or a placeholder prompt, and relabels the
 * edit button to match. Taps on the close icon go to the close callback. Taps on the edit button
 * or the remark scroll area read the shown text back, turn the placeholder into an empty string,
 * and pass the result to the edit callback. Taps made before a callback is registered do nothing.
 */
package com.allalix.fudaoagora.corev1.supervise.view

import android.content.Context
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import com.aifudaolib.R
import com.allalix.hfs.fudao.extensions.view.onClick
import kotlinx.android.synthetic.main.layout_backup_view.*

/**
 * 课堂备注view
 */
class BackUpView : RelativeLayout {

    private var closeAction: (() -> Unit)? = null

    private var editAction: ((remark: String) -> Unit)? = null

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        initView(context)
    }

    private fun initView(context: Context) {
        // Inflating with attachToRoot true makes the layout's children part of this view, so the
        // synthetic references such as closeIv only resolve after this call; the listeners below
        // depend on it.
        LayoutInflater.from(context).inflate(R.layout.layout_backup_view, this, true)
        closeIv.onClick {
            closeAction?.invoke()
        }
        editBtn.onClick {
            var remark = remarkContentTv.text.toString()
            // 占位提示文字不作为备注内容
            if (remark == "请输入内容") {
                remark = ""
            }
            editAction?.invoke(remark)
        }
        // Repeats the edit button's handling, so both tap targets hand the host the same pre-edit
        // remark.
        remarkContentSv.onClick {
            var remark = remarkContentTv.text.toString()
            if (remark == "请输入内容") {
                remark = ""
            }
            editAction?.invoke(remark)
        }
    }

    /**
     * 设置关闭回调
     */
    fun setOnCloseAction(action: () -> Unit) {
        closeAction = action
    }

    /**
     * 设置备注
     */
    fun setRemark(remark: String) {
        // An empty remark shows the placeholder prompt, which the tap handlers turn back into an
        // empty string; a non-empty remark is shown as is, in a different colour resource.
        if (remark.isEmpty()) {
            remarkContentTv.text = "请输入内容"
            remarkContentTv.setTextColor(ContextCompat.getColor(context, R.color.c24))
        } else {
            remarkContentTv.text = remark
            remarkContentTv.setTextColor(ContextCompat.getColor(context, R.color.c01))
        }
        // Only emptiness is checked, without trimming, so a remark of spaces counts as filled and
        // gets the "修改" label.
        if (remark.isEmpty()) {
            editBtn.text = "填写"
        } else {
            editBtn.text = "修改"
        }
    }

    /**
     * 设置点击编辑回调 回调参数为编辑前的备注
     */
    fun setOnEditAction(action: (remark: String) -> Unit) {
        editAction = action
    }
}
