/*
 * Builds a Retrofit service implementation through the network manager instance named fd, using
 * the configured base URL unless one is passed.
 */
package com.allalix.fudao.v3.api

import com.allalix.fudao.v3.YxFudao
import com.allalix.network.YxNetworkManager

/**
 * create service
 */
fun <T> createService(baseUrl: String = YxFudao.config.baseUrl(),
                               clazz: Class<T>): T {
    return YxNetworkManager.instance("fd").createService(baseUrl, "", clazz)
}
