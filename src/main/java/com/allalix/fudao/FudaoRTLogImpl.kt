/*
 * Bridges a routed logging API onto the FudaoRTLog singleton, forwarding each call to one
 * FudaoRTLog method and writing a Timber debug line afterwards. The shared state is
 * RTLogParamsHolder.instance.rtLogParams, which initLog resets to an empty string. The foreground
 * and background calls pass that value only when it is non-empty and otherwise use the
 * parameterless overloads. writeLog fetches a URL through a Kodein-provided VersionService and
 * records the response body as an event.
 */
package com.allalix.fudao

import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.allalix.base.subscribeSafely
import com.allalix.commonlog.printer.OnLogPrinterListener
import com.allalix.commonlog.template.BaseLogTemplate
import com.allalix.fudao.api.fudao.FudaoRTLogApi
import com.allalix.fudao.common.rtlog.RTLogParamsHolder
import com.allalix.fudaolog.FudaoRTLog
import com.allalix.hfs.fudao.datasource.channel.api.VersionService
import com.allalix.hfs.fudao.datasource.di.kodeinConfig
import org.kodein.di.direct
import org.kodein.di.generic.instance
import timber.log.Timber

@Route(path = "/fd_base_class/rtlog")
class FudaoRTLogImpl : FudaoRTLogApi {

    /**
     * Left empty; the logger is set up only when initLog runs.
     */
    override fun init(context: Context?) {

    }

    override fun initLog(context: Context, debugMode: Boolean,
                         baseLogTemplate: BaseLogTemplate,
                         listener: OnLogPrinterListener?) {
        // Resetting to empty makes the foreground and background events use their parameterless
        // forms until something else fills the holder.
        RTLogParamsHolder.instance.rtLogParams = ""
        FudaoRTLog.instance.init(context, debugMode, baseLogTemplate, listener)
    }

    override fun flushLog() {
        FudaoRTLog.instance.correctTime()
        Timber.d("RTLog correctTime")
    }

    override fun logError(netType: String) {
        FudaoRTLog.instance.logNetworkChange(RTLogParamsHolder.instance.rtLogParams, netType)
        Timber.d("RTLog networkChange")
    }

    override fun closeLog() {
        // An empty string picks the overload without parameters; any other value is passed through
        // unchanged.
        if (RTLogParamsHolder.instance.rtLogParams.isEmpty()) {
            FudaoRTLog.instance.logEnterBackground()
        } else {
            FudaoRTLog.instance.logEnterBackground(RTLogParamsHolder.instance.rtLogParams)
        }
        Timber.d("RTLog enterBackground")
    }

    override fun logInfo(token: String) {
        FudaoRTLog.instance.logBeLogin(token)
        Timber.d("RTLog loginSuccess")
    }

    override fun uploadLog() {
        if (RTLogParamsHolder.instance.rtLogParams.isEmpty()) {
            FudaoRTLog.instance.logEnterForeground()
        } else {
            FudaoRTLog.instance.logEnterForeground(RTLogParamsHolder.instance.rtLogParams)
        }
        Timber.d("RTLog enterForeground")
    }

    // 查询公网IP并记录到日志
    override fun writeLog() {
        // On success the response body is read with string() and logged under the "fudao" tag; a
        // failure is only written to Timber and produces no event.
        kodeinConfig().direct.instance<VersionService>().fetchUrl("http://ip.cip.cc")
            .subscribeSafely(
                onSuccess = {
                    FudaoRTLog.instance.logEvent("fudao", "user ip : ${it.string()}")
                },
                onFail = {
                    Timber.d("publicIP Error:${it.message}")
                }
            )
    }

    override fun setDebugMode(debugMode: Boolean) {
        // The debug flag drives backup enablement directly, so true turns backup on and false
        // turns it off.
        FudaoRTLog.instance.setBackupEnabled(debugMode)
        Timber.d("RTLog forceUpload")
    }
}
