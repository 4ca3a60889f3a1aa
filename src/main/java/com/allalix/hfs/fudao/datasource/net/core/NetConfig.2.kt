package com.allalix.hfs.fudao.datasource.net.core

import com.allalix.network.YxNetworkManager

/**
 * Both overloads draw from the same "fd" instance of YxNetworkManager.
 */
fun <T> createService(baseUrl: String, service: Class<T>): T {
   return YxNetworkManager.Companion.getInstance("fd").createWithBaseUrl(baseUrl, "", service)
}

fun <T> createService(service: Class<T>): T {
    return YxNetworkManager.Companion.getInstance("fd").create(service)
}
