/*
 * Subclasses Kodein's TypeReference so the StudyPlanService generic type is kept for lookups.
 */
package com.allalix.hfs.fudao.datasource.di.modules

import com.allalix.hfs.fudao.datasource.channel.api_v1.StudyPlanService
import org.kodein.di.TypeReference

class StudyPlanServiceTypeRef : TypeReference<StudyPlanService>()
