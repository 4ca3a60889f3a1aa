/*
 * Carries one Boolean with no default, so every construction must supply it.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class ClassroomEntrancePermission(
        val isAvailable: Boolean//是否实时课可用
) : Serializable
