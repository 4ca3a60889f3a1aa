/*
 * Converts bitmaps to and from base64 text and loads bitmaps from app resources at their stored
 * pixel size. loadBitmap and decodeBase64Bitmap first pass their input through stripBase64Prefix,
 * so text with or without a "base64," header decodes the same way. loadBitmap alone keeps decoded
 * bitmaps in a shared LruCache, which it creates on its first call together with the cache limit
 * stored in maxCacheSize.
 */
package com.allalix.fudao.widget.slider.utils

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

object ImageUtil {

    /**
     * Cache limit in KB; 0 means not yet computed, and it is set only once, on the first
     * loadBitmap call.
     */
    private var maxCacheSize: Int = 0

    /**
     * Null until the first loadBitmap call; keys are the base64 text after prefix removal, so one
     * image with or without a header shares one entry.
     */
    private var bitmapCache: LruCache<String, Bitmap>? = null

    /**
     * 将bitmap转成base64字符串
     */
    fun bitmapToBase64(bitmap: Bitmap): String {
        // Stays empty if compress or the stream throws an IOException, so callers get "" rather
        // than an exception.
        var result = ""
        var baos: ByteArrayOutputStream? = null
        try {
            baos = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos)
            baos!!.flush()
            baos!!.close()
            val bitmapBytes: ByteArray = baos!!.toByteArray()
            // Base64.DEFAULT breaks the output into lines, so the string contains newline
            // characters.
            result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT)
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
        return result
    }

    fun loadBitmap(string: String): Bitmap? {
        val base64Data = stripBase64Prefix(string)
        if (maxCacheSize == 0) {
            // 用最大运行内存（KB）的1/8来存储图片
            maxCacheSize = (Runtime.getRuntime().maxMemory() / 1024 / 8).toInt()
        }
        if (bitmapCache == null) {
            bitmapCache = object : LruCache<String, Bitmap>(maxCacheSize) {
                // Weighs entries in KB to match maxCacheSize; a 1000x1000 ARGB_8888 bitmap is
                // 4000000 bytes, or 3906 KB, and any bitmap under 1024 bytes weighs 0.
                override fun sizeOf(key: String?, value: Bitmap?): Int {
                    return byteSizeInKb(key, value)
                }

                protected fun byteSizeInKb(key: String?, value: Bitmap?): Int {
                    return value!!.byteCount / 1024
                }
            }
        }
        // On a cache hit, decoding is skipped and the cached bitmap is returned.
        var bitmap: Bitmap? = bitmapCache!!.get(base64Data)
        var `is`: InputStream? = null
        try {
            if (null == bitmap) {
                //将base64的图片解码
                val bytes = Base64.decode(base64Data, Base64.DEFAULT)
                val options = BitmapFactory.Options()
                //解码用的临时缓冲区
                val tempStorage = ByteArray(5 * 1024 * 1024)
                options.inTempStorage = tempStorage
                `is` = ByteArrayInputStream(bytes)
                val bitSoftRef = //创建软引用
                        SoftReference<Bitmap>(BitmapFactory.decodeStream(`is`, null, options))
                // The bitmap is read back at once, so the soft reference never has a chance to be
                // cleared by the collector; if decoding returned null, the bitmap!! below throws,
                // the catch handles it, and null is returned.
                bitmap = bitSoftRef.get()
                bitSoftRef.clear()
                bitmapCache!!.put(base64Data, bitmap!!)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                `is`?.close()
                // 垃圾回收
                System.gc()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return bitmap
    }

    /**
     * Decodes without caching, so each call does a full decode; it returns null when the text is
     * not valid base64 or the bytes are not an image.
     */
    fun decodeBase64Bitmap(string: String): Bitmap? {
        val base64Data = stripBase64Prefix(string)
        var bitmap: Bitmap? = null
        try {
            //将base64的图片解码
            val bytes = Base64.decode(base64Data, Base64.DEFAULT)
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return bitmap
    }

    //base64加载的bitmap，可以根据这种方式去除base64相关头部字符
    private fun stripBase64Prefix(base64: String): String {
        // Example: for "data:image/png;base64,AAAA", start is 15 and index is 22, so the first 22
        // characters are removed.
        val start = base64.indexOf("base64,")
        if (start < 0) return base64
        val index = start + "base64,".length
        val removePart = base64.substring(0, index)
        // replace removes every occurrence of the header text, not just the leading one.
        return base64.replace(removePart, "")
    }

    fun loadResourceBitmap(context: Context, resId: Int): Bitmap {
        val opts = BitmapFactory.Options()
        val value = TypedValue()
        // Opening the raw resource fills value with the resource's density; the stream is only
        // needed for that and is closed at once.
        context.resources.openRawResource(resId, value).close()
        opts.inTargetDensity = value.density
        // With scaling off, the bitmap keeps the pixel size stored in the resource file instead of
        // being resized for the screen.
        opts.inScaled = false
        return BitmapFactory.decodeResource(context.resources, resId, opts)
    }
}
