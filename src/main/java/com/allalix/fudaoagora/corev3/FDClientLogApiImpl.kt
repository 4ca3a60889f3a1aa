/*
 * Turns classroom, RTC, RTM, whiteboard, mic, click and device-check events into single text
 * entries written through FudaoRTLog.instance.logEvent; the methods without override are extra
 * entry points that are not FDClientLogApi members. Each method builds a fixed message, sometimes
 * with its arguments spliced in, and passes a first argument from FDClientLogApi:
 * logSessionStart() for the up/down-mic, invite, click, image-load and role-change entries, and
 * logSessionEndB() for the rest. The only shared state is currentSessionId. classSessionOpen sets
 * it, most entries attach it, and logRtmCallCode resets it to "@" after writing its close entry.
 * Some entries also pass an event-type tag as the fourth argument. Entries that skip the session
 * id or the tag get whatever defaults logEvent declares for those parameters.
 */
package com.allalix.fudaoagora.corev3

import com.allalix.fudao.v3.ClassCallStartError
import com.allalix.fudao.v3.ClassRoomError
import com.allalix.fudao.v3.FDClientLogApi
import com.allalix.fudao.v3.LoginError
import com.allalix.fudao.v3.rtc.YxRTC
import com.allalix.fudao.v3.rtm.YxRTM
import com.allalix.fudaolog.FudaoRTLog
import com.allalix.fudaolog.helper.CorrectTimeHelper

/**
 * @Description: FDClient 打点
 */
object FDClientLogApiImpl : FDClientLogApi {
    // "@" until a class session is opened
    private var currentSessionId = "@"

    /**
     * Logs "rtm leave channel" under the current session id. As with most methods here, the entry
     * carries "@" if no session has been opened or the last one was closed by logRtmCallCode.
     */
    override fun logClassEnterA() {
        FudaoRTLog.instance.logEvent(FDClientLogApi.logSessionEndB(), "rtm leave channel", currentSessionId)
    }

    /**
     * The named eventType argument skips the session-id parameter, so this entry gets logEvent's
     * default rather than currentSessionId. It shares its tag with logClassEnterN, logClassEnterS
     * and reportClassCallStartError.
     */
    override fun logClassEnterB() {
        FudaoRTLog.instance.logEvent(
            FDClientLogApi.logSessionEndB(),
            "class call start success",
            eventType = "agora_rt_joinroom"
        )
    }

    /**
     * Failure counterpart of logClassEnterP. Both log front-cover drawing under the current
     * session with no event tag.
     */
    override fun logClassEnterC() {
        FudaoRTLog.instance.logEvent(FDClientLogApi.logSessionEndB(), "front cover draw failure", currentSessionId)
    }

    /**
     * Stop counterpart of logClassF. Both share one tag and, like the login entries, pass no
     * session id.
     */
    override fun logClassEnterD() {
        FudaoRTLog.instance.logEvent(
            FDClientLogApi.logSessionEndB(),
            "online heartbeart stop",
            eventType = "agora_rt_online"
        )
    }

    /**
     * Request entry only. logSessionList logs the member list on success and logClassVCode the
     * failure reason, under the same session id.
     */
    override fun logClassEnterE() {
        FudaoRTLog.instance.logEvent(FDClientLogApi.logSessionEndB(), "rtm get channel members", currentSessionId)
    }

    /**
     * Logs only the request to leave the RTC channel. logClassS records the success and
     * logRtcCallCode a failure code.
     */
    override fun logClassEnterF() {
        FudaoRTLog.instance.logEvent(FDClientLogApi.logSessionEndB(), "rtc leave channel", currentSessionId)
    }

    /**
     * The image-load entries (this success entry, logClassEnterH for the start, logClassLText for
     * the failure) pass FDClientLogApi.logSessionStart() as the first argument instead of
     * logSessionEndB().
     */
    override fun logClassEnterG() {
        FudaoRTLog.instance.logEvent(FDClientLogApi.logSessionStart(), "load image success", currentSessionId)
    }

    /**
     * Nothing here ties start and result entries together. Their order in the log is only the
     * order in which callers invoke them.
     */
    override fun logClassEnterH() {
        FudaoRTLog.instance.logEvent(FDClientLogApi.logSessionStart(), "load image start", currentSessionId)
    }

    /**
     * The fourth positional argument is the event tag. It is shared with logSessionMessageCode
     * (the join attempt) and logSessionStartMessage (the join failure).
     */
    override fun logClassEnterI() {
        FudaoRTLog.instance.logEvent(FDClientLogApi.logSessionEndB(), "rtc join channel success", currentSessionId, "agora_rtc_join")
    }

    /**
     * Login success is logged without a session id. The token entry (logSessionMessage) and the
     * failure entry (reportLoginError) do the same and share this tag.
     */
    override fun logClassEnterJ() {
        FudaoRTLog.instance.logEvent(
            FDClientLogApi.logSessionEndB(),
            "online login success",
            eventType = "agora_rt_login"
        )
    }

    /**
     * Written with no event tag. The token-refresh error in reportClassRoomError carries its own
     * tag instead.
     */
    override fun logClassEnterK() {
        FudaoRTLog.instance.logEvent(FDClientLogApi.logSessionEndB(), "rtc token refresh success", currentSessionId)
    }

    /**
     * Stop counterpart of logClassW ("qos start"). Neither entry carries an event tag.
     */
    override fun logClassEnterL() {
        FudaoRTLog.instance.logEvent(FDClientLogApi.logSessionEndB(), "qos stop", currentSessionId)
    }

