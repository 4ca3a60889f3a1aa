/*
 * A Kodein TypeReference subclass that keeps CapsuleEvaluationService as a type token for
 * container lookups.
 */
package com.allalix.hfs.fudao.datasource.di.modules

import com.allalix.hfs.fudao.datasource.channel.api_v1.CapsuleEvaluationService
import org.kodein.di.TypeReference

class CapsuleEvaluationServiceTypeReference : TypeReference<CapsuleEvaluationService>(){}
