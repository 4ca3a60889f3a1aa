/*
 * Turns a picture URL or an in-memory bitmap into an UploadResult that pairs a server picture id
 * with its URL. A bitmap is first written to a cache file on the io scheduler and uploaded through
 * uploadFile to obtain a URL. The URL is then registered with postPicture under lessonKey, and
 * extractId pulls the id from that response. When isDebug is set, postPicture is skipped and the
 * fixed id "110" is paired with the URL instead.
 */
package com.allalix.fudaoagora.corev3.fudao

import android.graphics.Bitmap
import com.allalix.fudao.common.bitmapcompress.ImageCompressor
import com.allalix.fudao.common.cache.CacheUtils
import com.allalix.fudaoutil.util.ImageUtils
import com.allalix.hfs.fudao.datasource.channel.api.entities.UploadResult
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HfsResult
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.PostPictureResult
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.PictureInfo
import com.allalix.hfs.fudao.datasource.di.fudaoKodein
import com.allalix.hfs.fudao.datasource.repositories.FudaoDataSource
import io.reactivex.Flowable
import io.reactivex.schedulers.Schedulers
import java.io.File
import org.kodein.di.TT
import org.kodein.di.TypeReference
import org.kodein.di.direct

class UploadUsedResourceHelper(
        private val isDebug: Boolean,
        private val lessonKey: String,
        private val fudaoDataSource: FudaoDataSource
            = fudaoKodein().direct.dkodein.Instance(TT(object : TypeReference<FudaoDataSource>() {}), null)
) {


    fun uploadUrl(url: String): Flowable<UploadResult> {
        if (isDebug) {
            return Flowable.just(UploadResult("110", url))
        }
        // The URL is posted unchanged and echoed back, so the result always carries the caller's
        // URL.
        return extractId(fudaoDataSource.postPicture(lessonKey, PictureInfo(pictureFrom = 4, url = url)))
                .map { UploadResult(it, url) }
    }

    fun uploadBitmap(bitmap: Bitmap): Flowable<UploadResult> {
        val uploadFile = Flowable
                .fromCallable<File> {
                    // Bitmaps with alpha are saved as PNG so transparency is kept, and all others
                    // are compressed to JPEG; the millisecond timestamp gives each cache file its
                    // name.
                    if (bitmap.hasAlpha()) {
                        File(CacheUtils.ensureFile("pic${System.currentTimeMillis()}.png")).also { ImageUtils.saveBitmapAsPng(it, bitmap) }
                    } else {
                        File(CacheUtils.ensureFile("pic${System.currentTimeMillis()}.jpg")).also { ImageCompressor.compressToFile(bitmap, it) }
                    }
                }
                .subscribeOn(Schedulers.io())
                .flatMap { fudaoDataSource.uploadFile(it).doFinally { it.delete() } }


        if (isDebug) {
            return uploadFile.map { UploadResult("110", it) }
        }
        return uploadFile
                .flatMap { url ->
                    extractId(fudaoDataSource.postPicture(lessonKey, PictureInfo(pictureFrom = 4, url = url)))
                            .map { UploadResult(it, url) }
                }
    }

    private fun extractId(picEntity: Flowable<HfsResult<PostPictureResult>>): Flowable<String> {
        // The !! makes a response with null data raise a NullPointerException, which reaches
        // subscribers as an error.
        return picEntity.map { it.data!!.id }

    }
}