    /**
     * Request to report the RTC channel join. logRtmCallE logs its success and logSessionStartCode
     * its failure code.
     */
    override fun logClassEnterM() {
        FudaoRTLog.instance.logEvent(FDClientLogApi.logSessionEndB(), "report join rtc channel", currentSessionId)
    }

    /**
     * Attempt entry for a class call start. Success goes to logClassEnterB and failure to
     * reportClassCallStartError; all three share one tag and carry no session id.
     */
    override fun logClassEnterN() {
        FudaoRTLog.instance.logEvent(
            FDClientLogApi.logSessionEndB(),
            "class call start",
            eventType = "agora_rt_joinroom"
        )
    }

    /**
     * Logged under whatever id is current. A drop reported after logRtmCallCode therefore shows
     * "@".
     */
    override fun logClassEnterO() {
        FudaoRTLog.instance.logEvent(FDClientLogApi.logSessionEndB(), "rtc connection lost", currentSessionId)
    }

    override fun logClassEnterP() {
        FudaoRTLog.instance.logEvent(FDClientLogApi.logSessionEndB(), "front cover draw success", currentSessionId)
    }

    /**
     * Compare logClassP, which logs the same RTC network condition lasting more than one minute.
     */
    override fun logClassEnterQ() {
        FudaoRTLog.instance.logEvent(FDClientLogApi.logSessionEndB(), "rtc bad network", currentSessionId)
    }

    /**
     * The message keeps a trailing space, as does logSessionEndB's "rtm client logout success ".
     * Exact-text searches on the log need that space.
     */
    override fun logClassEnterR() {
        FudaoRTLog.instance.logEvent(FDClientLogApi.logSessionEndB(), "rtm client login success ", currentSessionId)
    }

    /**
     * Stop entry under the same tag as logClassEnterN, so the start and stop of a class call can
     * be matched by tag.
     */
    override fun logClassEnterS() {
        FudaoRTLog.instance.logEvent(
            FDClientLogApi.logSessionEndB(),
            "class call stop",
            eventType = "agora_rt_joinroom"
        )
    }

    /**
     * Shares its tag with logRtmCallText (the attempt, with channel name) and logClassMCode (the
     * failure reason).
     */
    override fun logClassEnterT() {
        FudaoRTLog.instance.logEvent(FDClientLogApi.logSessionEndB(), "rtm join channel success", currentSessionId, "agora_rtm_join")
    }

    /**
     * The heartbeat entries share one tag: this start entry, logClassHCode (stop code) and
     * logClassIText (failure text).
     */
    override fun logClassEnterU() {
        FudaoRTLog.instance.logEvent(FDClientLogApi.logSessionEndB(), "class heartbeat start", currentSessionId, "agora_rt_heartbeat")
    }

    /**
     * The whiteboard sync entries share one tag. logClassWCode starts with the last ops id, this
     * entry marks completion, logClassEnterC0 marks a stop and logRtcCallText reports a failure.
     */
    override fun logClassEnterV() {
        FudaoRTLog.instance.logEvent(FDClientLogApi.logSessionEndB(), "sync board completed", currentSessionId, "agora_rt_syncboard")
    }

    override fun logClassEnterW() {
        FudaoRTLog.instance.logEvent(FDClientLogApi.logSessionStart(), "report up mic success result success", currentSessionId)
    }

    override fun logClassEnterX() {
        FudaoRTLog.instance.logEvent(
            FDClientLogApi.logSessionEndB(),
            "rtm bad network more than 1 minute",
            currentSessionId
        )
    }

    override fun logClassEnterY() {
        FudaoRTLog.instance.logEvent(FDClientLogApi.logSessionStart(), "send down mic", currentSessionId)
    }

    /**
     * Only writes text. It does not touch currentSessionId; only logRtmCallCode resets that field.
     */
    override fun logClassEnterZ() {
        FudaoRTLog.instance.logEvent(FDClientLogApi.logSessionEndB(), "class finished", currentSessionId)
    }

    /**
     * For "abc" the text is "online login token=***", and for "" it is "online login token=". The
     * entry therefore only shows whether a token was present.
     */
    override fun logSessionMessage(token: String) {
        // the token itself is not written to the log
        FudaoRTLog.instance.logEvent(
            FDClientLogApi.logSessionEndB(),
            "online login token=" + if (token.isEmpty()) "" else "***",
            eventType = "agora_rt_login"
        )
    }

    /**
     * Logs "send invite up mic". The FDClientLogApi.logSessionStart() used as a first argument
     * throughout is called through the type name, so it resolves on the FDClientLogApi type, not
     * to this override.
     */
    override fun logSessionStart() {
        FudaoRTLog.instance.logEvent(FDClientLogApi.logSessionStart(), "send invite up mic", currentSessionId)
    }

    /**
     * true gives "receive reply invite result: accept" and false gives "receive reply invite
     * result: reject". logClassIToggle logs the local reply in the same form without "receive".
     */
    override fun logSessionEndToggle(accepted: Boolean) {
        FudaoRTLog.instance.logEvent(
            FDClientLogApi.logSessionStart(),
            "receive reply invite result: ${if (accepted) "accept" else "reject"}",
            currentSessionId
        )
    }

    /**
     * Success of the board upload logged by logClassH. logClassEnterACode records the failure
     * reason.
     */
    override fun logClassEnterB0() {
        FudaoRTLog.instance.logEvent(
            FDClientLogApi.logSessionEndB(),
            "draw board data upload success",
            currentSessionId
        )
    }

    override fun logClassEnterA0() {
        FudaoRTLog.instance.logEvent(
            FDClientLogApi.logSessionStart(),
            "receive down mic",
            currentSessionId
        )
    }

