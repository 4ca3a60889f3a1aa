/*
 * Groups supervise-class setup. init prepares the corev3 new and old paths and the corev4 path
 * with the cache name, start logs in and starts the IM service, and release tears the work down.
 */
package com.allalix.fudao

import android.app.Application
import com.allalix.fudaoagora.corev3.supervise.SuperviseInit

object SuperviseClassInit {
    fun init(context: Application,classCacheName: String) {
        SuperviseInit.initNewFudao(context,classCacheName)
        SuperviseInit.initOldFudao(context)
        com.allalix.fudaoagora.corev4.supervise.SuperviseInit.initNewFudaoOnce(context, classCacheName)
    }

    fun release() {
        SuperviseInit.release()
        SuperviseInit.shutdownNewFudao()
    }

    fun start() {
        SuperviseInit.loginFudao()
        SuperviseInit.initImService()
    }
}
