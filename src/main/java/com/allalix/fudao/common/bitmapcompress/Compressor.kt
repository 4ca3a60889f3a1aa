/*
 * Declares the image compression operations: initialising with the application, shrinking a bitmap
 * in memory, writing compressed output to a file or directory, and decoding from a path.
 */
package com.allalix.fudao.common.bitmapcompress

import android.app.Application
import android.graphics.Bitmap

import java.io.File

/**
 * Desc: 压缩工具
 */
interface Compressor {

  fun init(contextApp: Application)

  /**
   * 压缩到宽高为指定size
   */
  fun compress(srcBitmap: Bitmap): Bitmap

  fun compressToDir(srcFile: File, desDir: String): File

  fun compressToFileSized(srcBitmap: Bitmap, desFile: File): Boolean

  fun compressToFile(srcBitmap: Bitmap, desFile: File): Boolean

  fun decodeFromPath(filePath: String): Bitmap?
}
