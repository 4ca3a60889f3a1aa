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

    /** The tutoring H5 site that the web screens open their pages on (the path is added to it). */
    var baseUrl: String = "https://m.tutoring.example"
}
