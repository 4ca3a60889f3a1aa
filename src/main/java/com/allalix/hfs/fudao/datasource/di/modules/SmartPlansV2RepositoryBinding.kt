/*
 * Creates a SmartPlansV2Repository for Kodein, injecting the SmartPlanV2Service found through the
 * SmartPlanV2ServiceTypeRef token.
 */
package com.allalix.hfs.fudao.datasource.di.modules

import com.allalix.hfs.fudao.datasource.repositories.api_v2.impl.SmartPlansV2Repository
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object SmartPlansV2RepositoryBinding :
    (NoArgSimpleBindingKodein<Any>) -> SmartPlansV2Repository {
    override fun invoke(receiver: NoArgSimpleBindingKodein<Any>): SmartPlansV2Repository =
        SmartPlansV2Repository(
            receiver.dkodein.Instance(
                TT(com.allalix.hfs.fudao.datasource.di.modules.SmartPlanV2ServiceTypeRef()),
                null
            )
        )
}
