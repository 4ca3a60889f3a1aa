/*
 * Gives lesson type 3 an alert helper whose callbacks do nothing except exitFudao, which asks for
 * confirmation before ending the session.
 */
package com.allalix.fudaoagora.corev4.newui.alert

import com.allalix.fudao.v4.api.entity.RoomHeartBeatResp
import com.allalix.fudao.v4.classroom.ServerQoS
import com.allalix.fudaoagora.corev4.newui.fudao.NewUIFudaoActivity
import com.allalix.yxdnaui.afdDialog1a

class DailAlertImpl (
        private val activity: NewUIFudaoActivity
) : IAlert {
    override fun onQoSUpdate(qos: ServerQoS) {
    }

    override fun onHeartBeat(heartBeat: RoomHeartBeatResp) {
    }

    override fun onEnterRoom() {
    }

    override fun dismissAlert() {
    }

    override fun exitFudao(onResult: ((Boolean) -> Unit)?, closeAction: (() -> Unit)?) {
        activity.afdDialog1a {
            setDialogTitle("结束辅导")
            // Only confirming runs closeAction, and nothing runs if it is null.
            positiveButton("确认结束") {
                closeAction?.invoke()
            }
            negativeButton("取消")
            setContent("确认要结束本次辅导吗？")
        }.show()
    }
}
