/*
 * Fills a DialogView1b with a fixed title, a message that includes the given error code and
 * reason, and a single OK button that runs QueryUserErrorDialogConfirm.
 */
package com.allalix.fudaoagora.corev4.newui.fudao

import com.allalix.yxdnaui.DialogView1b

internal class QueryUserErrorDialogConfig(private val errorCode: Int, private val reason: String): (DialogView1b) -> Unit {
    override fun invoke(v: DialogView1b) {
        v.dialogTitle = "公告"
        v.content = "获取RTM成员列表失败，code = $errorCode,reason == $reason"
        v.okButton("我知道了", true, QueryUserErrorDialogConfirm)
    }
}
