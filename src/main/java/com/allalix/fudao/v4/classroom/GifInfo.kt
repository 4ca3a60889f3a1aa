/*
 * Holds a GIF's url, its text and the sender's id.
 */
package com.allalix.fudao.v4.classroom

data class GifInfo(val url: String, val text: String, val senderId: String)
