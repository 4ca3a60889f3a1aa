/*
 * Serializable holder for a nullable package plan list, null by default, and a remainingClass
 * count defaulting to zero.
 */
package com.allalix.hfs.fudao.datasource.repositories.entities

import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.PackagePlanContainer
import java.io.Serializable

data class HomeRecommendPackageContainer(val packagePlan: List<PackagePlanContainer>? = null,
                                         val remainingClass: Int = 0) : Serializable
