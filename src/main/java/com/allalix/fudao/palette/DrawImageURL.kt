/*
 * Describes an image tied to a URL that is always drawn as LOCAL; unlike DrawImage, its rect must
 * be passed in.
 */
package com.allalix.fudao.palette

import android.graphics.Bitmap
import android.graphics.Rect

class DrawImageURL(val url: String,
                   bitmap: Bitmap?,
                   rect: Rect,
                   selected: Boolean = false,
                   format: Bitmap.CompressFormat = Bitmap.CompressFormat.JPEG) :
        DrawImage(bitmap, rect, type = DrawType.LOCAL, isSelected = selected, format = format)
