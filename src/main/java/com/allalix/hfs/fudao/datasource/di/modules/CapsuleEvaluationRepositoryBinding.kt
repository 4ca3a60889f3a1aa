/*
 * Kodein provider that builds a CapsuleEvaluationRepository around a CapsuleEvaluationService
 * resolved from the container.
 */
package com.allalix.hfs.fudao.datasource.di.modules

import com.allalix.hfs.fudao.datasource.repositories.impl.CapsuleEvaluationRepository
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object CapsuleEvaluationRepositoryBinding :(NoArgSimpleBindingKodein<*>) -> CapsuleEvaluationRepository{
    override fun invoke(arg: NoArgSimpleBindingKodein<*>): CapsuleEvaluationRepository {
        // The service is looked up through the type token from
        // CapsuleEvaluationServiceTypeReference, so that service must already be bound.
        return CapsuleEvaluationRepository(arg.dkodein.Instance(TT(CapsuleEvaluationServiceTypeReference())))
    }
}
