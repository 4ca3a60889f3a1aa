/*
 * Serializable request holding a single avatar string, empty by default.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ

import java.io.Serializable

data class AvatarParams(val avatar: String = "") : Serializable
