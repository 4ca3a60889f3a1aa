/*
 * Serializable wrapper for one integer feedback value, which has no default.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class ClassFeedback(
         val feedback: Int
) : Serializable
