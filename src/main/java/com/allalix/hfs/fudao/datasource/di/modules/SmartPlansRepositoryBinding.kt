/*
 * Kodein provider that builds a SmartPlansRepository around a SmartPlanService resolved from the
 * container.
 */
package com.allalix.hfs.fudao.datasource.di.modules

import com.allalix.hfs.fudao.datasource.repositories.impl.SmartPlansRepository
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object SmartPlansRepositoryBinding : (NoArgSimpleBindingKodein<*>) -> SmartPlansRepository {
    override fun invoke(arg: NoArgSimpleBindingKodein<*>): SmartPlansRepository {
        // The lookup uses the SmartPlanServiceTypeReference token, so that service binding must
        // exist first.
        return SmartPlansRepository(arg.dkodein.Instance(TT(SmartPlanServiceTypeReference())))
    }
}
