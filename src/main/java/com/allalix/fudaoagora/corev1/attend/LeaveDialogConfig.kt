/*
 * Fills a DialogView1a with a leave-confirmation prompt; the confirm button calls the activity's
 * leaveFudao, while the cancel button's handler is empty.
 */
package com.allalix.fudaoagora.corev1.attend

import com.allalix.yxdnaui.DialogView1a

class LeaveDialogConfig(private val activity: FudaoAttendActivity) : (DialogView1a) -> Unit {
    override fun invoke(view: DialogView1a) {
        view.setDialogTitle("提示")
        view.setContent("确定退出旁听？")
        view.setPositiveButton(
                "确定",
                true
        ) {
            activity.leaveFudao()
        }
        view.setNegativeButton("取消") {
        }
    }
}
