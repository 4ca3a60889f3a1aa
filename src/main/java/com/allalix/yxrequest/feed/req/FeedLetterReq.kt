/*
 * Serializable data holder that carries a column id, a title and content text.
 */
package com.allalix.yxrequest.feed.req

import java.io.Serializable

data class FeedLetterReq (
        val columnId: String,

        val content: String,

        val title: String
) : Serializable
