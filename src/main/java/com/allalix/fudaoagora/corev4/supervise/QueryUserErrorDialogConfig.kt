/*
 * Fills in a notice dialog that reports a failed RTM member-list query with the given code and
 * reason; the confirm button's action does nothing.
 */
package com.allalix.fudaoagora.corev4.supervise

import com.allalix.yxdnaui.DialogView1b

/**
 * 因查询 rtm 成员列表失败而导致的弹窗
 */
internal class QueryUserErrorDialogConfig(private val errorCode:Int, private val reason:String) : Function1<DialogView1b, Unit>{
    override fun invoke(dialogView: DialogView1b) {
        dialogView.dialogTitle = "公告"
        dialogView.content = "获取RTM成员列表失败，code = $errorCode,reason == $reason"
        dialogView.okButton("我知道了", true,  {})
    }
}
