/*
 * When the app comes to the foreground, this looks up the RT log service through ARouter and turns
 * on debug mode, flushes and uploads the log, in that order. When the app goes to the background,
 * it closes the log. Each step is skipped if no service is found.
 */
package com.allalix.fudao.common.rtlog

import com.alibaba.android.arouter.launcher.ARouter
import com.allalix.fudao.api.fudao.FudaoRTLogApi
import com.allalix.fudao.common.lifecycle.AppLifecycleCallback

class ActLifecycleCallbackForRTLog : AppLifecycleCallback {
    override fun onForeground() {
        ARouter.getInstance().navigation(FudaoRTLogApi::class.java)?.setDebugMode(true)
        ARouter.getInstance().navigation(FudaoRTLogApi::class.java)?.flushLog()
        ARouter.getInstance().navigation(FudaoRTLogApi::class.java)?.uploadLog()
    }

    override fun onBackground() {
        ARouter.getInstance().navigation(FudaoRTLogApi::class.java)?.closeLog()
    }
}
