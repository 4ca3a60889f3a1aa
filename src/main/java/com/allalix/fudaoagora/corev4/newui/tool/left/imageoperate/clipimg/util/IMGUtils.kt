package com.allalix.fudaoagora.corev4.newui.tool.left.imageoperate.clipimg.util

object IMGUtils {
    /** The largest power of two not above [rawSampleSize] (decoders round the sample size down to one). */
    @JvmStatic
    fun inSampleSize(rawSampleSize: Int): Int = if (rawSampleSize <= 1) 1 else Integer.highestOneBit(rawSampleSize)
}
