/*
 * Implements Compressor on top of the Tiny library, building a fresh options object per call and
 * running each compression synchronously on the calling thread. init should run before compress:
 * it initialises Tiny with the application and lowers maxSize to the screen's longer side, which
 * compress then uses as the target height. Failures are absorbed. The file methods return Tiny's
 * success flag, while compress and compressToDir hand back their input.
 */
package com.allalix.fudao.common.bitmapcompress

import android.app.Application
import android.content.res.Resources
import android.graphics.Bitmap
import android.text.TextUtils

import com.zxy.tiny.Tiny

import java.io.File

import kotlin.math.max
import kotlin.math.min

class TinyCompresser : Compressor {

  /**
   * Upper bound in pixels; init lowers it to the screen's longer side. Example: 1080x2340 gives
   * 2340, 1440x3200 keeps 2560.
   */
  var maxSize = 2560

  override fun compressToFile(srcBitmap: Bitmap, desFile: File): Boolean {
    val options = Tiny.FileCompressOptions()
    options.outfile = desFile.absolutePath
    return Tiny.getInstance()
        .source(srcBitmap)
        .asFile()
        .withOptions(options)
        .compressSync().success
  }

  override fun init(context: Application) {
    Tiny.getInstance().init(context)
    val displayMetrics = Resources.getSystem().displayMetrics
    maxSize = min(max(displayMetrics.widthPixels, displayMetrics.heightPixels), maxSize)
  }

  override fun compress(srcBitmap: Bitmap): Bitmap {
    val options = Tiny.BitmapCompressOptions()
    options.height = maxSize
    val result = Tiny.getInstance()
        .source(srcBitmap)
        .asBitmap()
        .withOptions(options)
        .compressSync()
    return result.bitmap ?: srcBitmap
  }

  override fun compressToFileSized(srcBitmap: Bitmap, desFile: File): Boolean {
    val options = Tiny.FileCompressOptions()
    options.outfile = desFile.absolutePath
    // Unlike compressToFile, this sets a size target of 512 and keeps sampling.
    options.size = 512F
    options.isKeepSampling = true
    return Tiny.getInstance()
        .source(srcBitmap)
        .asFile()
        .withOptions(options)
        .compressSync().success
  }

  override fun compressToDir(srcfile: File, desDir: String): File {
    val options = Tiny.FileCompressOptions()
    // An empty string becomes null, so Tiny chooses the directory itself.
    options.compressDirectory = if (desDir.isEmpty()) null else desDir
    options.size = 512F
    val result = Tiny.getInstance()
        .source(srcfile)
        .asFile()
        .withOptions(options)
        .compressSync()
    // A reported success without an output path still counts as failure and returns the source
    // file.
    return if (result.success && !TextUtils.isEmpty(result.outfile)) {
      File(result.outfile)
    } else {
      srcfile
    }
  }

  /**
   * Uses default options, so this decodes through Tiny with no size target and returns whatever
   * bitmap Tiny yields, possibly null.
   */
  override fun decodeFromPath(filePath: String): Bitmap? {
    val options = Tiny.BitmapCompressOptions()
    return Tiny.getInstance()
        .source(filePath)
        .asBitmap()
        .withOptions(options)
        .compressSync().bitmap
  }

}
