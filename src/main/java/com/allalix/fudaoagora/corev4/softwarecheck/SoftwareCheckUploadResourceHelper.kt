/*
 * Uploads a bitmap by writing it to a temporary cache file on the IO scheduler, sending that file
 * through FudaoDataSource and deleting it once the upload stream ends; images with alpha are kept
 * as PNG, others are compressed to JPEG.
 */
package com.allalix.fudaoagora.corev4.softwarecheck

import android.graphics.Bitmap
import com.allalix.fudao.common.bitmapcompress.ImageCompressor
import com.allalix.fudao.common.cache.CacheUtils
import com.allalix.fudaoutil.util.ImageUtils
import com.allalix.hfs.fudao.datasource.channel.api.entities.UploadResult
import com.allalix.hfs.fudao.datasource.di.kodein
import com.allalix.hfs.fudao.datasource.repositories.FudaoDataSource
import io.reactivex.Flowable
import io.reactivex.functions.Action
import io.reactivex.schedulers.Schedulers
import java.io.File
import org.kodein.di.direct
import org.kodein.di.generic.instance

class SoftwareCheckUploadResourceHelper(
        private val fudaoDataSource: FudaoDataSource = kodein().direct.instance<FudaoDataSource>()
) {

    fun uploadBitmap(bitmap: Bitmap): Flowable<UploadResult> {
        return Flowable.fromCallable {
            val file: File
            if (bitmap.hasAlpha()) {
                // The file name carries the current time in milliseconds to tell files apart.
                file = File(CacheUtils.ensureFile("pic${System.currentTimeMillis()}.png"))
                ImageUtils.saveBitmapAsPng(file, bitmap)
            } else {
                file = File(CacheUtils.ensureFile("pic${System.currentTimeMillis()}.jpg"))
                ImageCompressor.compressToFile(bitmap, file)
            }
            file
        }.subscribeOn(Schedulers.io()).flatMap {
            // doFinally deletes the file on completion, error or cancellation alike.
            fudaoDataSource.uploadFile(it).doFinally(Action {
                it.delete()
            })
        }.map {
            UploadResult("110", it)
        }
    }
}
