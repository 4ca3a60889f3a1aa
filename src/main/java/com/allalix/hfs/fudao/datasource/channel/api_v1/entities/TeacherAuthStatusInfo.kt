/*
 * Serializable teacher authentication state, defaulting to status 2 and stage 0.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class TeacherAuthStatusInfo (
        val authStatus :Int = 2,
        val needAuthDataStage :Int = 0
): Serializable
