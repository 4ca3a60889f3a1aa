/*
 * A small tip that shows a person's name, a role label and a state string. setState writes all
 * three fields at once. The role label comes from mapping a numeric role code to a fixed string.
 */
package com.allalix.fudaoagora.core.supervise.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import com.aifudaolib.R
import kotlinx.android.synthetic.main.layout_role_state_tip.view.*

class RoleStateTipView : RelativeLayout {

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
        LayoutInflater.from(context).inflate(R.layout.layout_role_state_tip, this, true)
    }

    fun setState(name: String, role: Int, state: String) {
        nameTv.text = name
        roleTv.text = roleName(role)
        stateTv.text = state
    }

    // Codes 11, 1, 2, 12 and 3 each have a label; for example, 12 gives "规划师". Any other code,
    // such as 99, gives an empty label.
    private fun roleName(role: Int): String {
        return when (role) {
            11 -> "咨询师"
            1 -> "老师"
            2 -> "学生"
            12 -> "规划师"
            3 -> "家长"
            else -> ""
        }
    }
}
