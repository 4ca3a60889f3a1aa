/*
 * Zips whiteboard operation files, uploads them, and registers the returned URL with the
 * whiteboard service. `uploadFile` runs in a fixed order: it zips the file on the IO scheduler,
 * uploads it through `KSUploadFileHelper`, then calls `service.channel` with a channel id taken
 * from the file name. When the server code is 0 it deletes the local files and notifies
 * `clientLogApi`; any other code or a failure is reported as an error. `uploadPendingOps` re-sends
 * files older than a day, and every subscription goes into the caller's `CompositeDisposable`.
 */
package com.allalix.fudao.classroom

import android.util.Log
import com.allalix.fudao.KSUploadFileHelper
import com.allalix.fudao.RtApiUmengEvent
import com.allalix.fudao.YxFudao
import com.allalix.fudao.api.WhiteboardService
import com.allalix.fudao.api.createService
import com.allalix.fudao.api.entity.ChannelReq
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.zip.ZipOutputStream

object BackupHelper {
    /**
     * The service is created on first access through the delegate below, not when the object is
     * loaded.
     */
    private val serviceLazy = lazy { createService(clazz = WhiteboardService::class.java) }
    private val service by serviceLazy

    fun uploadFile(file: File, compositeDisposable: CompositeDisposable) {
        zip(file)
                .flatMap {
                    if (it.first) {
                        if (YxFudao.debugMode) {
                            Log.i("fudao-sdk", "CollectBoardOpsTask uploadKSFailure zipFile success")
                        }
                        // The upload emits the remote URL string that the next `flatMap` sends to
                        // the server.
                        KSUploadFileHelper.uploadFileAndGetUrl(it.second)
                    } else {
                        if (YxFudao.debugMode) {
                            Log.i("fudao-sdk", "CollectBoardOpsTask uploadKSFailure zipFile failure")
                        }
                        Flowable.error<String>(Throwable("压缩失败"))
                    }
                }
                .flatMap {
                    if (YxFudao.debugMode) {
                        Log.i("fudao-sdk", "CollectBoardOpsTask uploadKSFailure uploadFile success url == $it")
                    }
                    // The channel id is the text before the first underscore, so "123_a.ops" gives
                    // 123; a non-numeric prefix throws, and the error handler reports -2.
                    val cid = file.name.split("_")[0].toInt()
                    service.channel(ChannelReq(cid, it))
                }
                .subscribe({
                    // Every response code, success or not, is reported before branching on it.
                    RtApiUmengEvent.reportErrorCode("rt_api_whiteboard_channel", it.code)
                    if (it.code == 0) {
                        if (YxFudao.debugMode) {
                            Log.i("fudao-sdk", "CollectBoardOpsTask postUrl success")
                        }
                        file.delete()
                        // For .ops input, `zipFile` has already deleted the original, so the
                        // ".ops.zip" file next to it is what still needs removing.
                        if (file.name.endsWith(".ops")) {
                            File(file.parent, file.name + ".zip").delete()
                        }
                        YxFudao.clientLogApi?.onUploadSuccess()
                    } else {
                        if (YxFudao.debugMode) {
                            Log.i("fudao-sdk", "CollectBoardOpsTask postUrl code == ${it.code} , msg == ${it.msg}")
                        }
                        YxFudao.clientLogApi?.onUploadError(it.code)
                    }
                }, {
                    if (YxFudao.debugMode) {
                        Log.i("fudao-sdk", "CollectBoardOpsTask postUrl msg == ${it.message}")
                    }
                    // -2 covers any failure in the chain (zipping, uploading, id parsing or the
                    // request itself), as distinct from a server code.
                    YxFudao.clientLogApi?.onUploadError(-2)
                })
                .addTo(compositeDisposable)
    }

    /**
     * Only files ending in ".ops" are zipped; any other file, such as a leftover zip, is uploaded
     * unchanged. An exception thrown while zipping becomes `onError` carrying its text.
     */
    private fun zip(item: File): Flowable<Pair<Boolean, File>> {
        return Flowable.create<Pair<Boolean, File>>({
            try {
                val fileNeedUpload = if (item.name.endsWith(".ops")) {
                    zipFile(item)
                } else {
                    item
                }
                if (fileNeedUpload == null) {
                    it.onError(Exception("zip file is null"))
                } else {
                    it.onNext(Pair(true, fileNeedUpload))
                    it.onComplete()
                }
            } catch (e: Exception) {
                it.onError(Exception("zip file error: $e"))
            }
        }, BackpressureStrategy.DROP)
                .subscribeOn(Schedulers.io())
    }

    private fun zipFile(file: File): File? {
        // The archive sits beside the input with ".zip" appended, and any existing file of that
        // name is replaced.
        var target = File(file.parent, file.name + ".zip")
        if (target.exists())
            target.delete()
        target.createNewFile()

        FileInputStream(file).use { inputStream ->
            ZipOutputStream(FileOutputStream(target)).use { outputStream ->
                outputStream.putNextEntry(java.util.zip.ZipEntry(file.name))

                var len = 0
                val buffer = ByteArray(100 * 1024)
                while (len >= 0) {
                    len = inputStream.read(buffer)
                    if (len == -1)
                        break
                    outputStream.write(buffer, 0, len)
                }
                outputStream.flush()
                inputStream.close()
                outputStream.close()
            }
        }

        // The input is deleted once the archive is written, so only the .zip remains afterwards.
        file.delete()
        return target
    }

    /**
     * Files modified within the last day are skipped here.
     */
    fun uploadPendingOps(compositeDisposable: CompositeDisposable) {
        val dir = File(YxFudao.instance.dataDir, "ops")
        if (dir.exists()) {
            dir.listFiles().forEach { file ->
                if (file.exists()) {
                    if (isStale(file)) {
                        uploadFile(file, compositeDisposable)
                    }
                }
            }
        }
    }

    private fun isStale(file: File): Boolean {
        // 24 * 3600 * 1000 = 86,400,000 ms, which fits in an Int.
        return System.currentTimeMillis() - file.lastModified() > 24 * 3600 * 1000
    }

}
