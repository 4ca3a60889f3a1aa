/*
 * Fills a DialogView1b as a notice with a fixed title, the given message and a confirm button. The
 * button's ack callback receives this action, so it can reach the activity.
 */
package com.allalix.fudaoagora.core.fudao

import com.allalix.yxdnaui.DialogView1b

internal class VideoTipDialogAction(val activity: FudaoActivity, private val msg: CharSequence) :
    Function1<DialogView1b, Unit> {

    override fun invoke(dv: DialogView1b) {
        with(dv) {
            setDialogTitle("公告")
            setContent(msg.toString())
            setConfirmButton("我知道了", true, VideoTipAckCallback(this@VideoTipDialogAction))
        }
    }
}
