/*
 * Kodein creator that builds a SelfEvaluationRepository with nothing taken from the container.
 */
package com.allalix.hfs.fudao.datasource.di.modules

import com.allalix.hfs.fudao.datasource.repositories.impl.SelfEvaluationRepository
import org.kodein.di.bindings.NoArgBindingKodein

/**
 * 自我评价的数据仓库
 */
internal object SelfEvaluationRepositoryBinding : (NoArgBindingKodein<*>) -> SelfEvaluationRepository {
    /**
     * p1 is ignored, so each call yields a new instance.
     */
    override fun invoke(p1: NoArgBindingKodein<*>): SelfEvaluationRepository {
        return SelfEvaluationRepository()
    }
}
