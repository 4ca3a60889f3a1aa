/*
 * Zips a log file or folder under external storage on an IO thread, uploads the archive through
 * KSUploadFileHelper, and reports the outcome through YxFudao.clientLogApi under the lesson id.
 * The folder or file is named after the app's package. The three public entry points differ only
 * in the entry-name filter: "agorasdk", "agorartm", or null for every file. Zipping emits one
 * pair, and the upload turns it into a URL string. The subscriber reports that URL, or a failure
 * text, and calls the success callback in every case, including errors.
 */
package com.allalix.fudao.util

import android.content.Context
import android.os.Environment
import android.util.Log
import com.allalix.fudao.KSUploadFileHelper
import com.allalix.fudao.YxFudao
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

object UploadAgoraLogUtil {
    fun uploadAgoraSdkLog(context: Context, sessionId: String, disposable: CompositeDisposable? = null, success: (() -> Unit)? = null) {
        uploadFile(context.packageName, "agorasdk", sessionId, disposable, success)
    }

    fun uploadAgoraRtmLog(context: Context, sessionId: String, disposable: CompositeDisposable? = null, success: (() -> Unit)? = null) {
        uploadFile(context.packageName, "agorartm", sessionId, disposable, success)
    }

    fun uploadAllLogs(context: Context, sessionId: String, disposable: CompositeDisposable? = null, success: (() -> Unit)? = null) {
        uploadFile(context.packageName, null, sessionId, disposable, success)
    }


    /**
     * fileName is the package name, resolved under the external storage root by zipLogFile. A null
     * filter keeps all entries.
     */
    private fun uploadFile(fileName: String, filter: CharSequence?, lessonId: String, disposable: CompositeDisposable? = null, success: (() -> Unit)? = null) {
        var tempFile: File? = null
        // The upload stream yields only the URL, so the zip file is captured here so that the
        // subscriber can delete it afterwards.
        val disposable2 = zip(fileName, filter).flatMap {
            tempFile = it.second
            if (it.first) {
                //上传压缩文件
                KSUploadFileHelper.uploadFileAndGetUrl(it.second)
            } else {
                Flowable.error(Throwable("压缩失败"))
            }
        }.subscribe({
            // An empty URL counts as a failed upload; the zip is then kept on disk.
            if (it.isNotEmpty()) {
                //删除
                tempFile?.delete()
                //上报文件 url
                YxFudao.clientLogApi?.reportLog(it, lessonId)
                success?.invoke()
            } else {
                //失败提示
                YxFudao.clientLogApi?.reportLog("上传失败", lessonId)
                success?.invoke()
            }
        }, {
            // Reaches here with the wrapped text from zip, such as a missing log folder or an IO
            // error, or with any upload error.
            YxFudao.clientLogApi?.reportLog(it.toString(), lessonId)
            success?.invoke()
        })
        // Without a container, the subscription is not tracked and runs until it ends on its own.
        disposable?.add(disposable2)
    }

    private fun zip(
            fileName: String,
            filter: CharSequence? = ""
    ): Flowable<Pair<Boolean, File>> {
        // Emits at most one item; there is no observeOn, so only the zipping is pinned to the IO
        // scheduler.
        return Flowable.create<Pair<Boolean, File>>({ emitter ->
            try {
                val file = zipLogFile(fileName, filter)
                if (file == null) {
                    emitter.onError(Exception("zip file is null"))
                } else {
                    emitter.onNext(Pair(true, file))
                    emitter.onComplete()
                }
            } catch (e: Exception) {
                // Exceptions are folded into a message string, which the subscriber reports as
                // text.
                emitter.onError(Exception("zip file error: $e"))
            }
        }, BackpressureStrategy.DROP).subscribeOn(Schedulers.io())
    }


    /**
     * For example, package "com.example.app" reads root/com.example.app and writes
     * root/com.example.app.zip beside it, replacing any earlier archive.
     */
    private fun zipLogFile(fileName: String, filter: CharSequence? = ""): File {
        val root = Environment.getExternalStorageDirectory()
        val f = File(root, fileName)
        if (!f.exists()) {
            throw FileNotFoundException("log file is not exist")
        }
        val zip = File(f.parent, f.name + ".zip")
        if (zip.exists()) {
            zip.delete()
        }
        zip.createNewFile()

        ZipOutputStream(FileOutputStream(zip)).use { outputStream ->
        if (f.isDirectory) {
            // Only direct children are listed, and each becomes a flat entry named after the file.
            f.listFiles().forEach {
                // Plain substring match: filter "agorasdk" keeps "agorasdk.log" and skips
                // "agorartm.log". A null or empty filter keeps everything.
                if (filter != null && filter.isNotEmpty() && !it.name.contains(filter)) {
                    return@forEach
                }
                if (YxFudao.debugMode) {
                    Log.i("fudao-sdk", "zip file ${it.name}")
                }
                FileInputStream(it).use { inputStream ->
                outputStream.putNextEntry(ZipEntry(it.name))

                // Copies the entry in 100 KB chunks until read returns -1.
                val buffer = ByteArray(100 * 1024)
                var bytesRead = inputStream.read(buffer)
                while (bytesRead != -1) {
                    outputStream.write(buffer, 0, bytesRead)
                    bytesRead = inputStream.read(buffer)
                }
                outputStream.flush()
                }
            }
        } else {
            FileInputStream(f).use { inputStream ->
            outputStream.putNextEntry(ZipEntry(f.name))

            val buffer = ByteArray(100 * 1024)
            var bytesRead = inputStream.read(buffer)
            while (bytesRead != -1) {
                outputStream.write(buffer, 0, bytesRead)
                bytesRead = inputStream.read(buffer)
            }
            outputStream.flush()
            }
        }
        }
        return zip
    }
}
