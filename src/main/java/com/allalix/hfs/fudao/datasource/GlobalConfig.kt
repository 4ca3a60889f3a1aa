package com.allalix.hfs.fudao.datasource

/**
 * Build-wide switches of the tutoring module. Both forms, GlobalConfig.isDebugMode and
 * GlobalConfig.instance.isDebugMode, read the same values. Release build: debug and mock off.
 */
object GlobalConfig {
    val instance: GlobalConfig
        get() = this

    var isDebugMode: Boolean = false

    var isMockMode: Boolean = false

    /** The debug switch as the H5 pages' code reads it: the same value as [isDebugMode]. */
    val isDebug: Boolean
        get() = isDebugMode

    /** Where the tutoring H5 pages are served (their paths, WebUtils', are appended to it). */
    var baseUrl: String = "https://h5.tutoring.example"

    /** The customer-service account the online service opens with (none is configured here). */
    var appKey: String = ""

    /** The WeChat app that the tutoring module's WeChat calls register as, and its subscription template (none here). */
    var wechatAppId: String = ""

    var wechatSecret: String = ""
}