    /**
     * Writes the logout entry. As with logSessionStart, the FDClientLogApi.logSessionEndB() used
     * as a first argument elsewhere resolves on the interface type, not here. A logout failure
     * goes to logClassSCode.
     */
    override fun logSessionEndB() {
        FudaoRTLog.instance.logEvent(FDClientLogApi.logSessionEndB(), "rtm client logout success ", currentSessionId)
    }

    /**
     * true gives "receive up mic result: success" and false gives "receive up mic result: failed".
     */
    override fun logRtcCallToggle(success: Boolean) {
        FudaoRTLog.instance.logEvent(
            FDClientLogApi.logSessionStart(),
            "receive up mic result: ${if (success) "success" else "failed"}",
            currentSessionId
        )
    }

    /**
     * Has no override, so it is not an FDClientLogApi member and callers must reference
     * FDClientLogApiImpl directly. It passes neither a session id nor a tag, so logEvent's
     * defaults apply.
     */
    fun onClickAcceptQa() {
        FudaoRTLog.instance.logEvent(FDClientLogApi.logSessionStart(), "click accept qa")
    }

    override fun logRtmCallE() {
        FudaoRTLog.instance.logEvent(FDClientLogApi.logSessionEndB(), "report join rtc channel success", currentSessionId)
    }

    /**
     * Unlike the QA clicks, the video clicks attach currentSessionId.
     */
    fun onClickCloseVideo() {
        FudaoRTLog.instance.logEvent(FDClientLogApi.logSessionStart(), "click close video", currentSessionId)
    }

    override fun logClassF() {
        FudaoRTLog.instance.logEvent(
            FDClientLogApi.logSessionEndB(),
            "online heartbeart start",
            eventType = "agora_rt_online"
        )
    }

    fun onClickOpenVideo() {
        FudaoRTLog.instance.logEvent(FDClientLogApi.logSessionStart(), "click open video", currentSessionId)
    }

    /**
     * Front-cover upload attempt. logClassO logs the success and logClassLCode the failure reason.
     */
    override fun logRtcCallC() {
        FudaoRTLog.instance.logEvent(FDClientLogApi.logSessionEndB(), "front cover upload", currentSessionId)
    }

    fun onClickRefuseQa() {
        FudaoRTLog.instance.logEvent(FDClientLogApi.logSessionStart(), "click refuse qa")
    }

    /**
     * For example, code 3 gives "class heartbeat stop:code=3" under the heartbeat tag.
     */
    override fun logClassHCode(code: Int) {
        FudaoRTLog.instance.logEvent(FDClientLogApi.logSessionEndB(), "class heartbeat stop:code=$code", currentSessionId, "agora_rt_heartbeat")
    }

    /**
     * The device, mic, net and speaker check entries are plain members outside the interface. None
     * of them attaches a session id, so they read the same before and after classSessionOpen.
     */
    fun onDeviceCheckStart() {
        FudaoRTLog.instance.logEvent(FDClientLogApi.logSessionEndB(), "device check start")
    }

    /**
     * The error text follows a single space. For example, "timeout" gives "class heartbeat fail
     * timeout".
     */
    override fun logClassIText(error: String) {
        FudaoRTLog.instance.logEvent(FDClientLogApi.logSessionEndB(), "class heartbeat fail $error", currentSessionId, "agora_rt_heartbeat")
    }

    fun onMicCheckStart() {
        FudaoRTLog.instance.logEvent(FDClientLogApi.logSessionEndB(), "mic check start")
    }

    /**
     * For example, 5 gives "rtm channel member count updated: 5".
     */
    override fun logSessionEndCode(memberCount: Int) {
        FudaoRTLog.instance.logEvent(FDClientLogApi.logSessionEndB(), "rtm channel member count updated: $memberCount", currentSessionId)
    }

    fun onNetCheckStart() {
        FudaoRTLog.instance.logEvent(FDClientLogApi.logSessionEndB(), "net check start")
    }

    override fun logClassEnterC0() {
        FudaoRTLog.instance.logEvent(FDClientLogApi.logSessionEndB(), "sync board stop", currentSessionId, "agora_rt_syncboard")
    }

    fun onSpeakerCheckStart() {
        FudaoRTLog.instance.logEvent(FDClientLogApi.logSessionEndB(), "speaker check start")
    }

    /**
     * Writes the close entry first so it still carries the session being closed, then resets the
     * id to "@". For example, after classSessionOpen("s1"), logRtmCallCode(2) logs "class session
     * close，reason=2" under "s1", and every later entry gets "@" until the next open. Swapping the
     * two lines would log the close under "@".
     */
    override fun logRtmCallCode(reason: Int) {
        FudaoRTLog.instance.logEvent(FDClientLogApi.logSessionEndB(), "class session close，reason=$reason", currentSessionId)
        currentSessionId = "@"
    }

    /**
     * Free-text entry under the current session, with no tag. The message is passed through
     * unchanged.
     */
    override fun log(msg: String) {
        FudaoRTLog.instance.logEvent(FDClientLogApi.logSessionEndB(), msg, currentSessionId)
    }

    /**
     * true logs "click enable local video" and false logs "click disable local video", both under
     * the current session id.
     */
    fun onClickLocalVideo(enable: Boolean) {
        if (enable) {
            FudaoRTLog.instance.logEvent(FDClientLogApi.logSessionStart(), "click enable local video", currentSessionId)
        } else {
            FudaoRTLog.instance.logEvent(FDClientLogApi.logSessionStart(), "click disable local video", currentSessionId)
        }
    }

    override fun logClassNCode(code: Int) {
        FudaoRTLog.instance.logEvent(
            FDClientLogApi.logSessionStart(),
            "report up mic success result failed，code = $code",
            currentSessionId
        )
    }

