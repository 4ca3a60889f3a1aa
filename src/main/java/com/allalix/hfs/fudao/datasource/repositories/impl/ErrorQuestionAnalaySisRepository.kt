/*
 * Wraps the mistakes service for mistake analysis: one call changes a mistake's status and the
 * other loads its analysis, each passing the service's Flowable through the shared result helpers
 * without keeping any state.
 */
package com.allalix.hfs.fudao.datasource.repositories.impl

import com.allalix.hfs.fudao.datasource.channel.api_v1.MistakesService
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.ErrorQuestionAnalaySisEntity
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HfsResult
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.MistakeStatus
import com.allalix.hfs.fudao.datasource.di.kodeinConfig
import com.allalix.hfs.fudao.datasource.filterLoadMore
import com.allalix.hfs.fudao.datasource.filterMap
import com.allalix.hfs.fudao.datasource.repositories.ErrorQuestionAnalaySisDataSource

import io.reactivex.Flowable

import org.kodein.di.direct
import org.kodein.di.generic.instance

class ErrorQuestionAnalaySisRepository(private val mistakesService: MistakesService = kodeinConfig.direct.instance())
    :
        ErrorQuestionAnalaySisDataSource {
    override fun updateMistakeStatus(mistakeId: String, status: MistakeStatus): Flowable<HfsResult<Any>> {
        // As in practice submission, a null payload is swapped for a plain Any(), so subscribers
        // always get non-null data from a status update.
        return filterMap(mistakesService.updateMistakeStatus(mistakeId, status), false) {
            it.data = it.data ?: Any()
        }
    }

    override fun getErrorQuestionAnalysis(mistakeId: String): Flowable<HfsResult<ErrorQuestionAnalaySisEntity>> {
        return filterLoadMore(mistakesService.getMistakeAnalysis(mistakeId))
    }

}
