/*
 * Fills a confirm dialog asking whether to stop sitting in; the positive button calls the
 * activity's leaveFudao and the negative one does nothing.
 */
package com.allalix.fudaoagora.core.attend

import com.allalix.yxdnaui.DialogView1a

class FudaoAttendShowLeaveDialog(
    private val activity: FudaoAttendActivity
) : ((DialogView1a) -> Unit) {

    override fun invoke(it: DialogView1a) {
        it.setDialogTitle("提示")
        it.setContent("确定退出旁听？")
        it.setPositiveButton("确定", true) {
            activity.leaveFudao()
        }
        it.setNegativeButton("取消") {

        }
    }
}
