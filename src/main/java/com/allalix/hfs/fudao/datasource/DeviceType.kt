package com.allalix.hfs.fudao.datasource

/**
 * Which client the tutoring module runs in; the screens pick phone or pad layouts and host-app
 * behaviour from it, and [value] goes to the backend as the Device-Type header.
 */
enum class DeviceType(val value: Int) {
    ANDROIDPHONE(1),
    ANDROIDPAD(2),
    ANDROID_HFS_PHONE(3),
    ANDROID_HFS_P_PHONE(4)
}
