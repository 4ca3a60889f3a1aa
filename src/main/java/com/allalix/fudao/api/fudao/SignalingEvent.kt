/*
 * Signaling event types; those that carry no data are singleton objects.
 */
package com.allalix.fudao.api.fudao

object SignalingEvent {
    class LoginFail(val msg: String)
    class Disconnected(val isForce: Boolean)
    class StudentCancel(val msg: String)
    object LoginSucc
    object Closed
}
