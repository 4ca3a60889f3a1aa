/*
 * Compresses a whiteboard operations file on an IO thread, uploads the result through
 * KSUploadFileHelper to get a URL, then posts that URL to WhiteboardService with a channel id
 * taken from the file name. A ".ops" file is zipped beside itself first, and any other file is
 * sent as is. On a zero response code the local files are deleted and success is reported. A
 * non-zero code or any error in the chain is reported as a failure. uploadOpsFiles scans the cache
 * "ops" folder and feeds each file older than a day into uploadFile.
 */
package com.allalix.fudao.v1.classroom

import android.util.Log
import com.allalix.fudao.v1.KSUploadFileHelper
import com.allalix.fudao.v1.RtApiUmengEvent
import com.allalix.fudao.v1.YxFudao
import com.allalix.fudao.v1.api.WhiteboardService
import com.allalix.fudao.v1.api.createService
import com.allalix.fudao.v1.api.entity.ChannelReq
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

object BackupHelper {
    /**
     * The Retrofit-style service is built on first access to `service`, which happens when the
     * first chain reaches postChannel.
     */
    private val serviceLazy = lazy { createService(service = WhiteboardService::class.java) }
    private val service by serviceLazy

    /**
     * Each call subscribes a separate chain and adds it to compositeDisposable, so the caller
     * cancels pending uploads by disposing that container.
     */
    fun uploadFile(file: File, compositeDisposable: CompositeDisposable) {
        // 上传文件
        zipAsFlowable(file)
                .flatMap { (finished, zipFile) ->
                    if (finished) {
                        if (YxFudao.isDebugMode()) {
                            Log.i("fudao-sdk", "CollectBoardOpsTask uploadKSFailure zipFile success")
                        }
                        KSUploadFileHelper.uploadFileAndGetUrl(zipFile)
                    } else {
                        if (YxFudao.isDebugMode()) {
                            Log.i("fudao-sdk", "CollectBoardOpsTask uploadKSFailure zipFile failure")
                        }
                        Flowable.error(Throwable("压缩失败"))
                    }
                }
                .flatMap {
                    if (YxFudao.isDebugMode()) {
                        Log.i("fudao-sdk", "CollectBoardOpsTask uploadKSFailure uploadFile success url == $it")
                    }
                    // The channel id is the text before the first underscore of the name, e.g.
                    // "123_a.ops" gives 123. A non-numeric prefix makes toInt throw inside
                    // flatMap, which reaches the error callback and reports -2.
                    service.postChannel(ChannelReq(file.name.split("_")[0].toInt(), it))
                }
                .subscribe({
                    RtApiUmengEvent.trackEvent("rt_api_whiteboard_channel", it.code)
                    if (it.code == 0) {
                        if (YxFudao.isDebugMode()) {
                            Log.i("fudao-sdk", "CollectBoardOpsTask postUrl success")
                        }
                        // For a ".ops" input, the zip that was uploaded sits next to it and is
                        // removed too. A non-".ops" file is itself the uploaded archive.
                        file.delete()
                        if (file.name.endsWith(".ops")) {
                            File(file.parent, file.name + ".zip").delete()
                        }
                        YxFudao.getClientLogApi()?.reportOpsUploadSuccess()
                    } else {
                        if (YxFudao.isDebugMode()) {
                            Log.i("fudao-sdk", "CollectBoardOpsTask postUrl code == ${it.code} , msg == ${it.msg}")
                        }
                        YxFudao.getClientLogApi()?.reportOpsUploadFailure(it.code)
                    }
                }, {
                    if (YxFudao.isDebugMode()) {
                        Log.i("fudao-sdk", "CollectBoardOpsTask postUrl msg == ${it.message}")
                    }
                    // -2 stands for any failure in zipping, uploading, posting or parsing, as
                    // distinct from a server code.
                    YxFudao.getClientLogApi()?.reportOpsUploadFailure(-2)
                })
                .addTo(compositeDisposable)
    }

    private fun zipAsFlowable(file: File): Flowable<Pair<Boolean, File>> {
        return Flowable.create<Pair<Boolean, File>>({
            try {
                // Only names ending in ".ops" are compressed, so a ".ops.zip" left from an earlier
                // failed post is re-uploaded without zipping again.
                val finalFile = if (file.name.endsWith(".ops")) zip2(file) else file
                if (finalFile == null) {
                    it.onError(Exception("zip file is null"))
                } else {
                    it.onNext(true to finalFile!!)
                    it.onComplete()
                }
            } catch (e: Exception) {
                it.onError(Exception("zip file error: $e"))
            }
        }, BackpressureStrategy.DROP)
                .subscribeOn(Schedulers.io())
    }

    private fun zip2(file: File): File {
        // The archive is named by appending ".zip", e.g. "12_a.ops" becomes "12_a.ops.zip", and an
        // existing one is deleted so it is rewritten.
        val zipFile = File(file.parent, "${file.name}.zip")
        if (zipFile.exists()) {
            zipFile.delete()
        }
        zipFile.createNewFile()
        FileInputStream(file).use { fileReader ->
            ZipOutputStream(FileOutputStream(zipFile)).use { zipOutputStream ->
                val zipEntry = ZipEntry(file.name)
                zipOutputStream.putNextEntry(zipEntry)

                // The file is copied in chunks of up to 102400 bytes until read returns -1.
                val chars = ByteArray(102400)
                var len = fileReader.read(chars)
                while (len != -1) {
                    zipOutputStream.write(chars, 0, len)
                    len = fileReader.read(chars)
                }
                zipOutputStream.flush()
            }
        }
        // The source is deleted only after both streams close. If zipping throws, the original
        // stays and the exception goes to zipAsFlowable's catch.
        file.delete()
        return zipFile
    }

    fun uploadOpsFiles(compositeDisposable: CompositeDisposable) {
        val opsDirectory = File(YxFudao.getConfig().getCacheDir(), "ops")
        if (opsDirectory.exists()) {
            opsDirectory.listFiles().forEach {
                // Files modified within the last 24 hours are skipped on this pass.
                if (it.exists() && isOlderThanOneDay(it)) {
                    uploadFile(file = it, compositeDisposable = compositeDisposable)
                }
            }
        }
    }

    /**
     * 86_400_000 ms is 24 × 60 × 60 × 1000, so the file must be more than one day old.
     */
    private fun isOlderThanOneDay(file: File): Boolean =
            System.currentTimeMillis() - file.lastModified() > 86_400_000
}