    /**
     * The id is assigned before the entry is written, so every later call picks it up; the open
     * entry itself uses the argument directly. Calling this again without the close (logRtmCallCode)
     * replaces the id, and no close entry is written for the earlier session. This is a singleton
     * object, so one id is shared by every caller in the process.
     */
    override fun classSessionOpen(sessionId: String) {
        this.currentSessionId = sessionId
        FudaoRTLog.instance.logEvent(FDClientLogApi.logSessionEndB(), "class session open", sessionId)
    }

    /**
     * Receiving side of NotifyJoinRtc. The sending side is logged by logClassY (success) and
     * logClassKCode (failure reason).
     */
    override fun logRtmCallECode(rtcUid: Int) {
        FudaoRTLog.instance.logEvent(FDClientLogApi.logSessionEndB(), "received NotifyJoinRtc cmd，rtcUid == $rtcUid", currentSessionId)
    }

    override fun logClassFCode(elapsed: Int) {
        FudaoRTLog.instance.logEvent(FDClientLogApi.logSessionEndB(), "on first local video frame")
    }

    override fun logClassRCode(code: Int) {
        FudaoRTLog.instance.logEvent(FDClientLogApi.logSessionEndB(), "rtc inner error,code=$code", currentSessionId)
    }

    override fun logRtmCallD() {
        FudaoRTLog.instance.logEvent(FDClientLogApi.logSessionEndB(), "rtc rejoin channel success", currentSessionId)
    }

    /**
     * For example, "timeout" gives "sync board fail:reason=timeout" under the whiteboard sync tag.
     */
    override fun logRtcCallText(error: String) {
        FudaoRTLog.instance.logEvent(FDClientLogApi.logSessionEndB(), "sync board fail:reason=$error", currentSessionId, "agora_rt_syncboard")
    }

    /**
     * Success of the RTM leave logged by logClassEnterA. logClassPCode logs a failure reason.
     */
    override fun logClassG() {
        FudaoRTLog.instance.logEvent(FDClientLogApi.logSessionEndB(), "rtm leave channel success", currentSessionId)
    }

    /**
     * The elapsed value is written exactly as given; no unit conversion happens here.
     */
    override fun logClassGCode(elapsed: Int) {
        FudaoRTLog.instance.logEvent(
            FDClientLogApi.logSessionEndB(),
            "rtc audio local first frame elapsed:$elapsed",
            currentSessionId
        )
    }

    override fun logClassICode(code: Int) {
        FudaoRTLog.instance.logEvent(FDClientLogApi.logSessionEndB(), "rtm inner error,code=$code", currentSessionId)
    }

    override fun logClassH() {
        FudaoRTLog.instance.logEvent(FDClientLogApi.logSessionEndB(), "draw board data upload", currentSessionId)
    }

    /**
     * Incoming up-mic invitation. logClassK logs a received cancellation and logClassIToggle the
     * local reply.
     */
    override fun logClassI() {
        FudaoRTLog.instance.logEvent(FDClientLogApi.logSessionStart(), "receive invite up mic", currentSessionId)
    }

    override fun logClassJCode(version: Int) {
        FudaoRTLog.instance.logEvent(
            FDClientLogApi.logSessionEndB(),
            "current classession version，version == $version",
            currentSessionId
        )
    }

    override fun logClassEnterACode(reason: Int) {
        FudaoRTLog.instance.logEvent(
            FDClientLogApi.logSessionEndB(),
            "draw board data upload failure, reason:$reason",
            currentSessionId
        )
    }

    /**
     * Plain member outside the interface. Unlike logClassXCode and logClassYCode, which log the
     * dispatchVersion API outcome under the current session, the two dispatch entries here carry
     * no session id.
     */
    fun onClassDispatchFail(errorCode: Int) {
        FudaoRTLog.instance.logEvent(FDClientLogApi.logSessionEndB(), "class dispatch fail errorcode:$errorCode")
    }

    fun onClassDispatchSuccess(version: Int) {
        FudaoRTLog.instance.logEvent(FDClientLogApi.logSessionEndB(), "class dispatch success version:$version")
    }

    override fun logClassK() {
        FudaoRTLog.instance.logEvent(FDClientLogApi.logSessionStart(), "receive cancel invite up mic", currentSessionId)
    }

    /**
     * rtcCreateError logs the matching failure, using the same appId.
     */
    override fun logSessionEndText(appId: String) {
        FudaoRTLog.instance.logEvent(FDClientLogApi.logSessionEndB(), "rtc created by $appId", currentSessionId)
    }

    /**
     * true gives "receive down mic result: success" and false gives "receive down mic result:
     * failed".
     */
    override fun logRtmCallToggle(success: Boolean) {
        FudaoRTLog.instance.logEvent(
            FDClientLogApi.logSessionStart(),
            "receive down mic result: ${if (success) "success" else "failed"}",
            currentSessionId
        )
    }

    override fun logClassLCode(reason: Int) {
        FudaoRTLog.instance.logEvent(
            FDClientLogApi.logSessionEndB(),
            "front cover upload failure,reason:$reason",
            currentSessionId
        )
    }

    override fun logClassMCode(reason: Int) {
        FudaoRTLog.instance.logEvent(FDClientLogApi.logSessionEndB(), "rtm join channel fail, reason:$reason", currentSessionId, "agora_rtm_join")
    }

    /**
     * Compare logRtcCallToggle, which logs the received up-mic result. This entry has no "receive"
     * prefix.
     */
    override fun logClassFToggle(success: Boolean) {
        FudaoRTLog.instance.logEvent(
            FDClientLogApi.logSessionStart(),
            "up mic result: ${if (success) "success" else "failed"}",
            currentSessionId
        )
    }

