/*
 * Fills a dialog that reports a failed RTM member-list query with the error code and reason, and
 * gives it one confirm button that does nothing.
 */
package com.allalix.fudaoagora.corev3.supervise

import com.allalix.yxdnaui.DialogView1b

class QueryUserErrorDialogAction(private val errorCode: Int, private val reason: String): (DialogView1b) -> Unit {
    override fun invoke(v: DialogView1b) {
        v.dialogTitle = "公告"
        v.content = ("获取RTM成员列表失败，code = $errorCode,reason == $reason")
        v.setPositiveButton("我知道了", true, QueryUserErrorOkAction)
    }
}
