/*
 * Kodein provider for PracticeRepositiory that takes a NoArgBindingKodein context and returns a
 * new instance on each call without using that context.
 */
package com.allalix.hfs.fudao.datasource.di.modules

import com.allalix.hfs.fudao.datasource.repositories.impl.PracticeRepositiory
import org.kodein.di.bindings.NoArgBindingKodein

internal object PracticeRepositiryBinding : (NoArgBindingKodein<*>) -> PracticeRepositiory {
    override fun invoke(p1: NoArgBindingKodein<*>): PracticeRepositiory {
        return PracticeRepositiory()
    }
}
