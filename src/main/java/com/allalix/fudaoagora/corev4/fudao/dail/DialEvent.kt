/*
 * Nests the dial outcome events; Success carries join-room data and Fail a message.
 */
package com.allalix.fudaoagora.corev4.fudao.dail

import com.allalix.fudao.v4.api.entity.JoinRoomResp

interface DialEvent {
    class Success(val roomInfo: JoinRoomResp)
    class Agree
    class Refuse
    class Fail(val msg: String)
}
