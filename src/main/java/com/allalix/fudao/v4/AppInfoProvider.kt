package com.allalix.fudao.v4

/**
 * The app and device as the v4 classroom SDK reports them (written from the app's
 * implementation in the classroom's start-up).
 */
interface AppInfoProvider {
    var extraInfo: String

    fun netType(): Int

    fun deviceId(): String

    fun appVersion(): String

    fun deviceModel(): String

    fun userId(): String

    fun clientType(): Int

    fun osVersion(): String

    fun remark(): String

    fun appCode(): Int
}
