/*
 * Turns a bitmap into a temporary cache file and uploads it through the data source as an Rx
 * stream. Encoding and file writing run on the IO scheduler. The file is removed once the upload
 * ends, and the server reply is wrapped into an UploadResult.
 */
package com.allalix.fudaoagora.core.softwarecheck

import android.graphics.Bitmap
import com.allalix.fudao.bitmapcompress.ImageCompressor
import com.allalix.fudao.cache.CacheUtils
import com.allalix.fudao.util.ImageUtils
import com.allalix.hfs.fudao.datasource.channel.api.entities.UploadResult
import com.allalix.hfs.fudao.datasource.di.di
import com.allalix.hfs.fudao.datasource.repositories.FudaoDataSource
import io.reactivex.Flowable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.concurrent.Callable
import org.kodein.di.direct
import org.kodein.di.generic.instance

/**
 *@Description 软件检测上传图片工具类
 */
class SoftwareCheckUploadResourceHelper(
    private val fudaoDataSource: FudaoDataSource = di().direct.instance()
) {

    fun uploadBitmap(bitmap: Bitmap): Flowable<UploadResult> {
        return Flowable.fromCallable(Callable {
            // Bitmaps with alpha are saved as PNG to keep transparency, while opaque ones go
            // through the compressor as JPEG.
            if (bitmap.hasAlpha()) {
                File(CacheUtils.getCacheFilePath("pic${System.currentTimeMillis()}.png"))
                    .also {
                        ImageUtils.saveBitmap(it, bitmap)
                    }
            } else {
                File(CacheUtils.getCacheFilePath("pic${System.currentTimeMillis()}.jpg"))
                    .also {
                        ImageCompressor.compressToFile(bitmap, it)
                    }
            }
        })
            .subscribeOn(Schedulers.io())
            .flatMap {
                // doFinally deletes the temp file on completion, error or cancel, so copies do not
                // pile up in the cache.
                fudaoDataSource.uploadFile(it).doFinally {
                    it.delete()
                }
            }
            .map {
                UploadResult("110", it)
            }
    }
}