    override fun logClassPCode(reason: Int) {
        FudaoRTLog.instance.logEvent(FDClientLogApi.logSessionEndB(), "rtm leave channel fail, reason:$reason", currentSessionId)
    }

    override fun logClassL() {
        FudaoRTLog.instance.logEvent(FDClientLogApi.logSessionEndB(), "front cover already draw", currentSessionId)
    }

    override fun logClassO() {
        FudaoRTLog.instance.logEvent(FDClientLogApi.logSessionEndB(), "front cover upload success", currentSessionId)
    }

    /**
     * Writes nothing. It returns CorrectTimeHelper.getTimeOffset() unchanged, so the value is
     * whatever offset that helper keeps, not a duration measured here.
     */
    override fun getElapsedTime(): Long {
        return CorrectTimeHelper.getTimeOffset()
    }

    /**
     * A null userId is written as "userId:null" by the string template.
     */
    override fun logClassHText(userId: String?) {
        FudaoRTLog.instance.logEvent(FDClientLogApi.logSessionEndB(), "rtm channel member left, userId:$userId", currentSessionId)
    }

    /**
     * true logs "mic check success" and false logs "mic check failure", neither with a session id.
     */
    fun onMicCheckResult(success: Boolean) {
        if (success) {
            FudaoRTLog.instance.logEvent(FDClientLogApi.logSessionEndB(), "mic check success")
        } else {
            FudaoRTLog.instance.logEvent(FDClientLogApi.logSessionEndB(), "mic check failure")
        }
    }

    override fun logClassP() {
        FudaoRTLog.instance.logEvent(FDClientLogApi.logSessionEndB(), "rtc bad network more than 1 minute", currentSessionId)
    }

    override fun logClassQ() {
        FudaoRTLog.instance.logEvent(FDClientLogApi.logSessionEndB(), "on the phone", currentSessionId)
    }

    override fun logClassR() {
        FudaoRTLog.instance.logEvent(
            FDClientLogApi.logSessionEndB(),
            "remote network reconnected",
            currentSessionId
        )
    }

    override fun logClassKText(token: String?) {
        FudaoRTLog.instance.logEvent(FDClientLogApi.logSessionEndB(), "rtc token will expire", currentSessionId, "agora_rtc_token_expire")
    }

    override fun logClassS() {
        FudaoRTLog.instance.logEvent(FDClientLogApi.logSessionEndB(), "rtc leave channel success", currentSessionId)
    }

    /**
     * The routing code is written as a raw integer.
     */
    override fun logClassQCode(routing: Int) {
        FudaoRTLog.instance.logEvent(FDClientLogApi.logSessionEndB(), "rtc audio route changed routing:$routing", currentSessionId)
    }

    /**
     * Only logRtmCallCode resets the id. This entry is written under whatever id is current, which
     * is "@" if logRtmCallCode ran first.
     */
    override fun logClassV() {
        FudaoRTLog.instance.logEvent(FDClientLogApi.logSessionEndB(), "class session close success", currentSessionId)
    }

    override fun logClassT() {
        FudaoRTLog.instance.logEvent(FDClientLogApi.logSessionEndB(), "switch UI version", currentSessionId)
    }

    override fun logClassSCode(code: Int) {
        FudaoRTLog.instance.logEvent(FDClientLogApi.logSessionEndB(), "rtm client logout failed，code = $code", currentSessionId)
    }

    /**
     * Tagged, unlike logClassRCode, which logs RTC inner errors with no tag.
     */
    override fun logClassUCode(reason: Int) {
        FudaoRTLog.instance.logEvent(FDClientLogApi.logSessionEndB(), "rtc error, reason:$reason", currentSessionId, "agora_rtc_on_error")
    }

    override fun logClassU() {
        FudaoRTLog.instance.logEvent(FDClientLogApi.logSessionEndB(), "rtm bad network", currentSessionId)
    }

    /**
     * Reads error.errorCode.code and error.reason. For example, code 401 with reason "expired"
     * gives "online login fail code:401, reason:expired".
     */
    override fun reportLoginError(error: LoginError) {
        FudaoRTLog.instance.logEvent(
            FDClientLogApi.logSessionEndB(),
            "online login fail code:${error.errorCode.code}, reason:${error.reason}",
            eventType = "agora_rt_login"
        )
    }

    /**
     * Both values are written as given. For example, uid 7 and elapsed 120 give "rtc audio remote
     * first frame uid:7, elapsed:120".
     */
    override fun logSessionEndPair(uid: Int, elapsed: Int) {
        FudaoRTLog.instance.logEvent(
            FDClientLogApi.logSessionEndB(),
            "rtc audio remote first frame uid:$uid, elapsed:$elapsed",
            currentSessionId
        )
    }

    /**
     * A null msg is written as "null". For example, appId "a1" with a null msg gives "rtc created
     * error by a1, null".
     */
    override fun rtcCreateError(appId: String, msg: String?) {
        FudaoRTLog.instance.logEvent(
            FDClientLogApi.logSessionEndB(),
            "rtc created error by $appId, $msg",
            currentSessionId
        )
    }

    override fun logRtmCallText(channel: String) {
        FudaoRTLog.instance.logEvent(FDClientLogApi.logSessionEndB(), "rtm join channel:$channel", currentSessionId, "agora_rtm_join")
    }

    /**
     * The video status entries (this one, logClassJToggle, logClassGToggle, logClassKToggle,
     * logClassLToggle, logSessionFlag and logSessionFlagPair) pass no session id.
     */
    override fun logRtmCallEToggle(status: Boolean) {
        FudaoRTLog.instance.logEvent(FDClientLogApi.logSessionEndB(), "local video switch status = $status")
    }

