/*
 * Holds one feed letter's title, content, string ids and Long ctime as a Serializable value.
 */
package com.allalix.yxrequest.feed.entity

import java.io.Serializable

data class LetterItem(
    val columndId: String,
    val content: String,
    val ctime: Long,
    val id: String,
    val resourceId: String,
    val title: String
): Serializable
