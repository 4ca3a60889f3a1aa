package com.allalix.fudao.core.im

import android.app.Application
import com.allalix.fudao.core.FDClientConfig
import com.allalix.fudao.im.IMConfig

/**
 * Takes the IM settings from the client config: app key and debug flag from its user info, context
 * from its application.
 */
class IMConfigImpl(private val config: FDClientConfig) : IMConfig {
    override fun getAppKey(): String {
        return config.userInfo.appKey
    }

    override fun isDebug(): Boolean = config.userInfo.isDebug

    override fun getContext(): Application {
        return config.application
    }

}
