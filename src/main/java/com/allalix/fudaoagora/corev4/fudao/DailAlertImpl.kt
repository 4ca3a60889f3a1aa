/*
 * Only exitFudao shows anything: it opens a confirmation dialog whose confirm button runs
 * closeAction. The QoS, heartbeat, timeout and dismiss callbacks have empty bodies and leave the
 * screen unchanged.
 */
package com.allalix.fudaoagora.corev4.fudao

import com.allalix.fudao.v4.api.entity.RoomHeartBeatResp
import com.allalix.fudao.v4.classroom.ServerQoS
import com.allalix.yxdnaui.afdDialog

class DailAlertImpl(private val activity: FudaoActivity) : IAlert {
    override fun showQosAlert(qos: ServerQoS) {

    }

    override fun showHeartBeatAlert(heartBeat: RoomHeartBeatResp) {

    }

    override fun dismissAlert() {

    }

    override fun exitFudao(onExit: (() -> Unit)?, closeAction: (() -> Unit)?) {
        activity.afdDialog {
            setDialogTitle("结束辅导")
            // closeAction is nullable, so confirming with a null action just closes the dialog.
            positiveButton("确认结束") { closeAction?.invoke() }
            negativeButton("取消")
            setContent("确认要结束本次辅导吗？")
        }.show()
    }

    override fun showTimeoutAlert() {

    }

}
