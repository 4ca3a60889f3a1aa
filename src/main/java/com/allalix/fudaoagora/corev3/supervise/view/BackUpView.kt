/*
 * Shows a remark line with a close icon and an edit button, and passes user taps back to callbacks
 * the owner registers. setRemark fills the text, showing placeholder text in colour c24 and the
 * first button label when the remark is empty. Both the edit button and the remark area report the
 * shown remark to the edit callback, turning the placeholder back into an empty string first.
 */
package com.allalix.fudaoagora.corev3.supervise.view

import android.content.Context
import androidx.core.content.ContextCompat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import com.aifudaolib.R
import com.allalix.utils.extensions.setOnClick
import kotlinx.android.synthetic.main.layout_backup_view.view.*

class BackUpView : RelativeLayout {

    // Stays null until setOnCloseAction runs, so a tap on the close icon before that does nothing.
    private var closeAction: (() -> Unit)? = null
    private var editAction: ((remark: String) -> Unit)? = null

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context)
    }

    fun setOnCloseAction(action: () -> Unit) {
        closeAction = action
    }

    fun setOnEditAction(action: (remark: String) -> Unit) {
        editAction = action
    }

    // An empty remark shows the placeholder in colour c24 with the first button label. Any other
    // string is shown as is in colour c01 with the second label.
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

    private fun initView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.layout_backup_view, this, true)
        closeIv.setOnClick {
            closeAction?.invoke()
        }

        editBtn.setOnClick {
            // The placeholder is stored as the view's text, so it is mapped back to "" here. The
            // callback then gets an empty remark rather than the placeholder.
            var remark = remarkContentTv.text.toString()
            if (remark == "请输入内容") remark = ""
            editAction?.invoke(remark)
        }

        // Tapping the remark area behaves exactly like the edit button.
        remarkContentSv.setOnClick {
            var remark = remarkContentTv.text.toString()
            if (remark == "请输入内容") remark = ""
            editAction?.invoke(remark)
        }
    }
}
