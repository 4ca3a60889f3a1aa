/*
 * Serializable holder of the isEmpty flag, which is true by default.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class BigEvent(
        val isEmpty: Boolean = true
): Serializable
