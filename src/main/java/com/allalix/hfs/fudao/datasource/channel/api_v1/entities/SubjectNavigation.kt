/*
 * Pairs a subject code with whether that subject is the default one.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class SubjectNavigation(val subject: Int,
                             val isDefault: Boolean) : Serializable
