/*
 * Kodein calls this function object to create a CapsuleEvaluationV2Repository, and each call
 * fetches its single dependency from the container.
 */
package com.allalix.hfs.fudao.datasource.di.modules

import com.allalix.hfs.fudao.datasource.repositories.api_v2.impl.CapsuleEvaluationV2Repository
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object CapsuleEvaluationV2RepositoryBinding :
    (NoArgSimpleBindingKodein<Any>) -> CapsuleEvaluationV2Repository {
    override fun invoke(receiver: NoArgSimpleBindingKodein<Any>): CapsuleEvaluationV2Repository =
        CapsuleEvaluationV2Repository(
            receiver.dkodein.Instance(
                TT(CapsuleEvaluationV2ServiceTypeReference()),
                null
            )
        )
}
