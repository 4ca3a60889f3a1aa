/*
 * Serializable request parameter whose status defaults to 2 when not given.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ

import java.io.Serializable

data class DeleteResourceParam(val status: Int = 2) : Serializable
