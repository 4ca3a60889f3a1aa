/*
 * Fills a small tip with a person's name, a role label and a state string. updateTip writes all
 * three at once and maps the numeric role through getRoleName.
 */
package com.allalix.fudaoagora.corev4.supervise.view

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

    fun updateTip(name: String, role: Int, state: String) {
        nameTv.text = name
        roleTv.text = getRoleName(role)
        stateTv.text = state
    }

    private fun getRoleName(role: Int): String {
        // Codes 11, 12, 1, 2 and 3 map to fixed labels; any other code, such as 0, gives "", which
        // leaves the role text blank.
        return when (role) {
            11 -> "咨询师"
            12 -> "规划师"
            1 -> "老师"
            2 -> "学生"
            3 -> "家长"
            else -> ""
        }
    }
}
