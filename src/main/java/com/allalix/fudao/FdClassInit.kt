/*
 * Drives two class engines, the corev3 and corev4 ClassInit objects, through setup, preparation,
 * stopping and activity entry. Each call here runs both engines in a fixed order. In init, corev3
 * gets a new and an old setup, and only the old one takes just the context.
 */
package com.allalix.fudao

import android.app.Application
import com.allalix.base.YxBaseActivity
import com.allalix.fudaoagora.corev3.ClassInit
import com.allalix.hfs.fudao.datasource.GlobalConfig
import com.allalix.hfs.fudao.datasource.channel.cache.TestConfigCache
import com.allalix.hfs.fudao.datasource.di.kodeinConfig
import org.kodein.di.direct
import org.kodein.di.generic.instance

object FdClassInit {

    fun init(context: Application, appCode: Int, classCacheName: String) {
        ClassInit.initNew(context, appCode, classCacheName)
        ClassInit.initOld(context)
        com.allalix.fudaoagora.corev4.ClassInit.init(context, appCode, classCacheName)

    }

    fun prepare() {
        ClassInit.startWithHfs4p()
        com.allalix.fudaoagora.corev4.ClassInit.startWithHfs4p()
    }

    fun stop() {
        ClassInit.startFdClientSession()
        com.allalix.fudaoagora.corev4.ClassInit.stopNewFudao()

    }

    fun enterActivity(activity: YxBaseActivity) {
        com.allalix.fudaoagora.corev4.ClassInit.start(activity)
        ClassInit.startIm()
    }

    val isParentAttend
        get(): Boolean {
            // Outside debug mode this is always false, and TestConfigCache is never resolved.
            return if (GlobalConfig.instance.isDebugMode) {
                kodeinConfig.direct.instance<TestConfigCache>().isShowAnswer()
            } else {
                false
            }
        }
}
