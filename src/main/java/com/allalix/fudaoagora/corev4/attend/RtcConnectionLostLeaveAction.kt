/*
 * Action that reaches the activity through the listener and calls leaveFudao.
 */
package com.allalix.fudaoagora.corev4.attend

class RtcConnectionLostLeaveAction(private val listener: NewClassSessionListener) : () -> Unit {
    override fun invoke() {
        // 音视频断开连接错误, 退出房间
        listener.activity.leaveFudao()
    }
}
