/*
 * Action that reaches the activity through the listener and calls leaveFudao.
 */
package com.allalix.fudaoagora.corev4.attend

class RtmConnectionLostLeaveAction(private val listener: NewClassSessionListener) : () -> Unit {
    override fun invoke() {
        // RTM 为消息通道, 断开后退出房间
        listener.activity.leaveFudao()
    }
}
