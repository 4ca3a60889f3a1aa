/*
 * Uploads whiteboard op files. Each file is zipped on the IO scheduler when its name ends in .ops,
 * uploaded with KSUploadFileHelper to get a URL, and that URL is posted to
 * WhiteboardService.channel with an id parsed from the file name. A zero response code removes the
 * local copies. Any other code or error leaves them for uploadPendingOps, which resubmits files in
 * the ops cache directory that are more than a day old. Each pipeline's Disposable goes into the
 * caller's CompositeDisposable, so disposing it cancels uploads still in flight.
 */
package com.allalix.fudao.v3.classroom

import com.allalix.fudao.v3.KSUploadFileHelper
import com.allalix.fudao.v3.RtApiUmengEvent
import com.allalix.fudao.v3.YxFudao
import com.allalix.fudao.v3.api.WhiteboardService
import com.allalix.fudao.v3.api.createService
import com.allalix.fudao.v3.api.entity.ChannelReq
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableOnSubscribe
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

object BackupHelper {

    private val service: WhiteboardService by lazy { createService(clazz = WhiteboardService::class.java) }

    /**
     * Emits one Pair(true, file) and completes, or emits an error that wraps any exception from
     * zipping.
     */
    private fun zipFlowable(file: File) = Flowable.create<Pair<Boolean, File>>(FlowableOnSubscribe {
        //压缩文件
        try {
            // Only .ops files are compressed; any other file, including an earlier .ops.zip,
            // passes through unchanged.
            val resultFile = if (file.name.endsWith(".ops")) zipFile(file) else file
            if (resultFile == null) {
                it.onError(Exception("zip file is null"))
            } else {
                it.onNext(Pair(true, resultFile))
                it.onComplete()
            }
        } catch (e: Exception) {
            it.onError(Exception("zip file error: $e"))
        }
    }, BackpressureStrategy.DROP).subscribeOn(Schedulers.io())

    private fun zipFile(file: File): File? {
        // The archive sits beside its source, so a.ops becomes a.ops.zip in the same directory.
        val zipFile = File(file.parent, file.name + ".zip")
        if (zipFile.exists()) {
            zipFile.delete()
        }
        zipFile.createNewFile()

        FileInputStream(file).use { fis ->
            ZipOutputStream(FileOutputStream(zipFile)).use { zos ->
                zos.putNextEntry(ZipEntry(file.name))

                // Copies in 100 KiB chunks until read returns -1 at end of file.
                val buffer = ByteArray(1024 * 100)
                var len = fis.read(buffer)
                while (len != -1) {
                    zos.write(buffer, 0, len)
                    len = fis.read(buffer)
                }

                zos.flush()
            }
        }

        // Runs only after use has closed both streams. From here on only the zip holds the ops, so
        // a failed upload leaves just a.ops.zip, which the next uploadPendingOps uploads without
        // zipping it again.
        file.delete()//删除没压缩的文件

        return zipFile
    }

    fun uploadFile(file: File, compositeDisposable: CompositeDisposable) {
        val disposable = zipFlowable(file)
                .flatMap(Function {
                    if (it.first) {
                        YxFudao.debugEnabled
                        KSUploadFileHelper.uploadFileAndGetUrl(it.second)
                    } else {
                        YxFudao.debugEnabled
                        Flowable.error<String>(Throwable("压缩失败"))
                    }
                })
                .flatMap(Function {
                    if (YxFudao.debugEnabled) {
                        val message = "CollectBoardOpsTask uploadKSFailure uploadFile success url == $it"
                    }
                    // The id is the text before the first underscore, so 42_ops.ops gives 42. A
                    // prefix that is not an integer throws here, and the failure ends in the error
                    // consumer.
                    val list = file.name.split("_")
                    service.channel(ChannelReq(list[0].toInt(), it))
                })
                .subscribe(Consumer {
                    RtApiUmengEvent.report("rt_api_whiteboard_channel", it.code)
                    // Only code 0 deletes the file and its zip. Other codes are logged and the
                    // file is kept.
                    if (it.code == 0) {
                        YxFudao.debugEnabled
                        file.delete()
                        if (file.name.endsWith(".ops")) {
                            // zipFile has already deleted the original .ops, so this removes the
                            // archive that was actually uploaded.
                            File(file.parent, file.name + ".zip").delete()
                        }
                        YxFudao.clientLogApi?.logClassEnterB0()
                    } else {
                        if (YxFudao.debugEnabled) {
                            val message = "CollectBoardOpsTask postUrl code == ${it.code} , msg == ${it.msg}"
                        }
                        YxFudao.clientLogApi?.logClassEnterACode(it.code)
                    }
                }, Consumer {
                    if (YxFudao.debugEnabled) {
                        val message = "CollectBoardOpsTask postUrl msg == ${it.message}"
                    }
                    // -2 marks a failure in zipping, uploading or posting, kept apart from codes
                    // the server returns.
                    YxFudao.clientLogApi?.logClassEnterACode(-2)
                })
        disposable.addTo(compositeDisposable)
    }

    fun uploadPendingOps(compositeDisposable: CompositeDisposable) {
        val dir = File(YxFudao.config.cacheDir, "ops")
        if (dir.exists()) {
            // Files modified within the last 24 hours are skipped, so one written an hour ago
            // waits for a later call.
            dir.listFiles()
                    .filter { it.exists() && it.isStale() }
                    .forEach {
                        uploadFile(it, compositeDisposable)
                    }
        }
    }

    // older than one day
    private fun File.isStale() = System.currentTimeMillis() - lastModified() > 86400000L
}
