/*
 * Implements IFudaoRTLog by passing every call straight to the static method of the same name on
 * FudaoRTLog. It keeps no state and does no filtering, reordering or reformatting, so each
 * argument, including login tokens and host and port strings, reaches FudaoRTLog exactly as the
 * caller gave it. The interface and FudaoRTLog have to stay in step: a new interface method needs
 * its own forwarding call here.
 */
package com.allalix.fudao

import com.allalix.fudao.core.IFudaoRTLog
import com.allalix.fudaolog.FudaoRTLog

class FDCoreRTLogImpl: IFudaoRTLog {

    override fun logSessionCreate(sessionId: String) {
        FudaoRTLog.logSessionCreate(sessionId)
    }

    /**
     * The numeric code, message and token are forwarded unchanged, so any masking of the token has
     * to happen before this call or inside FudaoRTLog.
     */
    override fun logLoginFailure(sessionId: String, code: Int, msg: String, token: String) {
        FudaoRTLog.logLoginFailure(sessionId, code, msg, token)
    }

    override fun logSocketConnecting(sessionId: String) {
        FudaoRTLog.logSocketConnecting(sessionId)
    }

    override fun logSocketConnected(sessionId: String) {
        FudaoRTLog.logSocketConnected(sessionId)
    }

    /**
     * Generic error entry with a numeric code, unlike logWarning, which carries only a message.
     */
    override fun logError(sessionId: String, code: Int, msg: String) {
        FudaoRTLog.logError(sessionId, code, msg)
    }

    override fun logJoinRoom(sessionId: String) {
        FudaoRTLog.logJoinRoom(sessionId)
    }

    override fun logLeaveRoom(sessionId: String) {
        FudaoRTLog.logLeaveRoom(sessionId)
    }

    override fun logReconnect(sessionId: String) {
        FudaoRTLog.logReconnect(sessionId)
    }


    override fun logHeartbeatTimeout(sessionId: String) {
        FudaoRTLog.logHeartbeatTimeout(sessionId)
    }

    override fun logSessionClose(sessionId: String) {
        FudaoRTLog.logSessionClose(sessionId)
    }

    override fun logSessionDestroy(sessionId: String) {
        FudaoRTLog.logSessionDestroy(sessionId)
    }

    /**
     * The success entry has no code argument, unlike logLoginFailure, but it does forward the
     * token.
     */
    override fun logLoginSuccess(sessionId: String, msg: String, token: String) {
        FudaoRTLog.logLoginSuccess(sessionId, msg, token)
    }

    override fun logMessage(sessionId: String, msg: String) {
        FudaoRTLog.logMessage(sessionId, msg)
    }

    /**
     * Sent and received commands take the same three arguments; cmdDetail arrives already
     * formatted as a String.
     */
    override fun logCommandSent(sessionId: String, cmdName: String, cmdDetail: String) {
        FudaoRTLog.logCommandSent(sessionId, cmdName, cmdDetail)
    }

    override fun logCommandReceived(sessionId: String, cmdName: String, cmdDetail: String) {
        FudaoRTLog.logCommandReceived(sessionId, cmdName, cmdDetail)
    }

    /**
     * The port is typed as a String in both the start and success entries, so callers format it
     * before calling.
     */
    override fun logConnectStart(sessionId: String, host: String, port: String) {
        FudaoRTLog.logConnectStart(sessionId, host, port)
    }

    override fun logConnectSuccess(sessionId: String, host: String, port: String) {
        FudaoRTLog.logConnectSuccess(sessionId, host, port)
    }

    /**
     * A failure carries only a reason, not the host and port that the start and success entries
     * record.
     */
    override fun logConnectFailure(sessionId: String, reason: String) {
        FudaoRTLog.logConnectFailure(sessionId, reason)
    }

    /**
     * The gate list arrives as one preformatted string, while GateImpl logs its gate result
     * through FudaoRTLog.logGateListResult directly as Gson JSON.
     */
    override fun logGateList(sessionId: String, gateList: String) {
        FudaoRTLog.logGateList(sessionId, gateList)
    }

    override fun logDisconnect(sessionId: String, reason: String) {
        FudaoRTLog.logDisconnect(sessionId, reason)
    }

    override fun logKickOut(sessionId: String, reason: String) {
        FudaoRTLog.logKickOut(sessionId, reason)
    }

    override fun logWarning(sessionId: String, msg: String) {
        FudaoRTLog.logWarning(sessionId, msg)
    }

}
