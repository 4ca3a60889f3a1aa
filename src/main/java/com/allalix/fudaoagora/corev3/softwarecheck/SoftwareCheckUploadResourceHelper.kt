/*
 * Uploads a bitmap by first writing it to a cache file and then sending that file through
 * FudaoDataSource. Encoding and writing run on the IO scheduler. Each upload result is wrapped in
 * an UploadResult. The file is deleted whether the upload succeeds, fails or is cancelled.
 */
package com.allalix.fudaoagora.corev3.softwarecheck

import android.graphics.Bitmap
import com.allalix.fudao.common.bitmapcompress.ImageCompressor
import com.allalix.fudao.common.cache.CacheUtils
import com.allalix.fudaoutil.util.ImageUtils
import com.allalix.hfs.fudao.datasource.channel.api.entities.UploadResult
import com.allalix.hfs.fudao.datasource.di.di
import com.allalix.hfs.fudao.datasource.repositories.FudaoDataSource
import io.reactivex.Flowable
import io.reactivex.functions.Action
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.concurrent.Callable
import org.kodein.di.direct
import org.kodein.di.generic.instance

class SoftwareCheckUploadResourceHelper(
    private val fudaoDataSource: FudaoDataSource = di().direct.instance()
) {

    fun uploadBitmap(bitmap: Bitmap): Flowable<UploadResult> {
        return Flowable
            .fromCallable(Callable {
                // Bitmaps with an alpha channel are saved as PNG so transparency is kept. Opaque
                // ones are compressed to JPEG.
                val file = if (bitmap.hasAlpha()) {
                    val file =
                        File(CacheUtils.ensureFile("pic" + System.currentTimeMillis() + ".png"))
                    ImageUtils.saveBitmapAsPng(file, bitmap)
                    file
                } else {
                    val file =
                        File(CacheUtils.ensureFile("pic" + System.currentTimeMillis() + ".jpg"))
                    ImageCompressor.compressToFile(bitmap, file)
                    file
                }
                return@Callable file
            })
            .subscribeOn(Schedulers.io())
            .flatMap {
                // doFinally deletes the file once the upload stream completes, fails or is
                // cancelled.
                fudaoDataSource.uploadFile(it).doFinally(Action { it.delete() })
            }
            .map { UploadResult("110", it) }
    }
}
