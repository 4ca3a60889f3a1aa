/*
 * Glide downsampling that scales by width alone: the factor is requestedWidth / sourceWidth, so a
 * request of 1080 for a 540-wide source gives 2. For screenshots narrower than requested it
 * returns 1, so they keep their own size.
 */
package com.allalix.fudaoutil.util

import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy

class FitSizeBaseWidth(private val isScreenShort: Boolean) : DownsampleStrategy() {
    override fun getSampleSizeRounding(sourceWidth: Int, sourceHeight: Int, requestedWidth: Int, requestedHeight: Int): SampleSizeRounding {
        return DownsampleStrategy.SampleSizeRounding.QUALITY
    }

    override fun getScaleFactor(sourceWidth: Int, sourceHeight: Int, requestedWidth: Int, requestedHeight: Int): Float {
        return if (isScreenShort && sourceWidth < requestedWidth) {
            1f
        } else {
            val v = requestedWidth.toFloat() / sourceWidth.toFloat()
            v
        }
    }

}
