/*
 * Uploads whiteboard operation files. A .ops file is first zipped beside itself and the original
 * is deleted, while any other file is sent as it is. The file then goes to KSUploadFileHelper for
 * a URL, and service.channel reports that URL with a channel number read from the file name.
 * Zipping runs on the io scheduler, and each subscription is added to the caller's
 * CompositeDisposable, so clearing that container cancels pending uploads. uploadPendingOps
 * rescans the cache ops directory and re-uploads files that have not been modified for over a day.
 */
package com.allalix.fudao.v4.classroom

import com.allalix.fudao.v4.KSUploadFileHelper
import com.allalix.fudao.v4.RtApiUmengEvent
import com.allalix.fudao.v4.YxFudao
import com.allalix.fudao.v4.api.WhiteboardService
import com.allalix.fudao.v4.api.createService
import com.allalix.fudao.v4.api.entity.ChannelReq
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
    private val serviceLazy = lazy { createService(sClass = WhiteboardService::class.java) }
    private val service by serviceLazy

    /**
     * 上报文件 或者 压缩后上报文件
     */
    private fun zip(file: File): Flowable<Pair<Boolean, File>> {
        // Zipping runs inside Flowable.create on Schedulers.io. It emits one pair of true and the
        // file to upload, or an error wrapping any exception thrown while zipping.
        return Flowable.create<Pair<Boolean, File>>(
            {
                try {
                    val zipFile =
                        if (file.name.endsWith(".ops")) zipFile(file) else file
                    if (zipFile != null) {
                        it.onNext(Pair(true, zipFile))
                        it.onComplete()
                    } else {
                        it.onError(Exception("zip file is null"))
                    }
                } catch (e: Exception) {
                    it.onError(Exception("zip file error: $e"))
                }

            }, BackpressureStrategy.DROP
        ).subscribeOn(Schedulers.io())
    }

    /**
     * 对文件进行压缩
     */
    private fun zipFile(file: File): File {
        // The output is the name plus .zip in the same directory, e.g. 12_abc.ops becomes
        // 12_abc.ops.zip. A leftover from an earlier run is deleted and recreated empty.
        val gzFile = File(file.parent, file.name + ".zip")
        if (gzFile.exists()) {
            gzFile.delete()
        }
        gzFile.createNewFile()
        FileInputStream(file).use { fis ->
            ZipOutputStream(FileOutputStream(gzFile)).use { gzip ->

                gzip.putNextEntry(ZipEntry(file.name))
                val DEFAULT_BUFFER_SIZE = 1024 * 100 // In bytes
                val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
                // read returns the number of bytes filled, up to 102400, or -1 at the end of the
                // stream, which ends the copy loop.
                var offset = fis.read(buffer)

                while (offset != -1) {
                    gzip.write(buffer, 0, offset)
                    offset = fis.read(buffer)
                }

                gzip.flush()
            }
        }
        // The source is deleted only after use has closed both streams, so an exception while
        // zipping leaves the original in place.
        file.delete()
        return gzFile
    }


    fun uploadFile(file: File, compositeDisposable: CompositeDisposable) {

        //上报 zip 文件到 ks
        val disposable = zip(file)
            .flatMap {
                if (it.first) {
                    YxFudao.isLoginEnabled
                    KSUploadFileHelper.uploadFileAndGetUrl(it.second)
                } else {
                    YxFudao.isLoginEnabled
                    Flowable.error(Throwable("压缩失败"))
                }
            }//上报请求到服务器
            .flatMap {
                if (YxFudao.isLoginEnabled) {
                    Unit
                }
                //服务器通知 推送文件
                val split: List<String> = file.name.split("_")
                service.channel(ChannelReq(split[0].toInt(), it))
            }//接口请求完成
            .subscribe({ response ->

                RtApiUmengEvent.report("rt_api_whiteboard_channel", response.code)

                // Code 0 means the server accepted the upload, so the file and, for .ops, its zip
                // are deleted. Any other code leaves the files on disk.
                if (response.code == 0) {
                    YxFudao.isLoginEnabled
                    //删除文件
                    file.delete()
                    if (file.name.endsWith(".ops")) {
                        File(file.parent, file.name + ".zip").delete()
                    }
                    YxFudao.clientLogApi?.drawBoardDataUploadSuccess()

                } else {
                    if (YxFudao.isLoginEnabled) {
                        Unit
                    }
                    YxFudao.clientLogApi?.drawBoardDataUploadFailure(response.code)
                }
            }) {
                if (YxFudao.isLoginEnabled) {
                    Unit
                }
                // -2 marks a failure with no server code, such as a zip, upload, network or
                // file-name error.
                YxFudao.clientLogApi?.drawBoardDataUploadFailure(-2)
            }
        disposable.addTo(compositeDisposable)
    }


    fun uploadPendingOps(compositeDisposable: CompositeDisposable) {
        val opsDir = File(YxFudao.config.cacheDir, "ops")
        if (opsDir.exists()) {
            // Only files last modified more than 24 hours ago are sent, e.g. 86400001 ms ago
            // qualifies and exactly 86400000 ms does not.
            opsDir.listFiles().forEach {
                if (it.exists() && it.isOlderThanOneDay()) {
                    uploadFile(it, compositeDisposable)
                }
            }
        }
    }

    private fun File.isOlderThanOneDay() =
        System.currentTimeMillis() - lastModified() > 1000 * 60 * 60 * 24
}
