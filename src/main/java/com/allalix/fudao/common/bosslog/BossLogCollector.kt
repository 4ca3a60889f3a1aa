/*
 * Sends fixed event ids to BossLog through three entry points that differ only in the BossLog call
 * they make: a bare id, an id with module and resource id, or those plus a duration. In debug mode
 * every call first writes the id to Timber and, when the test config is enabled, also shows it as
 * a toast. The BossLog call runs in every mode.
 */
package com.allalix.fudao.common.bosslog

import android.app.Application
import android.content.Context
import com.allalix.bosslog.BossLog
import com.allalix.hfs.fudao.datasource.GlobalConfig
import com.allalix.hfs.fudao.datasource.channel.cache.TestConfigCache
import com.allalix.hfs.fudao.datasource.di.kodein
import org.jetbrains.anko.runOnUiThread
import org.jetbrains.anko.toast
import org.kodein.di.direct
import org.kodein.di.generic.instance
import timber.log.Timber

/**
 * Boss固定参数埋点
 *
 * 使用示例：在loading页调用此api，BossLogCollector.log("qdcs_app_qdapp_up")
 */
object BossLogCollector {

    /**
     * Resolved from the kodein container on first use, which happens only on a debug-mode call
     * with testing enabled.
     */
    val context: Application by lazy { kodein.direct.instance<Context>() as Application }

    /**
     * Also resolved lazily, on the first debug-mode call.
     */
    val testConfigCache: TestConfigCache by lazy { kodein.direct.instance<TestConfigCache>() }

    fun log(id: String) {
        if (GlobalConfig.instance.isDebugMode) {
            if (testConfigCache.isTestEnabled()) {
                // The toast is posted to the UI thread, so the logging call itself does not have
                // to be made on it.
                context.runOnUiThread {
                    context.toast(id)
                }
            }
            Timber.d("BossLogCollector:$id")
        }

        BossLog.getInstance().log(id)
    }

    fun logWithModule(id: String, moudle: String, resId: String) {
        if (GlobalConfig.instance.isDebugMode) {
            if (testConfigCache.isTestEnabled()) {
                context.runOnUiThread {
                    context.toast(id)
                }
            }
            Timber.d("BossLogCollector:$id")
        }
        BossLog.getInstance().log(id, moudle, resId)
    }

    fun logWithModuleDuration(id: String, module: String, resId: String, duration: Long) {
        if (GlobalConfig.instance.isDebugMode) {
            if (testConfigCache.isTestEnabled()) {
                context.runOnUiThread {
                    context.toast(id)
                }
            }
            Timber.d("BossLogCollector:$id")
        }
        // The duration goes to logTime unchanged, so callers set its unit.
        BossLog.getInstance().logTime(id, module, resId, duration)
    }
}
