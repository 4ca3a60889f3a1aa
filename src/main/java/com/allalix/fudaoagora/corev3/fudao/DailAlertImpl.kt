/*
 * Shows a confirmation dialog when the two-argument exitFudao is called, and runs closeAction only
 * if the user presses the confirm button. The heartbeat, QoS, dismiss and no-argument exit
 * callbacks do nothing here.
 */
package com.allalix.fudaoagora.corev3.fudao

import com.allalix.fudao.v3.api.entity.RoomHeartBeatResp
import com.allalix.fudao.v3.classroom.ServerQoS
import com.allalix.yxdnaui.afdDialog

class DailAlertImpl(private val activity: FudaoActivity) : IAlert {

    override fun exitFudao(onExit1: (() -> Unit)?, closeAction: (() -> Unit)?) {
        afdDialog(activity) {
            setDialogTitle("结束辅导")
            positiveButton("确认结束") { closeAction?.invoke() }
            negativeButton("取消")
            setContent("确认要结束本次辅导吗？")
        }.show()
    }

    override fun dismissAlert() {
    }

    override fun onHeartBeat(heartBeat: RoomHeartBeatResp) {
    }

    override fun exitFudao() {
    }

    override fun onQoSUpdate(qos: ServerQoS) {
    }

}