    override fun logClassVCode(reason: Int) {
        FudaoRTLog.instance.logEvent(
            FDClientLogApi.logSessionEndB(),
            "rtm get channel members fail, reason:$reason",
            currentSessionId
        )
    }

    override fun logClassGToggle(display: Boolean) {
        FudaoRTLog.instance.logEvent(
            FDClientLogApi.logSessionEndB(),
            "video window display status = $display"
        )
    }

    /**
     * A null userId shows as "userId:null", as in logClassHText.
     */
    override fun logClassSText(userId: String?) {
        FudaoRTLog.instance.logEvent(FDClientLogApi.logSessionEndB(), "rtm channel member joined, userId:$userId", currentSessionId)
    }

    /**
     * For example, lastOpsId 42 gives "sync board start lastOpsId:42".
     */
    override fun logClassWCode(lastOpsId: Int) {
        FudaoRTLog.instance.logEvent(FDClientLogApi.logSessionEndB(), "sync board start lastOpsId:$lastOpsId", currentSessionId, "agora_rt_syncboard")
    }

    /**
     * Compare logRtmCallToggle, which logs the received down-mic result. This entry has no
     * "receive" prefix.
     */
    override fun logClassHToggle(success: Boolean) {
        FudaoRTLog.instance.logEvent(
            FDClientLogApi.logSessionStart(),
            "down mic result: ${if (success) "success" else "failed"}",
            currentSessionId
        )
    }

    override fun logClassIToggle(accepted: Boolean) {
        FudaoRTLog.instance.logEvent(
            FDClientLogApi.logSessionStart(),
            "reply invite result: ${if (accepted) "accept" else "reject"}",
            currentSessionId
        )
    }

    override fun logClassLText(msg: String) {
        FudaoRTLog.instance.logEvent(FDClientLogApi.logSessionStart(), "load image fail:reason=$msg", currentSessionId)
    }

    override fun logClassM() {
        FudaoRTLog.instance.logEvent(FDClientLogApi.logSessionStart(), "report down mic success result success", currentSessionId)
    }

    override fun logClassW() {
        FudaoRTLog.instance.logEvent(
            FDClientLogApi.logSessionEndB(),
            "qos start",
            currentSessionId
        )
    }

    override fun logRtmCallEText(type: String) {
        FudaoRTLog.instance.logEvent(
            FDClientLogApi.logSessionEndB(),
            "rtm token expired, type = $type",
            currentSessionId
        )
    }

    override fun logClassFText(type: String) {
        FudaoRTLog.instance.logEvent(FDClientLogApi.logSessionEndB(), "check range error ,type == $type", currentSessionId)
    }

    /**
     * The message ends with a trailing space after the type.
     */
    override fun logClassGText(type: String) {
        FudaoRTLog.instance.logEvent(FDClientLogApi.logSessionEndB(), "rtm renew token success, type = $type ", currentSessionId)
    }

    override fun logClassXCode(reason: Int) {
        FudaoRTLog.instance.logEvent(FDClientLogApi.logSessionEndB(), "dispatchVersion Api failed，reason == $reason", currentSessionId)
    }

    /**
     * A failed close does not reset currentSessionId. Entries keep the open id until
     * logRtmCallCode runs.
     */
    override fun logClassTCode(code: Int) {
        FudaoRTLog.instance.logEvent(FDClientLogApi.logSessionEndB(), "class session close fail $code", currentSessionId)
    }

    /**
     * state and reason are written through their string form, so the text depends on how the YxRTM
     * types render themselves.
     */
    override fun rtmConnectionChanged(
        state: YxRTM.ConnectionState,
        reason: YxRTM.ConnectionChangeReason
    ) {
        FudaoRTLog.instance.logEvent(FDClientLogApi.logSessionEndB(), "rtm state changed,state:$state, reason:$reason", currentSessionId)
    }

    override fun logSessionEndFlag(uid: Int, enabled: Boolean) {
        FudaoRTLog.instance.logEvent(FDClientLogApi.logSessionEndB(), "rtc camera remote uid:$uid, enabled:$enabled", currentSessionId)
    }

    override fun logRtcCallCode(code: Int) {
        FudaoRTLog.instance.logEvent(FDClientLogApi.logSessionEndB(), "rtc leave channel fail $code", currentSessionId)
    }

    override fun logRtcCallPair(uid: Int, reason: Int) {
        FudaoRTLog.instance.logEvent(
            FDClientLogApi.logSessionEndB(),
            "rtc user left uid:$uid，reason:$reason",
            currentSessionId
        )
    }

    override fun logRtmCallPair(uid: Int, elapsed: Int) {
        FudaoRTLog.instance.logEvent(FDClientLogApi.logSessionEndB(), "on first remote video frame")
    }

    /**
     * The role is a free string here. logSessionStartPair logs a reported role change as two
     * integers.
     */
    override fun logClassJText(role: String) {
        FudaoRTLog.instance.logEvent(
            FDClientLogApi.logSessionStart(),
            "change role: $role",
            currentSessionId
        )
    }

    override fun logClassNText(url: String) {
        FudaoRTLog.instance.logEvent(FDClientLogApi.logSessionEndB(), "send image url = $url", currentSessionId)
    }

    override fun logClassJToggle(enabled: Boolean) {
        FudaoRTLog.instance.logEvent(FDClientLogApi.logSessionEndB(), "local video status = $enabled")
    }

    override fun logClassKToggle(scaled: Boolean) {
        FudaoRTLog.instance.logEvent(FDClientLogApi.logSessionEndB(), "video window scale status = $scaled")
    }

