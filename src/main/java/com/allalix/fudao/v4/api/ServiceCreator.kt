/*
 * Creates an implementation of sClass through the YxNetworkManager instance named "fd".
 */
package com.allalix.fudao.v4.api

import com.allalix.fudao.v4.YxFudao
import com.allalix.network.YxNetworkManager

/**
 * Because baseUrl comes first and has a default, callers that omit it must pass sClass by name.
 * The default is read from config on each call.
 */
fun <T> createService(baseUrl: String = YxFudao.config.getBaseUrl(), sClass: Class<T>): T =
        YxNetworkManager.getInstance("fd").createService(baseUrl, "", sClass)
