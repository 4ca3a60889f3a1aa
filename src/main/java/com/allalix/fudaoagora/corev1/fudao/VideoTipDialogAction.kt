/*
 * Fills an announcement dialog with the given message and a single confirm button whose handler
 * wraps this action.
 */
package com.allalix.fudaoagora.corev1.fudao

import com.allalix.yxdnaui.DialogView1b

private class VideoTipDialogAction(private val activity: FudaoActivity, private val msg: CharSequence) : Function1<DialogView1b, Unit> {
    override fun invoke(dialog: DialogView1b) {
        dialog.setDialogTitle("公告")
        dialog.content = msg.toString()
        dialog.setPositiveButton("我知道了", true, VideoTipConfirmAction(this))
    }
}
