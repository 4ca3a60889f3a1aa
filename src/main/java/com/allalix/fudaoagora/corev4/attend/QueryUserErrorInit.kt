/*
 * Fills a DialogView1b with an announcement title, a message about failing to fetch the RTM member
 * list that includes the given code and reason, and a single acknowledge button that runs
 * QueryUserErrorAck.
 */
package com.allalix.fudaoagora.corev4.attend

import com.allalix.yxdnaui.DialogView1b

class QueryUserErrorInit(
    private val errorCode: Int,
    private val reason: String
) : Function1<DialogView1b, Unit> {

    override fun invoke(view: DialogView1b) {
        with(view) {
            dialogTitle = "公告"
            content = "获取RTM成员列表失败，code = $errorCode,reason == $reason"
            okButton("我知道了", true, QueryUserErrorAck)
        }
    }
}
