/*
 * Zips log files from a directory named after the app package on external storage, uploads the
 * archive and reports the result for a session. The public entry points choose a file-name filter
 * and call uploadFile. uploadFile chains zipLogFlowable, which runs createZipFile on the io
 * scheduler, into KSUploadFileHelper.uploadFileAndGetUrl. It then passes either the returned url
 * or an error text to YxFudao.clientLogApi, and each of its three subscriber branches invokes the
 * callback.
 */
package com.allalix.fudao.v4.util

import android.content.Context
import android.os.Environment
import com.allalix.fudao.v4.KSUploadFileHelper
import com.allalix.fudao.v4.YxFudao
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

object UploadAgoraLogUtil {

    /**
     * Only files whose names contain "agorasdk" are zipped.
     */
    fun uploadAgoraSdkLog(context: Context, sessionId: String, disposable: CompositeDisposable? = null, callback: (() -> Unit)? = null) {
        uploadFile(context.packageName, "agorasdk", sessionId, disposable, callback)
    }

    fun uploadAgoraRtmLog(context: Context, sessionId: String, disposable: CompositeDisposable? = null, callback: (() -> Unit)? = null) {
        uploadFile(context.packageName, "agorartm", sessionId, disposable, callback)
    }

    fun uploadAgoraLog(context: Context, sessionId: String, disposable: CompositeDisposable? = null, callback: (() -> Unit)? = null) {
        // A null filter makes the skip test in createZipFile false for every file, so the whole
        // directory is zipped.
        uploadFile(context.packageName, null, sessionId, disposable, callback)
    }

    @Throws(IOException::class)
    private fun createZipFile(packageName: String, filter: CharSequence? = ""): File {
        // The source is external storage plus a folder named exactly as packageName.
        val dir = File(File(Environment.getExternalStorageDirectory(), packageName).absolutePath)
        // 如果文件夹不存在抛异常
        if (!dir.exists()) {
            throw FileNotFoundException("log file is not exist")
        }
        // The archive sits beside the directory, not inside it. For a folder named pkg it is
        // pkg.zip in the same parent, so it is never listed among its own inputs.
        val output = File(File(dir.parent, dir.name + ".zip").absolutePath)
        // Any archive left from an earlier run is removed before a fresh empty one is created.
        if (output.exists()) {
            output.delete()
        }
        output.createNewFile()
        val fileOutputStream = FileOutputStream(output)
        val zipFileOutputStream = ZipOutputStream(fileOutputStream)
        try {
        if (dir.isDirectory) {
            val files = dir.listFiles()
            for (file in files) {
                // contains is case-sensitive. With filter "agorartm", "agorartm.log" is kept and
                // "agorasdk.log" is skipped. A null or empty filter keeps everything.
                if (filter?.isNotEmpty() == true && !file.name.contains(filter)) {
                    continue
                }
                if (YxFudao.isLoginEnabled) {
                    // debug trace message; it is built but not emitted
                    val message = "zip file ${file.name}"
                }
                val fileInputStream = FileInputStream(file)
                try {
                // Entries use the bare file name, so the archive is flat.
                zipFileOutputStream.putNextEntry(ZipEntry(file.name))
                // The file is copied in 102400-byte chunks until read returns -1.
                val bufSize = 100 * 1024
                val buf = ByteArray(bufSize)
                var len = fileInputStream.read(buf)
                while (len != -1) {
                    zipFileOutputStream.write(buf, 0, len)
                    len = fileInputStream.read(buf)
                }
                zipFileOutputStream.flush()
                } finally { fileInputStream.close() }
            }
        } else {
            // If the path is a plain file, that one file is archived under its own name and the
            // filter is ignored.
            val fileInputStream = FileInputStream(dir)
            try {
            zipFileOutputStream.putNextEntry(ZipEntry(dir.name))
            val bufSize = 100 * 1024
            val buf = ByteArray(bufSize)
            var len = fileInputStream.read(buf)
            while (len != -1) {
                zipFileOutputStream.write(buf, 0, len)
                len = fileInputStream.read(buf)
            }
            zipFileOutputStream.flush()
            } finally { fileInputStream.close() }
        }
        } finally { zipFileOutputStream.close() }
        return output
    }

    private fun uploadFile(packageName: String, filter: CharSequence?, sessionId: String, disposable: CompositeDisposable? = null, callback: (() -> Unit)? = null) {
        // The file is captured inside flatMap so the success handler can delete the archive
        // afterwards.
        var file: File? = null
        val subscription: Disposable = zipLogFlowable(packageName, filter)
                .flatMap {
                    file = it.second
                    if (it.first) {
                        KSUploadFileHelper.uploadFileAndGetUrl(it.second)
                    } else {
                        // A false flag becomes an error stream, so it reaches the error handler.
                        Flowable.error<String>(Throwable("压缩失败"))
                    }
                }.subscribe({
                    // A non-empty url deletes the archive and reports the url. An empty string
                    // reports a failure text and keeps the archive.
                    if (it.isNotEmpty()) {
                        file?.delete()
                        YxFudao.clientLogApi?.rtcLogFilePath(it, sessionId)
                        callback?.invoke()
                    } else {
                        YxFudao.clientLogApi?.rtcLogFilePath("上传失败", sessionId)
                        callback?.invoke()
                    }
                }, {
                    // Errors from zipping or uploading are reported as their toString in place of
                    // a path.
                    YxFudao.clientLogApi?.rtcLogFilePath(it.toString(), sessionId)
                    callback?.invoke()
                })
        // With a null composite, the subscription is not tracked by the caller.
        disposable?.add(subscription)
    }

    private fun zipLogFlowable(packageName: String, filter: CharSequence? = ""): Flowable<Pair<Boolean, File>> {
        // subscribeOn moves this zipping off the caller's thread. It emits one pair and then
        // completes.
        return Flowable.create<Pair<Boolean, File>>({
            try {
                val output = createZipFile(packageName, filter)
                if (output == null) {
                    it.onError(Exception("zip file is null"))
                } else {
                    it.onNext(Pair(true, output))
                    it.onComplete()
                }
            } catch (e: Exception) {
                // The wrapper message includes the original exception's text.
                it.onError(Exception("zip file error: $e"))
            }
        }, BackpressureStrategy.DROP).subscribeOn(Schedulers.io())
    }
}
