/*
 * A panel that shows a remark with close and edit controls. setRemark fills the text, color and
 * button label, and shows placeholder text when the remark is empty. Tapping the edit button or
 * the remark area passes the current remark to the edit callback. The placeholder is turned back
 * into an empty string first, so the callback gets "" rather than the prompt. Both callbacks are
 * nullable fields, so taps before their setters are called do nothing.
 */
package com.allalix.fudaoagora.core.supervise.view

import android.content.Context
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import com.aifudaolib.R
import com.allalix.hfs.fudao.extensions.view.onClick
import kotlinx.android.synthetic.main.layout_backup_view.view.*

class BackUpView : RelativeLayout {

    private var onCloseAction: (() -> Unit)? = null

    private var onEditAction: ((String) -> Unit)? = null

    // Every constructor runs initView, so the layout and click handlers exist however the view is
    // created.
    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context)
    }

    private fun initView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.layout_backup_view, this, true)
        closeIv.onClick {
            onCloseAction?.invoke()
        }
        editBtn.onClick {
            var remark = remarkContentTv.text.toString()
            // This matches the placeholder written in setRemark. A remark whose text equals the
            // placeholder exactly also comes out as "".
            if (remark == "请输入内容") {
                remark = ""
            }
            onEditAction?.invoke(remark)
        }
        // Tapping the remark area does the same as the edit button.
        remarkContentSv.onClick {
            var remark = remarkContentTv.text.toString()
            if (remark == "请输入内容") {
                remark = ""
            }
            onEditAction?.invoke(remark)
        }
    }

    fun setOnCloseAction(action: () -> Unit) {
        onCloseAction = action
    }

    // Empty input shows the placeholder in color c24 with the button "填写". Any other text shows in
    // c01 with "修改".
    fun setRemark(remark: String) {
        if (remark.isEmpty()) {
            remarkContentTv.text = "请输入内容"
            remarkContentTv.setTextColor(ContextCompat.getColor(context, R.color.c24))
        } else {
            remarkContentTv.text = remark
            remarkContentTv.setTextColor(ContextCompat.getColor(context, R.color.c01))
        }
        if (remark.isEmpty()) {
            editBtn.text = "填写"
        } else {
            editBtn.text = "修改"
        }
    }

    fun setOnEditAction(action: (String) -> Unit) {
        onEditAction = action
    }
}
