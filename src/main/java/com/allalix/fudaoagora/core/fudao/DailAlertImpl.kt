/*
 * Shows a confirmation dialog on the activity when the user asks to end the tutoring session, and
 * takes no action on the other alert callbacks.
 */
package com.allalix.fudaoagora.core.fudao

import com.allalix.fudao.api.entity.RoomHeartBeatResp
import com.allalix.fudao.classroom.ServerQoS
import com.allalix.yxdnaui.showDialog1A

class DailAlertImpl(private val activity: FudaoActivity) : IAlert {
    override fun hideAlert() {
    }

    override fun dismissAlert() {
    }

    override fun onHeartBeat(heartBeat: RoomHeartBeatResp) {
    }

    override fun onQosChanged(qos: ServerQoS) {
    }

    override fun exitFudao(onExit: (() -> Unit)?, closeAction: (() -> Unit)?) {
        activity.showDialog1A {
            setDialogTitle("结束辅导")
            // closeAction runs only when the confirm button is tapped, and a null closeAction
            // makes that tap do nothing here.
            setPositiveBtn("确认结束",onClick = { closeAction?.invoke() })
            setNegativeBtn("取消")
            setContent("确认要结束本次辅导吗？")
        }.show()
    }
}
