/*
 * Carries a bitmap and its drawing options as palette range data; the default rect covers the
 * whole bitmap, so passing a null bitmap without a rect throws.
 */
package com.allalix.fudao.palette.v3

import android.graphics.Bitmap
import android.graphics.Rect

/**
 * profile: 绘制图片
 */
open class DrawImage @JvmOverloads constructor(val bitmap: Bitmap?,
                                               val rect: Rect = Rect(0, 0, bitmap!!.width, bitmap.height),
                                               val type: DrawType = DrawType.BOTH,
                                               val isCanBeErase: Boolean = false,
                                               val format: Bitmap.CompressFormat = Bitmap.CompressFormat.JPEG,
                                               val isAbsoluteRect: Boolean = false) : RangeData(Range()) {
    /**
     * DrawImageURL fixes this to LOCAL, while the default here is BOTH.
     */
    enum class DrawType {
        LOCAL,
        REMOTE,
        BOTH
    }
}
