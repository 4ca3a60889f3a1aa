/*
 * Adapts the core IFudaoRTLog callback interface to the shared FudaoRTLog singleton. Each override
 * forwards its arguments, unchanged and in the same order, to one FudaoRTLog method. It keeps no
 * state and does no filtering or formatting of its own. Core code reports gate, scheduling, IM,
 * TCP, command and audio events here, and the sessionId passed first to every method ties each
 * record to one session.
 */
package com.allalix.fudaoagora.corev3

import com.allalix.fudao.core.IFudaoRTLog
import com.allalix.fudaolog.FudaoRTLog

/**
 * Has no fields, so any instance behaves the same; all output goes through FudaoRTLog.instance.
 */
class FDCoreRTLogImpl : IFudaoRTLog {
    /**
     * The token is passed on with the failure code and message, so FudaoRTLog alone decides how
     * much of it reaches the log.
     */
    override fun gateAuthFailed(sessionId: String, code: Int, msg: String, token: String) {
        FudaoRTLog.instance.logGateAuthFailed(sessionId, code, msg, token)
    }

    override fun imAuthFailed(sessionId: String, msg: String, token: String) {
        FudaoRTLog.instance.logImAuthFailed(sessionId, msg, token)
    }

    override fun gateKickout(sessionId: String) {
        FudaoRTLog.instance.logGateKickout(sessionId)
    }

    override fun sendCmd(sessionId: String, cmdName: String, cmdDetail: String) {
        FudaoRTLog.instance.logSendCmd(sessionId, cmdName, cmdDetail)
    }

    override fun imUnable(sessionId: String) {
        FudaoRTLog.instance.logImServiceUnable(sessionId)
    }

    override fun allGatePingFailed(sessionId: String) {
        FudaoRTLog.instance.logAllHostPingFailed(sessionId)
    }

    override fun imKickout(sessionId: String) {
        FudaoRTLog.instance.logImServiceKickout(sessionId)
    }

    override fun gateAuthSuccess(sessionId: String) {
        FudaoRTLog.instance.logGateAuthSuccess(sessionId)
    }

    override fun schedulingAuthSuccess(sessionId: String) {
        FudaoRTLog.instance.logSchedulingAuthSuccess(sessionId)
    }

    override fun loadImageUrlFail(sessionId: String, msg: String) {
        FudaoRTLog.instance.logImageLoadFail(sessionId, msg)
    }

    override fun imAuthSuccess(sessionId: String) {
        FudaoRTLog.instance.logImAuthSuccess(sessionId)
    }

    /**
     * gateList is already a string, so the caller must serialize the gate results before reporting
     * success.
     */
    override fun pingSuccess(sessionId: String, gateList: String) {
        FudaoRTLog.instance.logBestHostSuccess(sessionId, gateList)
    }

    override fun startAudioSuccess(sessionId: String) {
        FudaoRTLog.instance.logStartAudioSuccess(sessionId)
    }


    /**
     * Host and port are both strings here, so callers convert a numeric port before calling.
     */
    override fun tcpConnectSuccess(sessionId: String, host: String, port: String) {
        FudaoRTLog.instance.logTcpEstablishSuccess(sessionId, host, port)
    }

    override fun schedulingKickout(sessionId: String, reason: String) {
        FudaoRTLog.instance.logSchedulingServiceKickout(sessionId, reason)
    }

    override fun receiveCmd(sessionId: String, cmdName: String, cmdDetail: String) {
        FudaoRTLog.instance.logReceiveCmd(sessionId, cmdName, cmdDetail)
    }

    override fun startAudioFailed(sessionId: String, reason: String) {
        FudaoRTLog.instance.logStartAudioFailed(sessionId, reason)
    }


    /**
     * This overload carries the host and port that failed and goes to the detailed log method; the
     * one below carries only a message.
     */
    override fun tcpConnectFailed(sessionId: String, host: String, port: String) {
        FudaoRTLog.instance.logTcpEstablishFailedDetail(sessionId, host, port)
    }

    /**
     * Use this overload when no host or port is known; it goes to the general TCP failure log.
     */
    override fun tcpConnectFailed(sessionId: String, msg: String) {
        FudaoRTLog.instance.logTcpEstablishFailed(sessionId, msg)
    }

    override fun tcpDisconnect(sessionId: String, reason: String) {
        FudaoRTLog.instance.logTcpDisconnected(sessionId, reason)
    }

    override fun schedulingAuthFailed(sessionId: String, code: Int, msg: String) {
        FudaoRTLog.instance.logSchedulingAuthFailed(sessionId, code, msg)
    }


    override fun schedulingUnable(sessionId: String) {
        FudaoRTLog.instance.logSchedulingServiceUnable(sessionId)
    }


}
