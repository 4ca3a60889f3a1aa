/*
 * Event types passed over RxBus about an incoming dial request and its answer.
 */
package com.allalix.fudaoagora.core.fudao.dail

import com.allalix.fudao.api.entity.JoinRoomResp

interface DialEvent {
    class Success(val roomInfo: JoinRoomResp)
    class Agree
    class Refuse
    class Fail(val msg: String)
}
