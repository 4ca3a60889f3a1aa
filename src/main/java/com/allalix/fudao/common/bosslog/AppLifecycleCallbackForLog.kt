/*
 * Reports app foreground and background switches to two logging channels: each switch sends one
 * fixed event id through BossLogCollector and another through EventCollector.
 */
package com.allalix.fudao.common.bosslog

import com.allalix.bosslog.BossLog
import com.allalix.fudao.common.lifecycle.AppLifecycleCallback
import com.allalix.fudao.common.log.EventCollector

class AppLifecycleCallbackForLog : AppLifecycleCallback {
    override fun onForeground() {
        BossLogCollector.log("qdcs_app_qhapp_show")
        EventCollector.instance.trackEvent("app_app_self_show")
        // Only entering the foreground starts location and enables backup in BossLog; going to the
        // background leaves both unchanged.
        BossLog.getInstance().startLocation()
        BossLog.getInstance().setBackupEnabled(true)
    }

    override fun onBackground() {
        BossLogCollector.log("qdcs_app_ycapp_hide")
        EventCollector.instance.trackEvent("app_app_self_hide")
    }
}
