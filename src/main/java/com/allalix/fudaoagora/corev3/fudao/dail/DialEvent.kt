/*
 * Event types posted on RxBus around a dial request. Success carries the joined room info and Fail
 * carries a message.
 */
package com.allalix.fudaoagora.corev3.fudao.dail

import com.allalix.fudao.v3.api.entity.JoinRoomResp

interface DialEvent {

    class Agree

    class Refuse

    class Success(val roomInfo:JoinRoomResp)

    class Fail(val msg:String)
}
