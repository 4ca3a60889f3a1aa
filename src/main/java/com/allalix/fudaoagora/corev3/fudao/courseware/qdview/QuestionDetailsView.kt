/*
 * Contract for a view that shows a question task, toggled by show and hide and filled from
 * content.
 */
package com.allalix.fudaoagora.corev3.fudao.courseware.qdview

import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.Content

/**
 * 题目任务view
 */
interface QuestionDetailsView {

    fun show()

    fun hide()

    var content: Content?
}
