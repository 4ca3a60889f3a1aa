package com.allalix.fudaoagora.corev3.fudao

import com.allalix.yxdnaui.DialogView1b

internal class VideoTipDialogBuilder(
  private val activity: FudaoActivity,
  private val message: CharSequence
) : (DialogView1b) -> Unit {

  override fun invoke(dialog: DialogView1b) {
    dialog.setDialogTitle("公告")
    // toString drops any spans; the button triggers the student teacher-info fetch.
    dialog.setContent(message.toString())
    dialog.setButton("我知道了", true, VideoTipAckAction(activity))
  }
}
