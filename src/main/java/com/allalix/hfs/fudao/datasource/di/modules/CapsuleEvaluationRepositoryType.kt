/*
 * Captures CapsuleEvaluationRepository as a Kodein type token that keeps its type at runtime.
 */
package com.allalix.hfs.fudao.datasource.di.modules

import com.allalix.hfs.fudao.datasource.repositories.impl.CapsuleEvaluationRepository
import org.kodein.di.TypeReference

internal class CapsuleEvaluationRepositoryType : TypeReference<CapsuleEvaluationRepository>()
