/*
 * Mutable holder of a required type, a result defaulting to 1 and an index defaulting to 0.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class TypeResultIndexInfo(
    var type: String,
    var result: Int = 1,
    var index: Int = 0
) :
    Serializable