    /**
     * For example, "v2" gives "use v2 version UI".
     */
    override fun logClassMText(version: String) {
        FudaoRTLog.instance.logEvent(FDClientLogApi.logSessionEndB(), "use $version version UI", currentSessionId)
    }

    override fun logClassKCode(reason: Int) {
        FudaoRTLog.instance.logEvent(FDClientLogApi.logSessionEndB(), "send NotifyJoinRtc cmd failed，reason == $reason", currentSessionId)
    }

    override fun logClassLToggle(muted: Boolean) {
        FudaoRTLog.instance.logEvent(FDClientLogApi.logSessionEndB(), "remote video stream mute status = $muted")
    }

    override fun logClassYCode(version: Int) {
        FudaoRTLog.instance.logEvent(
            FDClientLogApi.logSessionEndB(),
            "dispatchVersion Api success，version == $version",
            currentSessionId
        )
    }

    override fun logClassN() {
        FudaoRTLog.instance.logEvent(FDClientLogApi.logSessionEndB(), "other party app terminate", currentSessionId)
    }

    /**
     * Same shape as onMicCheckResult: true logs success, false logs failure, and no session id is
     * attached.
     */
    fun onSpeakerCheckResult(success: Boolean) {
        if (success) {
            FudaoRTLog.instance.logEvent(FDClientLogApi.logSessionEndB(), "speaker check success")
        } else {
            FudaoRTLog.instance.logEvent(FDClientLogApi.logSessionEndB(), "speaker check failure")
        }
    }

    /**
     * The numeric code is labelled "state" in the text. It reads error.errorCode.code and
     * error.reason and, like the other class call entries, passes no session id.
     */
    override fun reportClassCallStartError(error: ClassCallStartError) {
        FudaoRTLog.instance.logEvent(
            FDClientLogApi.logSessionEndB(),
            "class call start failure, state:${error.errorCode.code}, reason:${error.reason}",
            eventType = "agora_rt_joinroom"
        )
    }

    /**
     * E.g. netState "WIFI" with rtt 40 gives "net check success\nnet state = WIFI\nrtt = 40".
     */
    fun onNetCheckSuccess(netState: String, rtt: Int) {
        FudaoRTLog.instance.logEvent(FDClientLogApi.logSessionEndB(), "net check success\nnet state = ${netState}\nrtt = $rtt")
    }

    override fun logRtmCallEPair(uid: Int, elapsed: Int) {
        FudaoRTLog.instance.logEvent(
            FDClientLogApi.logSessionEndB(),
            "rtc user joined uid:$uid，elapsed:$elapsed",
            currentSessionId
        )
    }

    /**
     * Local side cancelling an invitation. logClassK logs a cancellation that was received.
     */
    override fun logClassX() {
        FudaoRTLog.instance.logEvent(FDClientLogApi.logSessionStart(), "cancel invite up mic", currentSessionId)
    }

    /**
     * crashInfo is inserted verbatim, so multi-line text stays multi-line in the entry.
     */
    override fun logClassPText(crashInfo: String) {
        FudaoRTLog.instance.logEvent(FDClientLogApi.logSessionEndB(), "class crash because $crashInfo", currentSessionId)
    }

    override fun logClassY() {
        FudaoRTLog.instance.logEvent(FDClientLogApi.logSessionEndB(), "send NotifyJoinRtc cmd success", currentSessionId)
    }

    override fun logClassQText(version: String) {
        FudaoRTLog.instance.logEvent(FDClientLogApi.logSessionEndB(), "use class scheme version = $version", currentSessionId)
    }

    /**
     * A failure is logged by logRtcCallMessage, with code and type.
     */
    override fun logClassRText(type: String) {
        FudaoRTLog.instance.logEvent(FDClientLogApi.logSessionEndB(), "get rtm token success，type = $type", currentSessionId)
    }

    override fun logSessionStartCode(code: Int) {
        FudaoRTLog.instance.logEvent(FDClientLogApi.logSessionEndB(), "report join rtc channel fail $code", currentSessionId)
    }

    override fun logClassZ() {
        FudaoRTLog.instance.logEvent(FDClientLogApi.logSessionEndB(), "remote bad network", currentSessionId)
    }

    /**
     * Remote video state per uid. logSessionEndFlag logs camera state and logSessionStartFlag
     * audio mute state in the same uid format.
     */
    override fun logRtcCallFlag(uid: Int, enabled: Boolean) {
        FudaoRTLog.instance.logEvent(FDClientLogApi.logSessionEndB(), "rtc video remote uid:$uid, enabled:$enabled", currentSessionId)
    }

    /**
     * With the defaults the text reads "net check failure\ncode = 0\nmsg = ".
     */
    fun onNetCheckFailure(code: Int = 0, msg: String = "") {
        FudaoRTLog.instance.logEvent(FDClientLogApi.logSessionEndB(), "net check failure\ncode = ${code}\nmsg = $msg")
    }

    override fun logClassOCode(code: Int) {
        FudaoRTLog.instance.logEvent(
            FDClientLogApi.logSessionStart(),
            "report down mic success result failed,code = $code",
            currentSessionId
        )
    }

    /**
     * The list is written through its string form. A null list gives "null", and a standard list
     * of "a" and null gives "[a, null]".
     */
    override fun logSessionList(memberList: List<String?>?) {
        FudaoRTLog.instance.logEvent(FDClientLogApi.logSessionEndB(), "rtm get channel members success $memberList", currentSessionId)
    }

