package com.allalix.fudao.core.im

import android.app.Application
import com.allalix.fudao.core.FDClientConfig
import com.allalix.fudao.im.IMConfig

/**
 * Takes the IM settings from the client config: app key from its user's id, debug flag from the
 * config, context from its application.
 */
class IMConfigImpl(private val config: FDClientConfig) : IMConfig {
    override val appKey: String
        get() = config.userInfo.userId

    override val isDebug: Boolean get() = config.debug

    override val context: Application
        get() = config.context

}
