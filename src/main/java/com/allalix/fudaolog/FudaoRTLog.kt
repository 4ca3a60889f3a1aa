/*
 * Turns connection, classroom and user-action events into categorized log lines, after init has
 * wired a dedicated file printer and backup strategy into the shared YxLogger registry under one
 * tag. Every event method builds a message string with a category and hands it to logEvent, which
 * is the single path into the lazily created FudaoLogUtils. init must run before setBackupEnabled,
 * because the two lateinit fields that method reads are assigned only in init. When callers leave
 * them out, sessionId and eventType both default to "@".
 */
package com.allalix.fudaolog

import android.content.Context
import com.allalix.commonlog.YxLogger
import com.allalix.commonlog.backup.BackupStrategy3
import com.allalix.commonlog.printer.OnLogPrinterListener
import com.allalix.commonlog.printer.YxFilePrinter
import com.allalix.commonlog.template.BaseLogTemplate
import com.allalix.fudaolog.helper.CorrectTimeHelper
import com.allalix.fudaolog.helper.LogConfig
import com.allalix.fudaolog.printer.RtLogDecoder
import com.allalix.fudaolog.printer.RtLogFlattener
import com.allalix.fudaolog.printer.RtLogPrinter
import com.allalix.fudaolog.service.RtUploader
import com.allalix.fudaolog.service.RtUrlConfig
import com.allalix.fudaolog.wrapper.DefaultRtEventLogTemplate
import com.allalix.fudaolog.wrapper.RtLogWrapper
import java.io.File

@Suppress("unused")
object FudaoRTLog {
    /**
     * Key used for the template, printer, decoder, uploader and URL config registered in init, and
     * for the backup strategy, so all of them share this one value.
     */
    const val logTag = "fd_do_not_be_evil"

    /** The module's code reaches this log as FudaoRTLog.instance. */
    val instance: FudaoRTLog get() = this

    /**
     * Only three category values are used; gate is for scheduling, gate and IM connection steps,
     * liveroom for in-class service steps, action for user and app-state events.
     */
    private const val gateCategory = "gate"
    private const val liveroomCategory = "liveroom"
    private const val actionCategory = "action"
    /**
     * Created on the first logEvent call rather than in init, so building it does not depend on
     * init having run.
     */
    private val fudaoLogUtils by lazy {
        FudaoLogUtils()
    }

    /**
     * Assigned only in init; reading it or rtBackupStrategy before init throws
     * UninitializedPropertyAccessException, which setBackupEnabled would hit.
     */
    private lateinit var rtFilePrinter: YxFilePrinter
    private lateinit var rtBackupStrategy: BackupStrategy3

    /**
     * Builds one file printer under a single rtLog directory and registers it and its companions
     * with YxLogger; logPrinterListener may be null and is passed through to RtLogPrinter
     * unchanged.
     */
    fun init(
        context: Context,
        isTestMode: Boolean,
        logTemplate: BaseLogTemplate,
        logPrinterListener: OnLogPrinterListener? = null
    ) {
        // Stores the test flag in the global LogConfig first, before any logging objects are
        // built.
        LogConfig.testMode = isTestMode
        // externalCacheDir can be null on Android; java.io.File then treats the path as the bare
        // relative child "rtLog".
        val rtLogPath = File(context.externalCacheDir, "rtLog").absolutePath
        // The strategy and the printer get the same rtLogPath, so the backup logic works on the
        // directory the printer writes to.
        rtBackupStrategy = BackupStrategy3(FudaoRTLog.logTag, rtLogPath)
        // The same BackupStrategy3 instance serves as both backup strategy and backup callback.
        // The flattener wraps the caller's template together with a DefaultRtEventLogTemplate
        // built from the context.
        rtFilePrinter = YxFilePrinter.Builder(rtLogPath)
            .setFileNameGenerator(YxLogger.getInstance().createFileNameGenerator(rtLogPath, logTemplate))
            .setBackupStrategy(rtBackupStrategy)
            .setBackupCallback(rtBackupStrategy)
            .setLogPrinter(RtLogPrinter().apply { setListener(logPrinterListener) })
            .setFlattener(RtLogFlattener(RtLogWrapper(logTemplate, DefaultRtEventLogTemplate(context))))
            .build()
        // All five components are registered under logTag, and that tag is how YxLogger links the
        // printer to its decoder, uploader and URL config.
        YxLogger.getInstance().helper
            .addTemplate(logTag, logTemplate)
            .addPrinter(logTag, rtFilePrinter)
            .addDecoder(logTag, RtLogDecoder())
            .addUploader(logTag, RtUploader())
            .addUrlConfig(logTag, RtUrlConfig())
    }
    /**
     * Delegates to CorrectTimeHelper.startSync and reads no field set by init.
     */
    fun correctTime() {
        CorrectTimeHelper.startSync()
    }


