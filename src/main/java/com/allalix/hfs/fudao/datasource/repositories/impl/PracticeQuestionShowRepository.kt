/*
 * Fetches one practice's question display data by id from the practices service and passes the
 * response through filterLoadMore.
 */
package com.allalix.hfs.fudao.datasource.repositories.impl

import com.allalix.hfs.fudao.datasource.channel.api_v1.PracticesService
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HfsResult
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.PracticeShowQuestionEntity
import com.allalix.hfs.fudao.datasource.di.kodeinConfig
import com.allalix.hfs.fudao.datasource.filterLoadMore
import com.allalix.hfs.fudao.datasource.repositories.PracticeShowQuestionDataSource

import io.reactivex.Flowable

import org.kodein.di.direct
import org.kodein.di.generic.instance

/**
 * By default the service is resolved from kodeinConfig, but callers may pass their own instance.
 */
class PracticeQuestionShowRepository(private val practicesService: PracticesService = kodeinConfig.direct.instance()) : PracticeShowQuestionDataSource {

    override fun getPracticeShowQuestion(id: String): Flowable<HfsResult<PracticeShowQuestionEntity>> = practicesService.getPracticeInfo(id).filterLoadMore()
}