    /**
     * Sending side of RTM commands, with a status. logClassTText logs commands received.
     */
    override fun logSessionEndTextPair(cmd: String, status: String) {
        FudaoRTLog.instance.logEvent(
            FDClientLogApi.logSessionEndB(),
            "rtm send cmd = $cmd, status = $status",
            currentSessionId
        )
    }

    override fun logClassTText(cmd: String) {
        FudaoRTLog.instance.logEvent(FDClientLogApi.logSessionEndB(), "rtm receive cmd = $cmd", currentSessionId)
    }

    /**
     * Here errorCode is a String, unlike the Int in onClassDispatchFail; both are written as
     * given.
     */
    override fun logRtmCallTextPair(errorCode: String, msg: String) {
        FudaoRTLog.instance.logEvent(
            FDClientLogApi.logSessionEndB(),
            "class scheme dispatch fail，errorCode = $errorCode, msg = $msg",
            currentSessionId
        )
    }

    /**
     * For example, channel "c1" and uid 9 give "rtc join channel:c1 uid:9" under the RTC join tag.
     */
    override fun logSessionMessageCode(channel: String, uid: Int) {
        FudaoRTLog.instance.logEvent(
            FDClientLogApi.logSessionEndB(),
            "rtc join channel:$channel uid:$uid",
            currentSessionId,
            "agora_rtc_join"
        )
    }

    override fun logClassZCode(code: Int) {
        FudaoRTLog.instance.logEvent(FDClientLogApi.logSessionEndB(), "rtm client login failed，code = $code", currentSessionId)
    }

    override fun logRtcCallMessage(code: Int, type: String) {
        FudaoRTLog.instance.logEvent(
            FDClientLogApi.logSessionEndB(),
            "get rtm token failed，code = $code，type = $type ",
            currentSessionId
        )
    }

    /**
     * For example, code 17 with msg "busy" gives "rtc join channel fail 17(busy)".
     */
    override fun logSessionStartMessage(code: Int, msg: String) {
        FudaoRTLog.instance.logEvent(
            FDClientLogApi.logSessionEndB(),
            "rtc join channel fail $code($msg)",
            currentSessionId,
            "agora_rtc_join"
        )
    }

    override fun logSessionEndMessage(reason: Int, type: String) {
        FudaoRTLog.instance.logEvent(
            FDClientLogApi.logSessionEndB(),
            "rtm renew token failed，reason = $reason，type = $type",
            currentSessionId
        )
    }

    override fun logSessionStartFlag(uid: Int, muted: Boolean) {
        FudaoRTLog.instance.logEvent(
            FDClientLogApi.logSessionEndB(),
            "rtc audio remote uid:$uid, mute:$muted",
            currentSessionId
        )
    }

    /**
     * Unlike rtmConnectionChanged, this entry carries an event tag as its fourth argument.
     */
    override fun rtcConnectionChanged(
        state: YxRTC.ConnectionState,
        reason: YxRTC.ConnectionReason
    ) {
        FudaoRTLog.instance.logEvent(
            FDClientLogApi.logSessionEndB(),
            "rtc state changed state:$state, reason:$reason",
            currentSessionId,
            "agora_rtc_state_change"
        )
    }

    /**
     * Reads error.classRoomErrorCode.code and error.reason, and tags the entry as a token failure.
     */
    override fun reportClassRoomError(error: ClassRoomError) {
        FudaoRTLog.instance.logEvent(FDClientLogApi.logSessionEndB(), "rtc token refresh error, state:${error.classRoomErrorCode.code}, reason:${error.reason}", currentSessionId, "agora_rtc_token_failure")
    }

    /**
     * A null api or result appears as "null". For example, error 0 with api "x" and a null result
     * gives "rtc onApiCallExecuted 0 api:x result:null".
     */
    override fun rtcOnApiCallExecuted(error: Int, api: String?, result: String?) {
        FudaoRTLog.instance.logEvent(FDClientLogApi.logSessionEndB(), "rtc onApiCallExecuted $error api:$api result:$result", currentSessionId, "agora_rtc_exec_error")
    }

    /**
     * Attaches the sessionId argument instead of currentSessionId. The path is filed under the
     * caller's id even before classSessionOpen or after the close.
     */
    override fun logSessionMessagePair(logFilePath: String, sessionId: String) {
        FudaoRTLog.instance.logEvent(FDClientLogApi.logSessionEndB(), "rtc log file path :$logFilePath", sessionId)
    }

    override fun logSessionFlag(enable: Boolean) {
        FudaoRTLog.instance.logEvent(FDClientLogApi.logSessionEndB(), "enable local video，enable = $enable")
    }

    /**
     * The arguments arrive old then new but are written new first. For example, oldRole 1 and
     * newRole 2 give "report change role: newRole = 2, oldRole = 1".
     */
    override fun logSessionStartPair(oldRole: Int, newRole: Int) {
        FudaoRTLog.instance.logEvent(
            FDClientLogApi.logSessionStart(),
            "report change role: newRole = $newRole, oldRole = $oldRole",
            currentSessionId
        )
    }

    override fun logSessionFlagPair(isOpenVideo: Boolean, hasAuth: Boolean) {
        FudaoRTLog.instance.logEvent(
            FDClientLogApi.logSessionEndB(),
            "video auth api: isOpenVideo = $isOpenVideo, hasAuth = $hasAuth"
        )
    }

    /**
     * All three strings are written as given. A failure is logged by logRtmCallTextPair.
     */
    override fun logSessionMessageTriple(version: String, upgrade: String, appVersion: String) {
        FudaoRTLog.instance.logEvent(
            FDClientLogApi.logSessionEndB(),
            "class scheme dispatch success version = $version, upgrade = $upgrade, appVersion = $appVersion",
            currentSessionId
        )
    }
}
