/*
 * Adapts the IFudaoRTLog interface to the static FudaoRTLog logger, so code that depends on the
 * interface can reach that logger. The class holds no state of its own. Each override hands its
 * arguments, unchanged and in the same order, to the FudaoRTLog function of the same name. Any
 * ordering rules between session calls such as startSession, pauseSession or uploadSession, and
 * any per-session buffering, belong to FudaoRTLog.
 */
package com.allalix.fudaoagora.core

import com.allalix.fudao.core.IFudaoRTLog
import com.allalix.fudaolog.FudaoRTLog

/**
 * Every method is a pure pass-through, so adding a method to IFudaoRTLog means adding one more
 * one-line delegation here with the matching FudaoRTLog call.
 */
class FDCoreRTLogImpl : IFudaoRTLog {
    override fun logInfo(sessionId: String, msg: String) {
        FudaoRTLog.logInfo(sessionId, msg)
    }

    override fun closeSession(sessionId: String) {
        FudaoRTLog.closeSession(sessionId)
    }

    override fun logWarning(sessionId: String, reason: String) {
        FudaoRTLog.logWarning(sessionId, reason)
    }

    override fun finishSession(sessionId: String) {
        FudaoRTLog.finishSession(sessionId)
    }

    /**
     * The port travels as a String end to end, so no number parsing or range check happens at this
     * layer.
     */
    override fun connectHost(sessionId: String, host: String, port: String) {
        FudaoRTLog.connectHost(sessionId, host, port)
    }

    override fun logCommandResult(sessionId: String, cmdName: String, cmdDetail: String) {
        FudaoRTLog.logCommandResult(sessionId, cmdName, cmdDetail)
    }

    override fun logCommand(sessionId: String, cmdName: String, cmdDetail: String) {
        FudaoRTLog.logCommand(sessionId, cmdName, cmdDetail)
    }

    override fun logMessage(sessionId: String, msg: String) {
        FudaoRTLog.logMessage(sessionId, msg)
    }

    override fun startSession(sessionId: String) {
        FudaoRTLog.startSession(sessionId)
    }

    override fun resumeSession(sessionId: String) {
        FudaoRTLog.resumeSession(sessionId)
    }

    override fun setGateList(sessionId: String, gateList: String) {
        FudaoRTLog.setGateList(sessionId, gateList)
    }

    override fun logEvent(sessionId: String, msg: String, token: String) {
        FudaoRTLog.logEvent(sessionId, msg, token)
    }

    override fun pauseSession(sessionId: String) {
        FudaoRTLog.pauseSession(sessionId)
    }

    override fun stopSession(sessionId: String) {
        FudaoRTLog.stopSession(sessionId)
    }

    /**
     * The integer code is passed on as given, with no range or sign check here.
     */
    override fun logCode(sessionId: String, code: Int, msg: String) {
        FudaoRTLog.logCode(sessionId, code, msg)
    }

    override fun configureHost(sessionId: String, host: String, port: String) {
        FudaoRTLog.configureHost(sessionId, host, port)
    }

    override fun uploadSession(sessionId: String) {
        FudaoRTLog.uploadSession(sessionId)
    }

    /**
     * Unlike logCode, this variant also carries a token alongside the code and message.
     */
    override fun logWithCode(sessionId: String, code: Int, msg: String, token: String) {
        FudaoRTLog.logWithCode(sessionId, code, msg, token)
    }

    override fun logDisconnect(sessionId: String, reason: String) {
        FudaoRTLog.logDisconnect(sessionId, reason)
    }

    override fun flushSession(sessionId: String) {
        FudaoRTLog.flushSession(sessionId)
    }

    override fun initSession(sessionId: String) {
        FudaoRTLog.initSession(sessionId)
    }

    override fun logFailure(sessionId: String, reason: String) {
        FudaoRTLog.logFailure(sessionId, reason)
    }

}
