/*
 * Turns an image URL or an in-memory bitmap into an UploadResult that pairs a picture id with its
 * URL. For a bitmap, it writes a cache file on the IO scheduler, uploads that file, deletes it
 * once the upload stream ends, and then uses the returned URL. Outside debug mode, each URL is
 * posted as a type-4 picture record under lessonKey, and the id comes from that response. In debug
 * mode the record is skipped and the id is always "110".
 */
package com.allalix.fudaoagora.corev4.fudao

import android.graphics.Bitmap
import com.allalix.fudao.common.bitmapcompress.ImageCompressor
import com.allalix.fudao.common.cache.CacheUtils
import com.allalix.fudaoutil.util.ImageUtils
import com.allalix.hfs.fudao.datasource.channel.api.entities.UploadResult
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HfsResult
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.PostPictureResult
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.PictureInfo
import com.allalix.hfs.fudao.datasource.di.kodein
import com.allalix.hfs.fudao.datasource.repositories.FudaoDataSource
import io.reactivex.Flowable
import io.reactivex.schedulers.Schedulers
import org.kodein.di.direct
import org.kodein.di.generic.instance
import java.io.File

/**
 * @Description: 上传图片需要调用的接口
 *
 */
class UploadUsedResourceHelper(private val isDebug: Boolean, private val lessonKey: String,
                               private val fudaoDataSource: FudaoDataSource
                               = kodein().direct.instance()) {

    /**
     * 调试模式下不提交记录，直接返回固定id
     */
    fun uploadUrl(url: String): Flowable<UploadResult> {
        return if (isDebug) {
            Flowable.just(UploadResult("110", url))
        } else {
            getId(fudaoDataSource.postPicture(lessonKey, PictureInfo(type = 4, url = url)))
                    .map { UploadResult(it, url) }
        }
    }

    fun uploadBitmap(bitmap: Bitmap): Flowable<UploadResult> {
        val file = Flowable.fromCallable {
            // Bitmaps with an alpha channel are saved as PNG so transparency is kept; all others
            // go through ImageCompressor into a JPEG file.
            if (bitmap.hasAlpha()) {
                val file = File(CacheUtils.ensureFile("pic${System.currentTimeMillis()}.png"))
                ImageUtils.saveBitmapAsPng(file, bitmap)
                file
            } else {
                val file = File(CacheUtils.ensureFile("pic${System.currentTimeMillis()}.jpg"))
                ImageCompressor.compressToFile(bitmap, file)
                file
            }
        }
                .subscribeOn(Schedulers.io())
        val upload = file.flatMap {
            fudaoDataSource.uploadFile(it)
                    .doFinally {
                        // The temporary file is deleted whether the upload completes, fails or is
                        // cancelled.
                        it.delete()
                    }
        }
        return if (isDebug) {
            // Debug mode still uploads the file for real; only the postPicture call is skipped.
            upload.map { UploadResult("110", it) }
        } else {
            upload.flatMap { url ->
                getId(fudaoDataSource.postPicture(lessonKey, PictureInfo(type = 4, url = url)))
                        .map { UploadResult(it, url) }
            }
        }
    }

    private fun getId(flowable: Flowable<HfsResult<PostPictureResult>>): Flowable<String> {
        // If the response has null data, the !! throws and the error reaches subscribers through
        // the Flowable.
        return flowable.map { it.data!!.id }
    }
}
