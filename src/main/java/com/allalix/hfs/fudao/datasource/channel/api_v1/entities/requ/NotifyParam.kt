/*
 * Wraps a single notify type number in a Serializable request object.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ

import java.io.Serializable

data class NotifyParam(val notifyType: Int) : Serializable
