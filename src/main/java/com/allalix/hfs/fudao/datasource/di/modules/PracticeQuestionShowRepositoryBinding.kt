/*
 * Kodein creator that builds a PracticeQuestionShowRepository with nothing resolved from the
 * container.
 */
package com.allalix.hfs.fudao.datasource.di.modules

import com.allalix.hfs.fudao.datasource.repositories.impl.PracticeQuestionShowRepository
import org.kodein.di.bindings.NoArgBindingKodein

internal object PracticeQuestionShowRepositoryBinding : (NoArgBindingKodein<*>) -> PracticeQuestionShowRepository {
    /**
     * The binding context p1 is ignored, so every call makes a new instance.
     */
    override fun invoke(p1: NoArgBindingKodein<*>): PracticeQuestionShowRepository {
        return PracticeQuestionShowRepository()
    }
}
