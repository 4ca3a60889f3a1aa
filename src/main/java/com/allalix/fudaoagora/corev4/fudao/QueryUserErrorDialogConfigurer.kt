/*
 * Fills a DialogView1b with a notice that fetching the RTM member list failed, and shows the error
 * code and reason passed in.
 */
package com.allalix.fudaoagora.corev4.fudao

import com.allalix.yxdnaui.DialogView1b

internal class QueryUserErrorDialogConfigurer(private val errorCode: Int, private val reason: String)
    : (DialogView1b) -> Unit {
    override fun invoke(dialog: DialogView1b) {
        with(dialog) {
            dialogTitle = "公告"
            content = "获取RTM成员列表失败，code = $errorCode,reason == $reason"
            okButton("我知道了", true, QueryUserErrorDialogDismissAction)
        }
    }
}
