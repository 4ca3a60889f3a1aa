/*
 * Event classes sent over RxBus during a dial request: success with room info, failure with a
 * message, agree and refuse.
 */
package com.allalix.fudaoagora.corev1.fudao.dail

import com.allalix.fudao.v1.api.entity.JoinRoomResp

interface DialEvent {
    class Success(val roomInfo: JoinRoomResp)
    class Fail(val msg: String)
    class Agree
    class Refuse
}
