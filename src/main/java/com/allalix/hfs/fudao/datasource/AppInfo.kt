package com.allalix.hfs.fudao.datasource

/**
 * The host app's identity as the tutoring module sees it, bound in the Kodein container at
 * start-up. [channel] is filled in once the packaging channel is known.
 */
data class AppInfo(
    val applicationId: String,
    val checkVersionId: String,
    val device: Device,
    val versionName: String,
    val versionCode: Int,
    var channel: String = "",
    val deviceType: DeviceType
) {
    val isPhone: Boolean
        get() = deviceType != DeviceType.ANDROIDPAD
}
