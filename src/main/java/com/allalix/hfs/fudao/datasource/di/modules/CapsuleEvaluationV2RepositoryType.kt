/*
 * Captures CapsuleEvaluationV2Repository from the api_v2 package as a Kodein type token.
 */
package com.allalix.hfs.fudao.datasource.di.modules

import com.allalix.hfs.fudao.datasource.repositories.api_v2.impl.CapsuleEvaluationV2Repository
import org.kodein.di.TypeReference

internal class CapsuleEvaluationV2RepositoryType : TypeReference<CapsuleEvaluationV2Repository>()
