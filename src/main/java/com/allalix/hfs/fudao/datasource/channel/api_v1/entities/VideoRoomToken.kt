/*
 * Wraps a single token string in a Serializable value object.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class VideoRoomToken(val token: String) : Serializable
