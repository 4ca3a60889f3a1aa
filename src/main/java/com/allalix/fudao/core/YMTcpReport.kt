/*
 * Sends Umeng MobclickAgent analytics events for gate connection, gate and scheduling
 * authentication, scheduling reentry, class calls and server disabling. Most report methods send
 * one fixed event name with a single "result" attribute whose value is a constant, or a constant
 * joined to a numeric code by a colon. Connect and disconnect failures go through
 * sendFailureEvent, which turns a Throwable into a Type label, first by exception class and then
 * by searching its message for errno names or their readable text. The object keeps no state
 * beyond constant strings, so its methods need no call order.
 */
package com.allalix.fudao.core

import android.content.Context
import com.umeng.analytics.MobclickAgent
import java.io.EOFException
import java.net.NoRouteToHostException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

object YMTcpReport {
    private const val gateConnectEvent = "gate_connect"
    private const val gateDisconnectEvent = "gate_disconnect"
    private const val gateServerTimeoutEvent = "gate_server_timeout"
    private const val gateAuthEvent = "gate_auth"
    private const val schedulingAuthEvent = "scheduling_auth"
    private const val schedulingReentryEvent = "scheduling_reentry"
    private const val classCallEvent = "class_call"
    private const val serverDisabledEvent = "server_disabled"
    private const val resultKey = "result"
    private const val successValue = "success"
    private const val failValue = "fail"
    private const val timeoutValue = "timeout"
    private const val serverValue = "server"
    private const val disabledValue = "disabled"
    private const val authFailValue = "auth_fail"
    private const val inClassesValue = "in_classes"
    private const val outsideClassesValue = "outside_classes"

    fun reportReentryInClasses(context: Context) {
        MobclickAgent.onEvent(context, schedulingReentryEvent, mapOf(resultKey to inClassesValue))
    }

    fun reportReentryOutsideClasses(context: Context) {
        MobclickAgent.onEvent(context, schedulingReentryEvent, mapOf(resultKey to outsideClassesValue))
    }

    /**
     * The code is folded into the result string, so code 7 is sent as "server:7" and each distinct
     * code shows as its own result value.
     */
    fun reportServerDisabled(context: Context, code: Int) {
        MobclickAgent.onEvent(context, serverDisabledEvent, mapOf(resultKey to "$serverValue:$code"))
    }


    fun reportClassCallSuccess(context: Context) {
        MobclickAgent.onEvent(context, classCallEvent, mapOf(resultKey to successValue))
    }

    fun reportClassCallFail(context: Context) {
        MobclickAgent.onEvent(context, classCallEvent, mapOf(resultKey to failValue))
    }

    fun reportClassCallTimeout(context: Context) {
        MobclickAgent.onEvent(context, classCallEvent, mapOf(resultKey to timeoutValue))
    }

    fun reportClassCallAuthFail(context: Context) {
        MobclickAgent.onEvent(context, classCallEvent, mapOf(resultKey to authFailValue))
    }

    fun reportClassCallDisabled(context: Context) {
        MobclickAgent.onEvent(context, classCallEvent, mapOf(resultKey to disabledValue))
    }

    fun reportGateAuthSuccess(context: Context) {
        MobclickAgent.onEvent(context, gateAuthEvent, mapOf(resultKey to successValue))
    }

    /**
     * Same folding as the server-disabled report: code 3 is sent as "fail:3" under the gate_auth
     * event.
     */
    fun reportGateAuthFail(context: Context, code: Int) {
        MobclickAgent.onEvent(context, gateAuthEvent, mapOf(resultKey to "$failValue:$code"))
    }

    fun reportSchedulingAuthSuccess(context: Context) {
        MobclickAgent.onEvent(context, schedulingAuthEvent, mapOf(resultKey to successValue))
    }

    fun reportSchedulingAuthFail(context: Context, code: Int) {
        MobclickAgent.onEvent(context, schedulingAuthEvent, mapOf(resultKey to "$failValue:$code"))
    }

