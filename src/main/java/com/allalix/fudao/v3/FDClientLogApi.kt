/*
 * Gathers the logging and error-report calls for the classroom flows behind one interface, so
 * callers log each step without depending on how or where entries are stored. Members come in
 * families that share a prefix, each with variants taking a code, text, boolean, or pair of
 * values, and all return Unit except getElapsedTime. Structured failures travel as
 * ClassCallStartError, ClassRoomError or LoginError objects, and connection changes as YxRTC or
 * YxRTM state-and-reason pairs. The companion adds two category strings reachable without an
 * instance.
 */
package com.allalix.fudao.v3

import com.allalix.fudao.v3.rtc.YxRTC
import com.allalix.fudao.v3.rtm.YxRTM

/**
 * Implementations must provide every member, since none has a body.
 */
interface FDClientLogApi {
    fun logClassEnterA()

    fun logClassEnterACode(code: Int)

    fun logClassEnterB()

    fun logClassEnterC()

    fun logClassEnterD()

    fun logClassEnterE()

    fun logClassEnterF()

    fun logClassEnterG()

    fun logClassEnterH()

    fun logClassEnterI()

    fun logClassEnterJ()

    fun logClassEnterK()

    fun logClassEnterL()

    fun logClassEnterM()

    fun logClassEnterN()

    fun logClassEnterO()

    fun logClassEnterP()

    fun logClassEnterQ()

    fun logClassEnterR()

    fun logClassEnterS()

    fun logClassEnterT()

    fun logClassEnterU()

    fun logClassEnterV()

    fun logClassEnterW()

    fun logClassEnterX()

    fun logClassEnterY()

    fun logClassEnterZ()

    fun logSessionStart()

    fun logSessionStartCode(code: Int)

    fun logSessionStartPair(code: Int, detail: Int)

    fun logSessionStartMessage(code: Int, msg: String)

    /**
     * msg and extra default to empty strings here; Kotlin lets an override inherit but not
     * redeclare these defaults, so callers that omit them always pass empty strings.
     */
    fun rtcOnApiCallExecuted(code: Int, msg: String? = "", extra: String? = "")

    fun logSessionStartFlag(code: Int, flag: Boolean)

    /**
     * The error carries the enum code plus an Int reason that defaults to 0 when the caller
     * supplies none.
     */
    fun reportClassCallStartError(error: ClassCallStartError)

    fun reportClassRoomError(error: ClassRoomError)

    // rtc连接状态改变调用
    fun rtcConnectionChanged(state: YxRTC.ConnectionState,
                             reason: YxRTC.ConnectionReason)

    // rtm连接状态改变调用
    fun rtmConnectionChanged(state: YxRTM.ConnectionState,
                             reason: YxRTM.ConnectionChangeReason)

    fun logSessionMessage(msg: String)

    fun logSessionMessageCode(msg: String, code: Int)

    fun logSessionMessagePair(msg: String, msg2: String)

    fun logSessionMessageTriple(msg0: String, msg1: String, msg2: String)

    /**
     * Both the list and its elements are nullable, so an implementation must accept a null list as
     * well as null entries.
     */
    fun logSessionList(msg: List<String?>?)

    fun reportLoginError(error: LoginError)

    fun logSessionFlag(f: Boolean)

    fun logSessionFlagPair(f: Boolean, f1: Boolean)

    fun logClassEnterA0()

    fun logSessionEndB()

    fun logSessionEndCode(code: Int)

    fun logSessionEndPair(code: Int, code2: Int)

    fun logSessionEndMessage(code: Int, msg: String)

    fun logSessionEndFlag(code: Int, flag: Boolean)

    fun logSessionEndText(msg: String)

    fun logSessionEndTextPair(msg: String, error: String)

    fun logSessionEndToggle(isSuccess: Boolean)

    fun logClassEnterB0()

    fun logRtcCallC()

    fun logRtcCallText(s: String)

    fun rtcCreateError(errorMsg: String, extra: String? = "")

    fun logRtcCallToggle(isSuccess: Boolean)

