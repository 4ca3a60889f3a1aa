/*
 * Kodein provider that builds a StudyPlanRepository around a StudyPlanService resolved from the
 * container.
 */
package com.allalix.hfs.fudao.datasource.di.modules

import com.allalix.hfs.fudao.datasource.repositories.impl.StudyPlanRepository
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object StudyPlanRepositoryBinding : (NoArgSimpleBindingKodein<*>) -> StudyPlanRepository {
    override fun invoke(arg: NoArgSimpleBindingKodein<*>): StudyPlanRepository {
        // The lookup uses the StudyPlanServiceTypeReference token, so that service binding must
        // exist first.
        return StudyPlanRepository(arg.dkodein.Instance(TT(StudyPlanServiceTypeReference())))
    }
}
