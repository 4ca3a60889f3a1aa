/*
 * Declares how a details view receives, returns, hides and shows a possibly null Content.
 */
package com.allalix.fudaoagora.corev4.fudao.courseware.qdview

import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.Content

/**
 * 提问/解答的详情
 */

interface QuestionDetailsView {
    fun setContent(content: Content?)
    fun getContent(): Content?

    fun hide()                  // 隐藏
    fun show3()
}
