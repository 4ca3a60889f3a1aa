/*
 * Fills in a confirm-to-leave dialog: the positive button calls the activity's leaveFudao, and the
 * negative button just closes it.
 */
package com.allalix.fudaoagora.corev3.attend

import com.allalix.yxdnaui.DialogView1a

class LeaveDialogConfig(private val activity: FudaoAttendActivity) : Function1<DialogView1a, Unit> {

    override fun invoke(data: DialogView1a) {
        data.apply {
            setDialogTitle("提示")
            setContent("确定退出旁听？")
            setPositiveButton("确定", true) { activity.leaveFudao() }
            setNegativeButton("取消") { }
        }
    }
}
