/*
 * Shows one participant's name, role label and state text. bind sets all three together and turns
 * the numeric role into a label through getRoleLabel.
 */
package com.allalix.fudaoagora.corev1.supervise.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import com.aifudaolib.R
import kotlinx.android.synthetic.main.layout_role_state_tip.*

/**
 * 角色状态提示 如：张老师 老师 视频关闭 麦克风关闭
 */
class RoleStateTipView : RelativeLayout {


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
        LayoutInflater.from(context).inflate(R.layout.layout_role_state_tip, this, true)
    }

    fun bind(name: String, role: Int, state: String) {
        nameTv.text = name
        roleTv.text = getRoleLabel(role)
        stateTv.text = state
    }

    /**
     * 根据角色类型返回角色的显示标题
     */
    private fun getRoleLabel(role: Int): String {
        // Only codes 1, 2, 3, 11 and 12 have labels; for example 12 gives "规划师". Any other code,
        // such as 5, gives an empty string, so the role text is left blank.
        return when (role) {
            3 -> "家长"
            1 -> "老师"
            2 -> "学生"
            11 -> "咨询师"
            12 -> "规划师"
            else -> ""
        }
    }
}
