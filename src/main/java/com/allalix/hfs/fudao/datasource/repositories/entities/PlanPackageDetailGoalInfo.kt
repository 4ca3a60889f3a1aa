/*
 * Holds one study goal's name, description and literacy dimension, with every field defaulted so
 * an empty instance can be built and Java-serialized.
 */
package com.allalix.hfs.fudao.datasource.repositories.entities

import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.LiteracyDetail

import java.io.Serializable

data class PlanPackageDetailGoalInfo(
        val studyGoalsName: String = "",
        val studyGoalsDesc: String = "",
        val dimension: LiteracyDetail = LiteracyDetail()
) : Serializable
