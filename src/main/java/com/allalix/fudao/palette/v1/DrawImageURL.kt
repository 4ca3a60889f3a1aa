/*
 * Pairs a url string with image data, always passing DrawType.LOCAL to DrawImage and keeping its
 * recycled flag false.
 */
package com.allalix.fudao.palette.v1

import android.graphics.Bitmap
import android.graphics.Rect

class DrawImageURL(val url: String,
                   bitmap: Bitmap?,
                   rect: Rect,
                   clipped: Boolean = false,
                   format: Bitmap.CompressFormat = Bitmap.CompressFormat.JPEG)
    : DrawImage(bitmap, rect, DrawType.LOCAL, clipped, format)
