/*
 * Implements the alert callbacks for FudaoActivity, where everything is a no-op except exitFudao,
 * which shows a confirmation dialog before ending the session.
 */
package com.allalix.fudaoagora.corev1.fudao

import com.allalix.fudao.v1.api.entity.RoomHeartBeatResp
import com.allalix.fudao.v1.classroom.ServerQoS
import com.allalix.yxdnaui.dialog1a

/**
 * @className DailAlertImpl
 *
 * @classDescription 错误提示实现
 */
class DailAlertImpl(private val activity: FudaoActivity) : IAlert {
    override fun onAlertShow() {
    }

    override fun onHeartBeat(heartBeat: RoomHeartBeatResp) {
        //心跳信息
    }

    override fun onAlertHide() {
    }

    override fun onQoSUpdate(qos: ServerQoS) {
        //server质量更新
    }

    override fun exitFudao(onExit: (() -> Unit)?, closeAction: (() -> Unit)?) {
        //退出辅导
        dialog1a(activity) {

            setDialogTitle("结束辅导")

            // Only the confirm button runs closeAction, and a null closeAction makes confirm run
            // nothing. The cancel button gets no callback here, and onExit is not called anywhere
            // in this method.
            positiveButton("确认结束") {
                closeAction?.invoke()
            }
            negativeButton("取消")


            setContent("确认要结束本次辅导吗？")
        }.show()
    }

}
