/*
 * Adds a url string to a DrawImage whose draw type is always LOCAL.
 */
package com.allalix.fudao.palette.v4_newui

import android.graphics.Bitmap
import android.graphics.Rect

class DrawImageURL(val url: String, bitmap: Bitmap?, rect: Rect, isCanBeErase: Boolean = false, format: Bitmap.CompressFormat = Bitmap.CompressFormat.JPEG) : DrawImage(bitmap, rect,DrawImage.DrawType.LOCAL,isCanBeErase, format) {

}
