/*
 * Turns lesson images into UploadResult streams. A URL is posted as picture info for lessonKey. A
 * Bitmap is first written to a temporary cache file, uploaded through uploadImg to get a URL, and
 * then posted the same way. With skipUpload, the post is replaced by a fixed "110" id, but a
 * bitmap is still uploaded.
 */
package com.allalix.fudaoagora.corev1.fudao

import android.graphics.Bitmap
import com.allalix.fudao.bitmapcompress.ImageCompressor
import com.allalix.fudao.cache.CacheUtils
import com.allalix.fudao.util.ImageUtils
import com.allalix.hfs.fudao.datasource.channel.api.entities.UploadResult
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HfsResult
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.PostPictureResult
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.PictureInfo
import com.allalix.hfs.fudao.datasource.di.kodeinConfig
import com.allalix.hfs.fudao.datasource.repositories.FudaoDataSource
import io.reactivex.Flowable
import io.reactivex.schedulers.Schedulers
import java.io.File
import org.kodein.di.direct
import org.kodein.di.generic.instance

class UploadUsedResourceHelper(private val skipUpload: Boolean, private val lessonKey: String,
                               private val fudaoDataSource: FudaoDataSource = kodeinConfig.direct.instance()) {

    fun uploadUrl(url: String): Flowable<UploadResult> {
        // With skipUpload the result is emitted at once and fudaoDataSource is never called.
        if (skipUpload) {
            return Flowable.just(UploadResult("110", url))
        } else {
            return fudaoDataSource.postPictureInfo(lessonKey, PictureInfo(source = 4, url = url))
                    .getId()
                    .map { UploadResult(it, url) }
        }
    }

    fun uploadBitmap(bitmap: Bitmap): Flowable<UploadResult> {
        // Bitmaps with alpha are kept as PNG, the rest are compressed to JPG before upload
        val upload = Flowable.fromCallable {
            if (bitmap.hasAlpha()) {
                File(CacheUtils.get("pic${System.currentTimeMillis()}.png")).apply {
                    ImageUtils.saveToFile(this, bitmap)
                }
            } else {
                File(CacheUtils.get("pic${System.currentTimeMillis()}.jpg")).apply {
                    ImageCompressor.compressToJpgFile(bitmap, this)
                }
            }
        }
                .subscribeOn(Schedulers.io())
                .flatMap { file ->
                    fudaoDataSource.uploadImg(file).doFinally {
                        // doFinally runs on success, error or cancellation, so the temporary file
                        // is removed however the upload ends.
                        file.delete()
                    }
                }
        if (skipUpload) {
            // Here "it" is the uploaded image URL, so only the picture-info post is skipped.
            return upload.map { UploadResult("110", it) }
        } else {
            return upload
                    .flatMap { url ->
                        fudaoDataSource.postPictureInfo(lessonKey, PictureInfo(source = 4, url = url))
                                .getId()
                                .map { UploadResult(it, url) }
                    }
        }
    }

    private fun Flowable<HfsResult<PostPictureResult>>.getId(): Flowable<String> {
        // If a response has null data, !! throws inside map, and the stream ends with that error
        // instead of an id.
        return this.map { it.data!!.id }
    }
}
