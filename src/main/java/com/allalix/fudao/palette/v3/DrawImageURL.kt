package com.allalix.fudao.palette.v3

import android.graphics.Bitmap
import android.graphics.Rect

/**
 * profile : 加载图片
 */
class DrawImageURL(val url: String,
                   bitmap: Bitmap?,
                   rect: Rect,
                   isCanBeErase: Boolean = false,
                   format: Bitmap.CompressFormat = Bitmap.CompressFormat.JPEG)
    :DrawImage(bitmap, rect, DrawImage.DrawType.LOCAL, isCanBeErase, format)
