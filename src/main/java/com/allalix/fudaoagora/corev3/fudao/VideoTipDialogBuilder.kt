/*
 * Fills a DialogView1b with a fixed title, the given message as content, and an OK button that
 * runs VideoTipAckAction for the activity.
 */
package com.allalix.fudaoagora.corev3.fudao

import com.allalix.yxdnaui.DialogView1b

internal class VideoTipDialogBuilder(
  private val activity: FudaoActivity,
  private val message: CharSequence
) : (DialogView1b) -> Unit {

  override fun invoke(dialog: DialogView1b) {
    dialog.dialogTitle = "公告"
    dialog.content = message.toString()
    dialog.setOkButton("我知道了", true, VideoTipAckAction(activity))
  }
}
