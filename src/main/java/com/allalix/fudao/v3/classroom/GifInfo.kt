/*
 * Immutable holder pairing a GIF's URL with its text and sender ID.
 */
package com.allalix.fudao.v3.classroom

data class GifInfo(val url: String,
                   val text: String,
                   val senderId: String)
