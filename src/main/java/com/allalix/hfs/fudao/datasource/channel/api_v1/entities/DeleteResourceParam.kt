/*
 * Serializable request parameter whose status defaults to 2 when not supplied.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class DeleteResourceParam(
        val status: Int = 2
) : Serializable
