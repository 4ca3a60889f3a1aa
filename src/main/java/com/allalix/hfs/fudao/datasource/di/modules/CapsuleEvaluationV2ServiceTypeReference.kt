/*
 * A Kodein TypeReference subclass that keeps CapsuleEvaluationV2Service as a type token for
 * container lookups.
 */
package com.allalix.hfs.fudao.datasource.di.modules

import com.allalix.hfs.fudao.datasource.channel.api_v2.CapsuleEvaluationV2Service
import org.kodein.di.TypeReference

class CapsuleEvaluationV2ServiceTypeReference : TypeReference<CapsuleEvaluationV2Service>()
