/*
 * Image data as url, url list or Bitmap, with exam and paper ids; every field has a default.
 */
package com.allalix.fudao.api.resource

import android.graphics.Bitmap

class ImageEvent(
        val url: String = "",
        val bitmap: Bitmap? = null,
        val fixWidth: Boolean = true,
        val urls: List<String> = emptyList(),
        val isUrl: Boolean = true,
        val examId: String = "",
        val paperId: String = ""
)
