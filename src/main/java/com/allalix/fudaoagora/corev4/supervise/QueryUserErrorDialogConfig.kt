package com.allalix.fudaoagora.corev4.supervise

import com.allalix.yxdnaui.DialogView1b

/**
 * 因查询 rtm 成员列表失败而导致的弹窗
 */
internal class QueryUserErrorDialogConfig(private val errorCode:Int, private val reason:String) : Function1<DialogView1b, Unit>{
    override fun invoke(dialogView: DialogView1b) {
        dialogView.setDialogTitle("公告")
        dialogView.setContent("获取RTM成员列表失败，code = $errorCode,reason == $reason")
        // The button callback is empty; this config adds no action on acknowledge.
        dialogView.setButton("我知道了", true,  {})
    }
}
