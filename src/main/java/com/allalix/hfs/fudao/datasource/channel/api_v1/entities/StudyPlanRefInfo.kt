/*
 * References a study plan by plan and package id, with its name, period total and transaction.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

/**
 * Every parameter has a default, so Kotlin also emits a no-argument constructor.
 */
data class StudyPlanRefInfo(val planId: String = "",
                            val packageId: String = "",
                            val name: String = "",
                            val totalPeriod: Int = 0,
                            val transaction: RefInfoTransaction = RefInfoTransaction()) : Serializable
