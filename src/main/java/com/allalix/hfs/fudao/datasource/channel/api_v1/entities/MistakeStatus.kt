/*
 * Wraps one mutable status string that starts as PREPARED; its annotation is not kept at runtime.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class MistakeStatus(
        @MistakeStatusDef
        var status: String = MistakeStatusDef.PREPARED
) : Serializable
