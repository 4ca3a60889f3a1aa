/*
 * Fills a DialogView1b with a notice that shows the given message as plain text, plus an
 * acknowledge button whose action may notify the teacher.
 */
package com.allalix.fudaoagora.corev4.fudao

import com.allalix.yxdnaui.DialogView1b

internal class VideoTipDialogConfigurer(private val activity: FudaoActivity, private val msg: CharSequence) :
    (DialogView1b) -> Unit {
    override fun invoke(dialog: DialogView1b) {

        with(dialog) {
            setDialogTitle("公告")
            setContent(msg.toString())
            setConfirmButton("我知道了", true, VideoTipDialogConfirmAction(activity))
        }
    }
}
