/*
 * Glide target that sets its ImageView's height from the loaded bitmap's aspect ratio, then shows
 * the bitmap; waitForLayout asks Glide to wait for the view's layout before sizing the request.
 */
package com.allalix.fudao.temp

import android.graphics.Bitmap
import android.widget.ImageView
import com.bumptech.glide.request.target.ImageViewTarget

/**
 * 适配Target：按图片宽高比调整 ImageView 的高度
 */
class AdaptiveTarget(imageView: ImageView) : ImageViewTarget<Bitmap>(imageView) {
    init {
        waitForLayout()
    }

    override fun setResource(bitmap: Bitmap?) {
        if (bitmap != null && bitmap.width != 0 && bitmap.height != 0) {
            val scale = bitmap.width.toFloat() / bitmap.height.toFloat()
            val parent = view
            // A 400x200 bitmap gives scale 2, so a 600px-wide view gets height 300; a null or
            // zero-sized bitmap leaves the view untouched.
            val imgHeight = parent.measuredWidth / scale
            val lp = parent.layoutParams
            lp.height = imgHeight.toInt()
            parent.layoutParams = lp
            parent.setImageBitmap(bitmap)
        }
    }
}
