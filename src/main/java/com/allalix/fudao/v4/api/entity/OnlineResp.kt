/*
 * Serializable response holding a single app id string.
 */
package com.allalix.fudao.v4.api.entity

import java.io.Serializable

data class OnlineResp  (
    val appId: String
) : Serializable
