/*
 * Fills in a one-button notice that shows the failed member-list query's code and reason; its
 * button does nothing else.
 */
package com.allalix.fudaoagora.corev3.attend

import com.allalix.yxdnaui.DialogView1b

class QueryUserErrorDialogConfig(private val errorCode: Int, private val reason: String) : Function1<DialogView1b, Unit> {

    override fun invoke(data: DialogView1b) {
        data.apply {
            setDialogTitle("公告")
            setContent("获取RTM成员列表失败，code = $errorCode,reason == $reason")
            setButton("我知道了", true) { }
        }
    }
}
