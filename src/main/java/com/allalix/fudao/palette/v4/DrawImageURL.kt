package com.allalix.fudao.palette.v4

import android.graphics.Bitmap
import android.graphics.Rect

// 是否可以擦除是外面决定的，里面不做处理
class DrawImageURL(val url: String, bitmap: Bitmap?, rect: Rect,
    isCanBeErase: Boolean = false,
    format: Bitmap.CompressFormat = Bitmap.CompressFormat.JPEG)
  : DrawImage(bitmap, rect, DrawImage.DrawType.LOCAL, isCanBeErase, format, false)
