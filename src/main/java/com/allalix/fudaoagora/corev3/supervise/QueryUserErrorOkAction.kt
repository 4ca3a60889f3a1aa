/*
 * Receives the dialog on confirm and leaves it untouched.
 */
package com.allalix.fudaoagora.corev3.supervise

import android.app.Dialog

/**
 * 获取rtm成员列表错误弹窗（查询成员失败）
 */
object QueryUserErrorOkAction : (Dialog) -> Unit {
    override fun invoke(v: Dialog) {

    }
}