    fun logRtcCallCode(res: Int)

    fun logRtcCallMessage(res: Int, ms: String)

    fun logRtcCallFlag(res: Int, isPC: Boolean)

    fun logRtcCallPair(res: Int, err: Int)

    fun logClassEnterC0()

    fun logRtmCallD()

    fun logRtmCallText(msg: String)

    fun logRtmCallTextPair(msg: String, msg2: String)

    fun logRtmCallToggle(success: Boolean)

    fun logRtmCallCode(msg: Int)

    fun logRtmCallPair(msg: Int, code: Int)


    fun logRtmCallE()

    fun logRtmCallEText(msg: String)

    fun logRtmCallEToggle(success: Boolean)

    fun logRtmCallECode(msg: Int)

    fun logRtmCallEPair(msg: Int, code: Int)

    fun logClassF()

    fun logClassFText(msg: String)

    fun logClassFToggle(success: Boolean)

    fun logClassFCode(code: Int)

    fun logClassG()

    fun logClassGText(msg: String)

    fun logClassGToggle(success: Boolean)

    fun logClassGCode(code: Int)

    fun logClassH()

    /**
     * Unlike most Text variants this one accepts null, as do logClassKText and logClassSText.
     */
    fun logClassHText(msg: String?)

    fun logClassHToggle(success: Boolean)

    fun logClassHCode(code: Int)

    fun logClassI()

    fun logClassIText(msg: String)

    fun logClassIToggle(success: Boolean)

    fun logClassICode(code: Int)


    /**
     * The only member that returns a value; it gives an elapsed time as a Long, in units chosen by
     * the implementation.
     */
    fun getElapsedTime(): Long

    fun logClassJText(msg: String)

    fun logClassJToggle(success: Boolean)

    fun logClassJCode(code: Int)

    fun logClassK()

    fun logClassKText(msg: String?)

    fun logClassKToggle(success: Boolean)

    fun logClassKCode(code: Int)

    fun logClassL()

    fun logClassLText(msg: String)

    fun logClassLToggle(success: Boolean)

    fun logClassLCode(code: Int)

    fun logClassM()

    fun logClassMText(msg: String)

    fun logClassMCode(code: Int)

    fun logClassN()

    fun logClassNText(msg: String)

    fun logClassNCode(code: Int)

    fun logClassO()

    /**
     * The message defaults to "@" rather than the empty string used by the other defaulted
     * parameters.
     */
    fun classSessionOpen(msg: String = "@")

    fun logClassOCode(code: Int)

    fun logClassP()

    fun logClassPText(msg: String)

    fun logClassPCode(code: Int)

    fun logClassQ()

    fun logClassQText(msg: String)

    fun logClassQCode(code: Int)

    fun logClassR()

    fun logClassRText(msg: String)

    fun logClassRCode(code: Int)

    fun logClassS()

    fun logClassSText(msg: String?)

    fun logClassSCode(code: Int)

    fun logClassT()

    fun logClassTText(msg: String)

    fun logClassTCode(code: Int)

    fun logClassU()

    fun logClassUCode(code: Int)

    fun logClassV()

    fun logClassVCode(code: Int)

    fun logClassW()

    fun logClassWCode(code: Int)

    fun logClassX()

    fun logClassXCode(code: Int)

    fun logClassY()

    fun logClassYCode(code: Int)

    fun logClassZ()

    fun logClassZCode(code: Int)

    fun log(msg: String)

    /**
     * These companion functions share names with the instance methods logSessionEndB and
     * logSessionStart but differ: called as FDClientLogApi.logSessionEndB() they return a category
     * string instead of logging, while calls on an instance still reach the interface methods.
     */
    companion object {
        // Not const, so Java callers read it through FDClientLogApi.Companion.getAgora().
        val agora = "agora"

        val action = "action"

        // the category of the SDK's own steps (rtc, rtm, session, board)
        fun logSessionEndB() = agora

        // the category of user actions: image loading, mic invites and up/down mic, role changes, clicks
        fun logSessionStart() = action
    }
}
