/*
 * Turns a picture, given as a URL or a bitmap, into an UploadResult that pairs a picture id with
 * its URL. A bitmap is first written to a cache file on the IO scheduler and uploaded with
 * fudaoDataSource.uploadFile, which yields the URL. The URL is then registered for lessonKey
 * through post2 with source 4, and the id is read from the response by getId. When mock is true,
 * post2 is skipped and the id "110" is used instead.
 */
package com.allalix.fudaoagora.core.fudao

import android.graphics.Bitmap
import com.allalix.fudao.bitmapcompress.ImageCompressor
import com.allalix.fudao.cache.CacheUtils
import com.allalix.fudao.util.ImageUtils
import com.allalix.hfs.fudao.datasource.channel.api.entities.UploadResult
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HfsResult
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.PostPictureResult
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.PictureInfo
import com.allalix.hfs.fudao.datasource.di.appKodein
import com.allalix.hfs.fudao.datasource.repositories.FudaoDataSource
import io.reactivex.Flowable
import io.reactivex.schedulers.Schedulers
import java.io.File
import org.kodein.di.direct
import org.kodein.di.generic.instance

/**
 * If no data source is passed, it is taken from the app's Kodein container.
 */
class UploadUsedResourceHelper(
        private val mock: Boolean,
        private val lessonKey: String,
        private val fudaoDataSource: FudaoDataSource = appKodein().direct.instance()) {


    fun uploadUrl(url: String): Flowable<UploadResult> {
        // In mock mode the picture is not registered and the fixed id "110" is returned
        return if (mock) {
            Flowable.just(UploadResult("110", url))
        } else {
            fudaoDataSource.post2(lessonKey, PictureInfo(source = 4, imageUrl = url))
                    .getId().map {
                        UploadResult(it, url)
                    }
        }

    }


    fun uploadBitmap(bitmap: Bitmap): Flowable<UploadResult> {

        val upload = Flowable
                .fromCallable {
                    // PNG keeps the alpha channel that JPEG lacks, so only opaque bitmaps go
                    // through ImageCompressor to a .jpg file.
                    if (bitmap.hasAlpha()) {
                        val file = File(CacheUtils.getCacheFilePath("pic${System.currentTimeMillis()}.png"))
                        ImageUtils.saveBitmap(file, bitmap)
                        file
                    } else {
                        val file = File(CacheUtils.getCacheFilePath("pic${System.currentTimeMillis()}.jpg"))
                        ImageCompressor.instance.compressToFile(bitmap, file)
                        file
                    }
                }.subscribeOn(Schedulers.io())
                .flatMap { file ->
                    (fudaoDataSource.uploadFile(file).doOnTerminate {
                        // The temp file is deleted when the upload completes or fails.
                        file.delete()
                    })
                }
        // Mock mode still writes and uploads the file; it only skips the post2 registration.
        return if (mock) {
            upload.map { UploadResult("110", it) }
        } else {
            upload.flatMap { url ->
                fudaoDataSource.post2(lessonKey, PictureInfo(source = 4, imageUrl = url))
                        .getId().map {
                            UploadResult(it, url)
                        }
            }
        }

    }


    /**
     * If a response carries no data, the !! throws, and the error ends the returned Flowable.
     */
    private fun Flowable<HfsResult<PostPictureResult>>.getId(): Flowable<String> = map { it.data!!.id }

}
