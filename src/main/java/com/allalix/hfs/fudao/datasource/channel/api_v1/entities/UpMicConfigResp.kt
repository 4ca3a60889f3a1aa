/*
 * Carries one boolean status with no default, so every construction must supply it.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class UpMicConfigResp (
    val status: Boolean
) : Serializable
