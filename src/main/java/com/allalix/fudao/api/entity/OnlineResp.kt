/*
 * A serializable response whose only field is a string application id.
 */
package com.allalix.fudao.api.entity

import java.io.Serializable

data class OnlineResp(
    val appId: String
) : Serializable