    fun reportGateConnectSuccess(context: Context) {
        MobclickAgent.onEvent(context, gateConnectEvent, mapOf(resultKey to Type.CONNECT_SUCCESS.value))
    }

    /**
     * A null throwable sends nothing, because sendFailureEvent returns before building any event.
     */
    fun reportGateConnectFailure(context: Context, throwable: Throwable?) {
        sendFailureEvent(context, gateConnectEvent, throwable)
    }

    fun reportGateDisconnectFailure(context: Context, throwable: Throwable?) {
        sendFailureEvent(context, gateDisconnectEvent, throwable)
    }

    /**
     * Sent with no attribute map, so this event has no result value, unlike the other reports.
     */
    fun reportGateServerTimeout(context: Context) {
        MobclickAgent.onEvent(context, gateServerTimeoutEvent)
    }

    /**
     * Any exception thrown while classifying or sending is caught and dropped, so a failed report
     * does not reach the caller.
     */
    private fun sendFailureEvent(context: Context, eventName: String, throwable: Throwable?) {
        if (throwable == null) {
            return
        }
        try {
            // These classes settle the label by type alone; any other throwable, such as a plain
            // SocketException or IOException, falls through to message matching below.
            var type: Type? = when (throwable) {
                is UnknownHostException -> Type.UNKNOWN_HOST
                is SocketTimeoutException -> Type.SOCKET_TIMEOUT
                is NoRouteToHostException -> Type.NO_ROUTE_TO_HOST
                is EOFException -> Type.EOF
                else -> null
            }
            if (type == null) {
                // A null message becomes an empty string, which matches no check and so ends as
                // UNKNOWN.
                val message = throwable.message ?: ""
                // The first match wins, so a message that contains both "ECONNRESET" and "EPIPE"
                // is labeled CONNECTION_RESET, because reset is checked before broken pipe; a
                // message like "connect failed: ECONNREFUSED (Connection refused)" matches the
                // refused check.
                type = when {
                    isConnectionRefused(message) -> Type.CONNECTION_REFUSED
                    isNoRouteToHost(message) -> Type.NO_ROUTE_TO_HOST
                    isNetworkUnreachable(message) -> Type.NETWORK_IS_UNREACHABLE
                    isConnectionAborted(message) -> Type.CONNECTION_ABORT
                    isConnectionReset(message) -> Type.CONNECTION_RESET
                    isConnectionTimedOut(message) -> Type.CONNECTION_TIMED_OUT
                    isBrokenPipe(message) -> Type.BROKEN_PIPE
                    else -> Type.UNKNOWN
                }
            }
            // type is non-null on every path here, so Kotlin allows .value without a null check.
            MobclickAgent.onEvent(context, eventName, mapOf(resultKey to type.value))
        } catch (e: Exception) {
        }
    }

    /**
     * Each of these checks is a case-sensitive substring test, so lowercase "broken pipe" would
     * not match and would fall through to UNKNOWN.
     */
    private fun isBrokenPipe(message: String): Boolean {
        return message.contains("EPIPE") || message.contains("Broken pipe")
    }

    private fun isConnectionRefused(message: String): Boolean {
        return message.contains("ECONNREFUSED") || message.contains("Connection refused")
    }

    private fun isNoRouteToHost(message: String): Boolean {
        return message.contains("EHOSTUNREACH") || message.contains("No route to host")
    }

    private fun isNetworkUnreachable(message: String): Boolean {
        return message.contains("ENETUNREACH") || message.contains("Network is unreachable")
    }

    private fun isConnectionAborted(message: String): Boolean {
        return message.contains("ECONNABORTED") || message.contains("Software caused connection abort")
    }

    private fun isConnectionReset(message: String): Boolean {
        return message.contains("ECONNRESET") || message.contains("Connection reset")
    }

    private fun isConnectionTimedOut(message: String): Boolean {
        return message.contains("ETIMEDOUT") || message.contains("Connection timed out")
    }

}
