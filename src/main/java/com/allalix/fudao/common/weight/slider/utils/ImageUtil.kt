/*
 * Converts bitmaps to and from Base64 text, and loads resource bitmaps at their own density.
 * Decoding first strips everything up to and including "base64,". loadBitmap also keeps decoded
 * bitmaps in an LRU cache keyed by the stripped string. That cache is shared object state, built
 * on the first loadBitmap call and sized in kilobytes to an eighth of the heap limit.
 */
package com.allalix.fudao.common.weight.slider.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import android.util.LruCache
import android.util.TypedValue

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.lang.ref.SoftReference

/**
 * 处理有关Base64相关的工具类
 */
object ImageUtil {
    /**
     * 缓存
     */
    private var memoryCache: LruCache<String, Bitmap>? = null

    /**
     * 缓存的最大Size
     */
    private var cacheSize = 0

    /**
     * 去掉base64的前缀
     */
    private fun stripBase64Prefix(string: String): String {
        val start = string.indexOf("base64,")
        // Without the marker the string is returned unchanged.
        if (start < 0) return string
        val index = start + "base64,".length
        val prefix = string.substring(0, index)
        // replace removes every occurrence of the prefix text, not only the leading one where it
        // is known to occur.
        return string.replace(prefix, "")
    }

    /**
     * 将图片转换成Base64编码的字符串
     */
    fun encodeBitmap(bitmap: Bitmap): String {
        var baos: ByteArrayOutputStream? = null
        try {
            baos = ByteArrayOutputStream()
            // Quality 100 JPEG output, so any transparency in the bitmap is not kept.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos)
            baos!!.flush()
            baos!!.close()
            val bitmapBytes = baos!!.toByteArray()
            return Base64.encodeToString(bitmapBytes, Base64.DEFAULT)
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                if (baos != null) {
                    baos!!.flush()
                    baos!!.close()
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }
        // Reached only after an IOException was caught above.
        return ""
    }

    /**
     * 将Base64编码转换为图片
     */
    fun decodeBitmap(string: String): Bitmap? {
        val base64 = stripBase64Prefix(string)
        var bitmap: Bitmap? = null
        try {
            val bitmapArray = Base64.decode(base64, Base64.DEFAULT)
            // decodeByteArray yields null for bytes it cannot decode; malformed Base64 throws and
            // is caught, so the result is also null.
            bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.size)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return bitmap
    }

    /**
     * 将Base64编码转换为图片，结果放入缓存
     */
    fun loadBitmap(string: String): Bitmap? {
        var `is`: InputStream? = null
        var b: Bitmap? = null
        val base64 = stripBase64Prefix(string)
        // Both the size and the cache are created once, on the first call, and reused by later
        // calls.
        if (cacheSize == 0) {
            // Use 1/8th of the available memory for this memory cache, in kilobytes.
            cacheSize = (Runtime.getRuntime().maxMemory() / 1024 / 8).toInt()
        }
        if (memoryCache == null) {
            memoryCache = object : LruCache<String, Bitmap>(cacheSize) {
                // Counts kilobytes to match cacheSize: a 100x100 ARGB_8888 bitmap of 40000 bytes
                // counts as 39.
                override fun sizeOf(key: String, bitmap: Bitmap): Int {
                    // The cache size will be measured in kilobytes rather than
                    // number of items.
                    return bitmap.byteCount / 1024
                }
            }
        }
        try {
            // 先从缓存中取
            if (memoryCache != null && memoryCache!!.get(base64) != null) {
                return memoryCache!!.get(base64)
            }
            val bitmapArray = Base64.decode(base64, Base64.DEFAULT)
            val options = BitmapFactory.Options()
            // Each uncached call hands the decoder a fresh 5 MB scratch buffer.
            options.inTempStorage = ByteArray(5 * 1024 * 1024)
            `is` = ByteArrayInputStream(bitmapArray)
            val softRef = SoftReference<Bitmap>(BitmapFactory.decodeStream(`is`, null, options))
            b = softRef.get()
            softRef.clear()

            if (memoryCache != null)
            // Cache the image
                memoryCache!!.put(base64, b)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                if (`is` != null)
                    `is`!!.close()
                // free the memory
                System.gc()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        // Null when decoding failed or an exception was caught.
        return b
    }

    /**
     * Load a Bitmap from a resource directory. By default bitmaps are
     * rescaled for the display density of the device but we do not want that.
     * So this method takes the denisty directly from the resource.
     */
    fun loadResourceBitmap(context: Context, id: Int): Bitmap {
        val options = BitmapFactory.Options()
        val value = TypedValue()
        // Opening the raw resource fills value with the density of the folder the resource came
        // from; the stream itself is closed at once.
        context.getResources().openRawResource(id, value).close()
        options.inTargetDensity = value.density
        // Turning off scaling keeps the bitmap at the resource's own density instead of the
        // screen's.
        options.inScaled = false
        return BitmapFactory.decodeResource(context.getResources(), id, options)
    }
}
