/*
 * Kodein creator that builds a PlaybackRepository with no container dependencies.
 */
package com.allalix.hfs.fudao.datasource.di.modules

import com.allalix.hfs.fudao.datasource.repositories.impl.PlaybackRepository
import org.kodein.di.bindings.NoArgBindingKodein

internal object PlaybackRepositoryBinding : (NoArgBindingKodein<*>) -> PlaybackRepository {
    /**
     * p1 is unused, so each call returns a new instance.
     */
    override fun invoke(p1: NoArgBindingKodein<*>): PlaybackRepository {
        return PlaybackRepository()
    }
}
