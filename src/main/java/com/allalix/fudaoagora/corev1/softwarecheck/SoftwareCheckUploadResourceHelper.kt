/*
 * Uploads a bitmap as an image file: the bitmap is written to a timestamped cache file on the IO
 * scheduler and handed to the data source's upload, and the temporary file is deleted once that
 * upload stream ends.
 */
package com.allalix.fudaoagora.corev1.softwarecheck

import android.graphics.Bitmap
import com.allalix.fudao.bitmapcompress.ImageCompressor
import com.allalix.fudao.cache.CacheUtils
import com.allalix.fudao.util.ImageUtils
import com.allalix.hfs.fudao.datasource.channel.api.entities.UploadResult
import com.allalix.hfs.fudao.datasource.di.appKodein
import com.allalix.hfs.fudao.datasource.repositories.FudaoDataSource
import io.reactivex.Flowable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.concurrent.Callable
import org.kodein.di.direct
import org.kodein.di.generic.instance

/**
 * 请求上传资源
 */
class SoftwareCheckUploadResourceHelper(
        private val fudaoDataSource: FudaoDataSource = appKodein().direct.instance()
) {



    fun uploadBitmap(bitmap: Bitmap): Flowable<UploadResult> {
        return Flowable.fromCallable(Callable {
            val imageFile =
                    when {
                        // Bitmaps with an alpha channel are saved as .png, and all others go
                        // through the compressor into a .jpg, so the extension matches the writer
                        // used.
                        bitmap.hasAlpha() -> {
                            File(CacheUtils.getCachePath("pic" + System.currentTimeMillis()+".png"))
                                    .also {
                                        ImageUtils.saveBitmap(it, bitmap)
                                    }
                        }
                        else -> {
                            File(CacheUtils.getCachePath("pic" + System.currentTimeMillis()+".jpg"))
                                    .also {
                                        ImageCompressor.compressToFile(bitmap, it)
                                    }
                        }
                    }
            return@Callable imageFile
        })
                .subscribeOn(Schedulers.io())
                .flatMap {
                    fudaoDataSource.uploadFile(it).doFinally {
                        // doFinally deletes the cache file on completion, error or cancellation;
                        // it here is the file, because the action takes no argument.
                        it.delete()
                    }
                }
                .map {
                    // Each upload emission is wrapped with the fixed first argument "110".
                    UploadResult("110",it)
                }
    }

}
