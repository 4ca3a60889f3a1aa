/*
 * ARouter provider contract for runtime logging. initLog receives a context, a debug flag, a log
 * template and an optional printer listener that defaults to null. The other calls log info or
 * error lines, or flush, write, upload or close the log.
 */
package com.allalix.fudao.api.fudao

import android.content.Context
import com.alibaba.android.arouter.facade.template.IProvider
import com.allalix.commonlog.printer.OnLogPrinterListener
import com.allalix.commonlog.template.BaseLogTemplate

interface FudaoRTLogApi: IProvider {
    fun logInfo(log: String)
    fun logError(log: String)

    fun initLog(context: Context, isDebug: Boolean, logTemplate: BaseLogTemplate, onLogPrinterListener: OnLogPrinterListener? = null)
    fun flushLog()
    fun closeLog()

    fun writeLog()
    fun uploadLog()

    fun setDebugMode(debuggable: Boolean)
}
