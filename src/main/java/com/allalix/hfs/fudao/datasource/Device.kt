package com.allalix.hfs.fudao.datasource

/**
 * The kind of device the app runs on; [tag] is sent as the "from" parameter of the web-portal
 * requests.
 */
enum class Device(val tag: String) {
    PHONE("android")
}
