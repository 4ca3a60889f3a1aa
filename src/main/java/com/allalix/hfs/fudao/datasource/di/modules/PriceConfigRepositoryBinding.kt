/*
 * Kodein provider that builds a PriceConfigRepository around a PriceConfigService resolved from
 * the container.
 */
package com.allalix.hfs.fudao.datasource.di.modules

import com.allalix.hfs.fudao.datasource.repositories.impl.PriceConfigRepository
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object PriceConfigRepositoryBinding : (NoArgSimpleBindingKodein<*>) -> PriceConfigRepository {
    override fun invoke(arg: NoArgSimpleBindingKodein<*>): PriceConfigRepository {
        // The lookup uses the PriceConfigServiceTypeReference token, so a PriceConfigService
        // binding must already exist.
        return PriceConfigRepository(arg.dkodein.Instance(TT(PriceConfigServiceTypeReference())))
    }
}
