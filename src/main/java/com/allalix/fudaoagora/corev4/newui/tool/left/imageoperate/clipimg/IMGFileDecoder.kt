/*
 * Decodes the file at a uri's path into a bitmap; a uri without a path gives null.
 */
package com.allalix.fudaoagora.corev4.newui.tool.left.imageoperate.clipimg

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri

class IMGFileDecoder(private val uri: Uri) {
    fun decode(options: BitmapFactory.Options?): Bitmap? = uri.path?.let { BitmapFactory.decodeFile(it, options) }
}