    /**
     * 切换用户
     * @param token beLoginToken
     */
    fun logBeLogin(token: String) {
        // The only event method that passes an eventType; every other method leaves it at "@". The
        // token is written into the message text.
        logEvent(actionCategory, "hfsfd_be login token:$token", eventType = "hfsfd_be_login")
    }

    /**
     * 调度获取成功
     */
    fun logGateSuccess(sessionId: String = "@", gateList: String) {
        logEvent(gateCategory, "get gate success, gate list = $gateList", sessionId)
    }

    /**
     * 调度获取失败
     */
    fun logGateFailed(sessionId: String = "@", code: Int = -1, msg: String) {
        logEvent(gateCategory, "get gate failed, code = $code，msg = $msg", sessionId)
    }

    /**
     * 调度服务认证成功
     */
    fun logSchedulingAuthSuccess(sessionId: String = "@") {
        logEvent(gateCategory, "scheduling auth success", sessionId)
    }

    /**
     * 调度服务认证失败
     */
    fun logSchedulingAuthFailed(sessionId: String = "@", code: Int, msg: String) {
        logEvent(gateCategory, "scheduling auth failed, code = $code, msg = $msg", sessionId)
    }

    /**
     * 调度服务不可用
     */
    fun logSchedulingServiceUnable(sessionId: String = "@") {
        logEvent(gateCategory, "scheduling service unable", sessionId)
    }

    /**
     * 调度服务被踢
     */
    fun logSchedulingServiceKickout(sessionId: String = "@", reason: String) {
        logEvent(gateCategory, "scheduling service kickout, reason = $reason", sessionId)
    }

    /**
     * 网关鉴权成功
     */
    fun logGateAuthSuccess(sessionId: String = "@",) {
        logEvent(gateCategory, "gate auth success", sessionId)
    }

    /**
     * Has no session-specific data beyond sessionId; it records that every host probe failed.
     */
    fun logAllHostPingFailed(sessionId: String = "@") {
        logEvent(gateCategory, "all host ping failed", sessionId)
    }

    /**
     * gateList is logged verbatim, e.g. "a,b" gives "get best host success, gate list = a,b".
     */
    fun logBestHostSuccess(sessionId: String = "@", gateList: String) {
        logEvent(gateCategory, "get best host success, gate list = $gateList", sessionId)
    }

    fun logTcpEstablishSuccess(
        sessionId: String = "@",
        host: String,
        port: String
    ) {
        logEvent(gateCategory, "establish tcp success, host = $host, port = $port", sessionId)
    }

    /**
     * Logs the host and port of a failed attempt, while logTcpEstablishFailed below logs only a
     * message; both use the same "establish tcp failed" prefix.
     */
    fun logTcpEstablishFailedDetail(
        sessionId: String = "@",
        host: String,
        port: String
    ) {
        logEvent(gateCategory, "establish tcp failed, host = $host, port = $port", sessionId)
    }
    /**
     * 建立tcp连接失败
     */
    fun logTcpEstablishFailed(
        sessionId: String = "@",
        msg: String
    ) {
        logEvent(gateCategory, "establish tcp failed, msg = $msg", sessionId)
    }

    /**
     * 网关鉴权失败
     */
    fun logGateAuthFailed(sessionId: String = "@", code: Int, msg: String, token: String) {
        // The token is written into the message text along with code and msg.
        logEvent(gateCategory, "gate auth failed, code = $code, msg = $msg, token = $token", sessionId)
    }

    /**
     * im服务认证失败
     */
    fun logImAuthFailed(sessionId: String = "@", msg: String, token: String) {
        logEvent(gateCategory, "im auth failed, msg = $msg, token = $token", sessionId)
    }

    /**
     * 网关断开
     */
    fun logTcpDisconnected(sessionId: String = "@", reason: String) {
        logEvent(gateCategory, "tcp disconnected, reason = $reason", sessionId)
    }

    /**
     * im服务认证成功
     */
    fun logImAuthSuccess(sessionId: String = "@") {
        logEvent(gateCategory, "im auth success", sessionId)
    }

    /**
     * im服务不可用
     */
    fun logImServiceUnable(sessionId: String = "@") {
        logEvent(gateCategory, "im service unable", sessionId)
    }

    /**
     * im服务被踢
     */
    fun logImServiceKickout(sessionId: String = "@") {
        logEvent(gateCategory, "im service kickout", sessionId)
    }

