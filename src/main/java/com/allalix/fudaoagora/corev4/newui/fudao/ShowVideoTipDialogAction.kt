/*
 * Fills a given dialog as an announcement showing msg as plain text, with one positive button
 * wired to a VideoTipConfirmCallback holding this action.
 */
package com.allalix.fudaoagora.corev4.newui.fudao

import com.allalix.yxdnaui.DialogView1b

class ShowVideoTipDialogAction(private val activity: NewUIFudaoActivity,
                               private val msg: CharSequence) : (DialogView1b) -> Unit {
    override fun invoke(dialog: DialogView1b) {
        dialog.setDialogTitle("公告")
        dialog.setContent(msg.toString())
        dialog.setPositiveButton("我知道了", true, VideoTipConfirmCallback(this))
    }
}
