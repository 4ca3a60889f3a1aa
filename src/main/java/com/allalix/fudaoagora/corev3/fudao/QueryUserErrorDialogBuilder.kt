/*
 * Fills a DialogView1b with a fixed title, content carrying the failing error code and reason, and
 * an OK button whose action does nothing.
 */
package com.allalix.fudaoagora.corev3.fudao

import com.allalix.yxdnaui.DialogView1b

internal class QueryUserErrorDialogBuilder(
  private val errorCode: Int,
  private val reason: String
) : (DialogView1b) -> Unit {

  override fun invoke(dialog: DialogView1b) {
    dialog.dialogTitle = "公告"
    dialog.content = "获取RTM成员列表失败，code = $errorCode,reason == $reason"
    dialog.setOkButton("我知道了", true, QueryUserErrorAckAction)
  }
}
