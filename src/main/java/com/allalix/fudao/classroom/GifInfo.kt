/*
 * Holds a GIF's url, its text and the id of its sender.
 */
package com.allalix.fudao.classroom

data class GifInfo(
    val url: String,
    val text: String,
    val senderId: String
)
