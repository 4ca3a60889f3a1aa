/*
 * Serializable holder of a single reservation flag, which defaults to false.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class OrderInfo(val isReserved: Boolean = false) : Serializable
