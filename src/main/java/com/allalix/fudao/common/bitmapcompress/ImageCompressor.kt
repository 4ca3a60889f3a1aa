/*
 * Forwards image work to a single lazily created TinyCompresser. For the two file-writing calls,
 * it saves the uncompressed bitmap as PNG when compression reports failure.
 */
package com.allalix.fudao.common.bitmapcompress

import android.app.Application
import android.graphics.Bitmap

import com.allalix.fudaoutil.util.ImageUtils

import java.io.File

/**
 * Desc:图片压缩工具类
 */
object ImageCompressor {
  private val compressor: Compressor by lazy {
    TinyCompresser()
  }

  fun init(context: Application) = compressor.init(context)

  fun compressToFile(srcBitmap: Bitmap, destFile: File) {
    if (!compressor.compressToFile(srcBitmap, destFile)) {
      ImageUtils.saveBitmapAsPng(destFile, srcBitmap)
    }
  }

  fun compressToFileSized(srcBitmap: Bitmap, destFile: File) {
    if (!compressor.compressToFileSized(srcBitmap, destFile)) {
      ImageUtils.saveBitmapAsPng(destFile, srcBitmap)
    }
  }

  fun compress(srcBitmap: Bitmap): Bitmap {
    return compressor.compress(srcBitmap)
  }

  /**
   * The empty default makes TinyCompresser pass a null directory to Tiny, leaving the output
   * location to the library.
   */
  fun compressToDir(file: File, desDir: String = ""): File {
    return compressor.compressToDir(file, desDir)
  }
}
