/*
 * Subclasses Kodein's TypeReference so the EvaluationService generic type is kept for lookups.
 */
package com.allalix.hfs.fudao.datasource.di.modules

import com.allalix.hfs.fudao.datasource.channel.api_v1.EvaluationService
import org.kodein.di.TypeReference

class EvaluationServiceTypeRef : TypeReference<EvaluationService>()
