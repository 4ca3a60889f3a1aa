/*
 * Contract for a view that holds an optional QuestionDetailV2 and can refresh itself or hide its
 * content.
 */
package com.allalix.fudaoagora.corev1.fudao.courseware.qdview

import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.QuestionDetailV2

interface QuestionDetailsView {

    var questionDetail: QuestionDetailV2?

    fun refresh()

    fun hideContent()

}
