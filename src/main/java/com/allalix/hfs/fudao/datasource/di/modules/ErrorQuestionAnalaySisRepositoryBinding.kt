/*
 * Kodein creator that builds an ErrorQuestionAnalaySisRepository without resolving anything from
 * the container.
 */
package com.allalix.hfs.fudao.datasource.di.modules

import com.allalix.hfs.fudao.datasource.repositories.impl.ErrorQuestionAnalaySisRepository
import org.kodein.di.bindings.NoArgBindingKodein

internal object ErrorQuestionAnalaySisRepositoryBinding : (NoArgBindingKodein<*>) -> ErrorQuestionAnalaySisRepository {
    /**
     * The binding context p1 is unused, so each call constructs a new object.
     */
    override fun invoke(p1: NoArgBindingKodein<*>): ErrorQuestionAnalaySisRepository {
        return ErrorQuestionAnalaySisRepository()
    }
}
