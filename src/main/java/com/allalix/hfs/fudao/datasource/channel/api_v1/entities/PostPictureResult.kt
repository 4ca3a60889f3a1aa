/*
 * Wraps a single id string, empty by default, as a Serializable data class.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class PostPictureResult(val id: String = "") : Serializable
