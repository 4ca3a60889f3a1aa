/*
 * Kodein provider that builds a PackagePlanRepository around a PackagePlanService resolved from
 * the container.
 */
package com.allalix.hfs.fudao.datasource.di.modules

import com.allalix.hfs.fudao.datasource.repositories.impl.PackagePlanRepository
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object PackagePlanRepositoryBinding : (NoArgSimpleBindingKodein<*>) -> PackagePlanRepository {
    override fun invoke(arg: NoArgSimpleBindingKodein<*>): PackagePlanRepository {
        // The lookup uses the PackagePlanServiceTypeReference token, so a PackagePlanService
        // binding must already exist.
        return PackagePlanRepository(arg.dkodein.Instance(TT(PackagePlanServiceTypeReference())))
    }
}