    /**
     * 网关被踢
     */
    fun logGateKickout(sessionId: String = "@") {
        logEvent(gateCategory, "gate kickout", sessionId)
    }

    /**
     * 权限检查成功
     */
    fun logPermissionCheckSuccess(sessionId: String = "@") {
        logEvent(liveroomCategory, "permission check success", sessionId)
    }

    /**
     * 权限检查失败
     */
    fun logPermissionCheckFailed(sessionId: String = "@", code: Int, msg: String) {
        logEvent(liveroomCategory, "permission check failed, code = $code, msg = $msg", sessionId)
    }

    /**
     * 获取token成功
     */
    fun logClassTokenSuccess(sessionId: String = "@") {
        logEvent(liveroomCategory, "get class token success", sessionId)
    }

    /**
     * 获取token失败
     */
    fun logClassTokenFailed(sessionId: String = "@", code: Int, msg: String) {
        logEvent(liveroomCategory, "get class token failed, code = $code, msg = $msg", sessionId)
    }

    /**
     * 启动音频成功
     */
    fun logStartAudioSuccess(sessionId: String = "@") {
        logEvent(liveroomCategory, "start audio success", sessionId)
    }

    /**
     * 启动音频失败
     */
    fun logStartAudioFailed(sessionId: String = "@", reason: String) {
        logEvent(liveroomCategory, "start audio failed, reason = $reason", sessionId)
    }

    /**
     * 收到指令
     */
    fun logReceiveCmd(sessionId: String = "@", cmdName: String, cmdDetail: String) {
        // The command name is bracketed, e.g. cmdName "join" and cmdDetail "x" give "receive
        // cmd:[join], detail = x"; logSendCmd uses the same shape with "send".
        logEvent(liveroomCategory, "receive cmd:[$cmdName], detail = $cmdDetail", sessionId)
    }

    /**
     * 发送指令
     */
    fun logSendCmd(sessionId: String = "@", cmdName: String, cmdDetail: String) {
        logEvent(liveroomCategory, "send cmd:[$cmdName], detail = $cmdDetail", sessionId)
    }

    /**
     * 点击进入教室
     */
    fun logClickEnterClassroom() {
        // Takes no sessionId, so the line always carries "@", as logClickQa and logPayFailed do.
        logEvent(actionCategory, "click enter classroom")
    }

    /**
     * 进入教室
     */
    fun logEnterClassroom(sessionId: String = "@") {
        logEvent(actionCategory, "enter classroom", sessionId)
    }

    /**
     * 退出教室
     */
    fun logExitClassroom(sessionId: String = "@") {
        logEvent(actionCategory, "exit classroom", sessionId)
    }

    /**
     * 点击静音/取消静音
     */
    fun logClickMuteAudio(sessionId: String = "@", isMute: Boolean) {
        // The Boolean is printed as-is, so muting logs "click mute audio true".
        logEvent(actionCategory, "click mute audio $isMute", sessionId)
    }

    /**
     * 切换到前台
     */
    fun logEnterForeground(sessionId: String = "@") {
        logEvent(actionCategory, "enter foreground", sessionId)
    }

    /**
     * 切换到后台
     */
    fun logEnterBackground(sessionId: String = "@") {
        logEvent(actionCategory, "enter background", sessionId)
    }

    /**
     * 点击答疑
     */
    fun logClickQa() {
        logEvent(actionCategory, "click QA")
    }

    fun logNetworkChange(sessionId: String = "@", netWorkType: String) {
        logEvent(actionCategory, "network change, netwok type = $netWorkType", sessionId)
    }
    /**
     * 图片加载失败
     */
    fun logImageLoadFail(sessionId: String = "@", msg: String) {
        logEvent(actionCategory, "load image fail : $msg", sessionId)
    }

    /**
     * 支付失败
     */
    fun logPayFailed(payThrough: Int, code: Int, msg: String) {
        // payThrough and code are printed as raw Ints with no mapping to names.
        logEvent(actionCategory, "pay fail, payThrough = $payThrough , code = $code , msg = $msg")
    }

    /**
     * Records the request on the strategy first, then closes the current file so later lines go to
     * a new one; both steps need init to have run.
     */
    fun setBackupEnabled(enabled: Boolean) {
        rtBackupStrategy.requestBackup(enabled)
        rtFilePrinter.finishCurrentFile()
    }

    /**
     * Public, so callers can log custom categories; e.g. logEvent("action", "x") passes sessionId
     * "@" and eventType "@" to FudaoLogUtils.logLine.
     */
    fun logEvent(type: String, msg: String, sessionId: String = "@", eventType: String = "@") {
        fudaoLogUtils.logLine(type, msg, sessionId, eventType)
    }
}
