/*
 * Zips the log folder or file found under external storage by the app's package name, keeping only
 * names that contain an optional filter, then uploads the archive and reports the resulting URL or
 * an error text against a session id. Each public entry point passes its own filter into
 * uploadZippedLogs. That method chains createZipFlowable, which runs createZipFile on the IO
 * scheduler, into KSUploadFileHelper.uploadFileAndGetUrl. The optional callback runs after the
 * report in the success, empty-result and error branches. The subscription joins the caller's
 * CompositeDisposable when one is given.
 */
package com.allalix.fudao.v1.util

import android.content.Context
import android.os.Environment
import android.util.Log
import com.allalix.fudao.v1.KSUploadFileHelper
import com.allalix.fudao.v1.YxFudao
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


    /**
     * @context: 用于获取包名，
     * @sessionId： 课程 id
     */

    fun uploadAgoraSdkLogs(context: Context, sessionId: String, disposable: CompositeDisposable? = null, function: (() -> Unit)? = null) {
        val packageName = context.packageName
        // Only files whose names contain "agorasdk" go into the archive.
        uploadZippedLogs(packageName, "agorasdk", sessionId, disposable, function)
    }

    fun uploadAgoraRtmLogs(context: Context, sessionId: String, disposable: CompositeDisposable? = null, function: (() -> Unit)? = null) {
        val packageName = context.packageName
        uploadZippedLogs(packageName, "agorartm", sessionId, disposable, function)
    }

    fun uploadLogs(context: Context, sessionId: String, disposable: CompositeDisposable? = null, function: (() -> Unit)? = null) {
        val packageName = context.packageName
        // A null filter puts every direct child of the log folder into the archive.
        uploadZippedLogs(packageName, null, sessionId, disposable, function)
    }


    private fun uploadZippedLogs(packageName: String, fileNameContain: CharSequence?, sessionId: String, disposable: CompositeDisposable? = null, function: (() -> Unit)? = null) {
        // Set inside flatMap so the success branch can delete the archive after upload; it stays
        // null if zipping fails before emitting.
        var zipFile: File? = null
        val d = createZipFlowable(packageName, fileNameContain)
                .flatMap { res ->
                    zipFile = res.second
                    if (res.first) {
                        KSUploadFileHelper.uploadFileAndGetUrl(res.second)
                    } else {
                        Flowable.error<String>(Throwable("压缩失败"))
                    }
                }
                .subscribe({
                    // An empty URL is reported as a failure text and leaves the archive on disk;
                    // only a non-empty result deletes it.
                    if (it.isNotEmpty()) {
                        zipFile?.delete()
                        YxFudao.clientLogApi?.reportUploadResult(it, sessionId)
                        function?.invoke()
                    } else {

                        YxFudao.clientLogApi?.reportUploadResult("上传失败", sessionId)
                        function?.invoke()
                    }
                }, {
                    // Errors from zipping or upload are reported as their toString in place of a
                    // URL.
                    YxFudao.clientLogApi?.reportUploadResult(it.toString(), sessionId)
                    function?.invoke()
                })

        // Without a disposable the subscription is not tracked, so the caller cannot cancel it.
        disposable?.add(d)
    }

    private fun createZipFlowable(packageName: String, fileNameContain: CharSequence? = ""): Flowable<Pair<Boolean, File>> {
        // Emits one success pair or an error; exceptions such as the missing-folder
        // FileNotFoundException are wrapped in a new Exception carrying their text.
        return Flowable.create<Pair<Boolean, File>>({
            try {
                val zipFile = createZipFile(packageName, fileNameContain)
                if (zipFile != null) {
                    it.onNext(Pair(true, zipFile))
                    it.onComplete()
                } else {
                    it.onError(Exception("zip file is null"))
                }
            } catch (e: Exception) {
                it.onError(
                        Exception("zip file error: $e")
                )
            }

        }, BackpressureStrategy.DROP)
                .subscribeOn(Schedulers.io())
    }


    private fun createZipFile(packageName: String, fileNameContain: CharSequence? = ""): File {

        val outputFileDirctory = Environment.getExternalStorageDirectory()

        // For package com.example.app the source is <external storage>/com.example.app.
        val outputFile = File(outputFileDirctory, packageName)

        if (!outputFile.exists()) {
            throw FileNotFoundException("log file is not exist")
        }

        // The archive sits beside the source, e.g. com.example.app.zip; an old one is deleted and
        // recreated so no stale entries remain.
        val zipOutputFile =
                File(
                        outputFile.parent,
                        "${outputFile.name}.zip"
                )
        if (zipOutputFile.exists()) {
            zipOutputFile.delete()
        }
        zipOutputFile.createNewFile()

        val fileOutputStream = ZipOutputStream(FileOutputStream(zipOutputFile))
        try {

        // Only direct children are listed, and each entry uses the bare file name, so the archive
        // is flat.
        if (outputFile.isDirectory) {
            //是文件夹目录时，循环压缩文件夹的文件
            outputFile.listFiles().forEach { file ->
                if (fileNameContain?.isNotEmpty() == true && !file.name.contains(fileNameContain)) {
                    // 文件名不包含过滤字符串时跳过
                } else {
                    if (YxFudao.isDebugMode) Log.i("fudao-sdk", "zip file ${file.name}")
                    val fileInputStream = FileInputStream(file)
                    try {
                    fileOutputStream.putNextEntry(ZipEntry(file.name))
                    var len = 0
                    // 102400-byte buffer; read returns -1 at end of file, which ends the copy
                    // loop.
                    var buffer = ByteArray(1024 * 100)
                    len = fileInputStream.read(buffer)
                    while (len != -1) {
                        fileOutputStream.write(buffer, 0, len)
                        len = fileInputStream.read(buffer)
                    }
                    fileOutputStream.flush()
                    } finally {
                        fileInputStream.close()
                    }
                }
            }
        } else {
            // A plain file is zipped as one entry with no name filtering.
            val e = outputFile
            val fileInputStream = FileInputStream(e)
            try {
            fileOutputStream.putNextEntry(ZipEntry(e.name))
            var len = 0
            var buffer = ByteArray(1024 * 100)
            len = fileInputStream.read(buffer)
            while (len != -1) {
                fileOutputStream.write(buffer, 0, len)
                len = fileInputStream.read(buffer)
            }
            fileOutputStream.flush()
            } finally {
                fileInputStream.close()
            }
        }
        } finally {
            // Closing the zip stream finishes the archive, and the finally block does this even
            // when a read throws.
            fileOutputStream.close()
        }
        return zipOutputFile
    }

}
