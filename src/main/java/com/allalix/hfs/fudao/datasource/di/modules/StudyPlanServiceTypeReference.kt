/*
 * A Kodein TypeReference subclass that keeps StudyPlanService as a lookup type token.
 */
package com.allalix.hfs.fudao.datasource.di.modules

import com.allalix.hfs.fudao.datasource.channel.api_v1.StudyPlanService
import org.kodein.di.TypeReference

class StudyPlanServiceTypeReference : TypeReference<StudyPlanService>() {

}
