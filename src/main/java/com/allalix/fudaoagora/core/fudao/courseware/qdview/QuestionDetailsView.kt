/*
 * Contract for a view that holds an optional question detail, can show an empty state, and can be
 * dismissed.
 */
package com.allalix.fudaoagora.core.fudao.courseware.qdview

import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.QuestionDetailV2

interface QuestionDetailsView {
    fun getQuestionDetail(): QuestionDetailV2?
    fun setQuestionDetail(value: QuestionDetailV2?)
    fun showNoData()
    fun dismissDetail()
}
