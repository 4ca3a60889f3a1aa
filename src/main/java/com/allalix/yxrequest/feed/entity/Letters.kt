/*
 * Pairs a list of LetterItem rows with a separate Int total; both are Serializable.
 */
package com.allalix.yxrequest.feed.entity

import java.io.Serializable

data class Letters(
    val rows: List<LetterItem>,
    val total: Int
): Serializable
