/*
 * Kodein provider function for ErrorQuestionListRepository, which takes no constructor arguments.
 */
package com.allalix.hfs.fudao.datasource.di.modules

import com.allalix.hfs.fudao.datasource.repositories.impl.ErrorQuestionListRepository
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object ErrorQuestionListRepositoryBinding : (NoArgSimpleBindingKodein<*>) -> ErrorQuestionListRepository {
    /**
     * The binding context is unused, and every call constructs a separate repository.
     */
    override fun invoke(arg: NoArgSimpleBindingKodein<*>): ErrorQuestionListRepository {
        return ErrorQuestionListRepository()
    }
}
