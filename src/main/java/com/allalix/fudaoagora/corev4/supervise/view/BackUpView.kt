/*
 * Inflates a remark panel with a close icon, an edit button and a tappable remark area, and
 * forwards taps to callbacks the host registers. setRemark fills the text: an empty remark shows a
 * fixed placeholder string in color c24 and sets one button label, while a real remark shows as-is
 * in c01 with the other label. Both edit paths turn that placeholder back into an empty string
 * before calling onEditAction, so the host gets the real remark or "".
 */
package com.allalix.fudaoagora.corev4.supervise.view

import android.content.Context
import androidx.core.content.ContextCompat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import com.aifudaolib.R
import com.allalix.utils.extensions.setOnClick
import kotlinx.android.synthetic.main.layout_backup_view.view.*

class BackUpView : RelativeLayout {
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

        // The callback is read when the tap happens, so setOnCloseAction can be called at any time
        // after construction; until then a tap does nothing.
        closeIv.setOnClick {
            onCloseAction?.invoke()
        }

        editBtn.setOnClick {
            val content = remarkContentTv.text.toString()
            // This literal must match the one setRemark writes; if they differ, the placeholder
            // leaks into the edit callback. A real remark equal to that literal is also reported
            // as "".
            onEditAction?.invoke(if (content == "请输入内容") "" else content)
        }

        // Tapping the remark area behaves exactly like the edit button.
        remarkContentSv.setOnClick {
            val content = remarkContentTv.text.toString()
            onEditAction?.invoke(if (content == "请输入内容") "" else content)
        }

    }

    private var onCloseAction: (() -> Unit)? = null

    fun setOnCloseAction(onCloseAction: () -> Unit) {
        this.onCloseAction = onCloseAction
    }

    private var onEditAction: ((String) -> Unit)? = null

    fun setOnEditAction(onEditAction: (String) -> Unit) {
        this.onEditAction = onEditAction
    }

    fun setRemark(remark: String) {
        // Example: setRemark("") shows the placeholder in c24; setRemark("abc") shows "abc" in
        // c01. The label choice below uses the same length test.
        when (remark.length) {
            0 -> {
                remarkContentTv.text = "请输入内容"
                remarkContentTv.setTextColor(ContextCompat.getColor(context, R.color.c24))
            }
            else -> {
                remarkContentTv.text = remark
                remarkContentTv.setTextColor(ContextCompat.getColor(context, R.color.c01))
            }
        }
        when (remark.length) {
            0 -> editBtn.text = "填写"
            else -> editBtn.text = "修改"
        }
    }

}
