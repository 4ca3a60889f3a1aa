/*
 * Tracking events for the Fudao client, one method per event across scheduling, gate, IM, TCP and
 * audio, each taking a tag that defaults to "@". Implementations receive the details of each event
 * as plain strings and ints, such as gate URLs, tokens, error codes and messages. The interface
 * only declares these events and holds no state.
 */
package com.allalix.fudao.core

/**
 * 辅导Fudao中的埋点
 */
interface IFudaoRTLog {
    fun schedulingUnable(tag: String = "@")
    fun loadImageUrlFail(tag: String = "@", info: String)
    fun receiveCmd(tag: String = "@", cmd: String, info: String)
    fun schedulingAuthFailed(tag: String = "@", code: Int, msg: String)
    fun gateAuthFailed(tag: String = "@", code: Int, token: String, msg: String)
    fun imAuthSuccess(tag: String = "@")
    fun startAudioFailed(tag: String = "@", msg: String)
    fun imAuthFailed(tag: String = "@", token: String, msg: String)
    fun gateKickout(tag: String = "@")
    fun pingSuccess(tag: String = "@", gateUrl: String)
    /**
     * This overload carries an error message; the one below reports the same failure with only the
     * gate URL.
     */
    fun tcpConnectFailed(tag: String = "@", gateUrl: String, msg: String)
    fun startAudioSuccess(tag: String = "@")
    fun tcpConnectFailed(tag: String = "@", gateUrl: String)
    fun sendCmd(tag: String = "@", cmd: String, info: String)
    fun imUnable(tag: String = "@")
    fun tcpDisconnect(tag: String = "@", gateUrl: String)
    /**
     * port is passed as a String, so the caller formats it.
     */
    fun tcpConnectSuccess(tag: String = "@", gateUrl: String, port: String)
    fun allGatePingFailed(tag: String = "@")
    fun schedulingKickout(tag: String = "@", msg: String)
    fun imKickout(tag: String = "@")
    fun gateAuthSuccess(tag: String = "@")
    fun schedulingAuthSuccess(tag: String = "@")
}
