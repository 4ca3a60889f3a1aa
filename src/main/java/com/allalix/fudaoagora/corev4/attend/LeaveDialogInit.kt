/*
 * Fills a DialogView1a as the leave prompt: a notice title, a question asking to confirm leaving
 * the listen-in session, a confirm button running LeaveDialogConfirm for this activity, and a
 * cancel button running the do-nothing LeaveDialogCancel.
 */
package com.allalix.fudaoagora.corev4.attend

import com.allalix.yxdnaui.DialogView1a

class LeaveDialogInit(private val activity: FudaoAttendActivity)
    : Function1<DialogView1a, Unit> {

    override fun invoke(view: DialogView1a) {
        with(view) {
            setDialogTitle("提示")
            setContent("确定退出旁听？")
            setPositiveButton(
                    "确定",
                    true,
                    LeaveDialogConfirm(activity)
            )
            setNegativeButton(
                    "取消",
                    onClick = LeaveDialogCancel
            )
        }
    }
}
