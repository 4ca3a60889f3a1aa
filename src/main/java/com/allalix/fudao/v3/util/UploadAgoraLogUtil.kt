/*
 * Zips log files from a directory on external storage on an IO thread, uploads the zip through
 * KSUploadFileHelper, and reports the outcome under the given sessionId through
 * YxFudao.clientLogApi. The three public entry points share one directory, named by the app's
 * package name, and differ only in the file-name filter they pass. uploadZippedLog chains
 * createZipFlowable (which calls zipLogFiles) into the upload and then into a subscriber. The
 * optional callback runs after success, empty-URL and error outcomes alike. The subscription joins
 * the caller's CompositeDisposable when one is given.
 */
package com.allalix.fudao.v3.util

import android.content.Context
import android.os.Environment
import com.allalix.fudao.v3.KSUploadFileHelper
import com.allalix.fudao.v3.YxFudao
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableOnSubscribe
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileNotFoundException
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlin.Pair

object UploadAgoraLogUtil {

    fun uploadAppLog(context: Context, sessionId: String, disposable: CompositeDisposable? = null, function: (() -> Unit)? = null) {

        // A null filter makes zipLogFiles include every file in the directory.
        return uploadZippedLog(context.packageName, null, sessionId, disposable, function)

    }

    fun uploadAgoraRtmLog(context: Context, sessionId: String, disposable: CompositeDisposable? = null, function: (() -> Unit)? = null) {

        return uploadZippedLog(context.packageName, "agorartm", sessionId, disposable, function)

    }

    fun uploadAgoraSdkLog(context: Context, sessionId: String, disposable: CompositeDisposable? = null, function: (() -> Unit)? = null) {

        return uploadZippedLog(context.packageName, "agorasdk", sessionId, disposable, function)

    }

    /**
     * Zips the file or directory at [path] on external storage into a sibling "<name>.zip".
     * For a directory, only files whose names contain [nameFilter] are added (all when it is empty).
     */
    private fun zipLogFiles(path: String, nameFilter: CharSequence? = ""): File {

        // The path is relative to the external storage root.
        val file = File(Environment.getExternalStorageDirectory(), path)

        // The thrown exception is caught in createZipFlowable and becomes an onError.
        if (file.exists().not()) {
            throw FileNotFoundException("log file is not exist")
        }

        // The zip is written into the parent, beside the source, so it never shows up in the
        // directory's own listing.
        val zipFile = File(file.parent, "${file.name}.zip")

        // A zip left from an earlier run is replaced, not appended to.
        if (zipFile.exists()) {
            zipFile.delete()
        }

        zipFile.createNewFile()

        val zipOutput = ZipOutputStream(zipFile.outputStream())
        try {

        if (file.isDirectory) {
            file.listFiles().forEach { f ->

                if (nameFilter.isNullOrEmpty() || f.name.contains(nameFilter)) {

                    if (YxFudao.debugEnabled) {
                        logDebug { "zip file ${f.name}" }
                    }

                    val inputStream = f.inputStream()
                    try {

                    zipOutput.putNextEntry(ZipEntry(f.name))

                    // The file is copied in 100 KB chunks until read returns -1 at end of stream.
                    val buffer = ByteArray(100 * 1024)
                    var length = inputStream.read(buffer)
                    while (length != -1) {
                        zipOutput.write(buffer, 0, length)
                        length = inputStream.read(buffer)
                    }
                    zipOutput.flush()
                    } finally {
                    inputStream.close()
                    }

                }

            }
        } else {
            file.inputStream().use { inputStream ->

                zipOutput.putNextEntry(ZipEntry(file.name))

                val buffer = ByteArray(100 * 1024)
                var length = inputStream.read(buffer)
                while (length != -1) {
                    zipOutput.write(buffer, 0, length)
                    length = inputStream.read(buffer)
                }
                zipOutput.flush()

            }

        }

        } finally {
        // Closing the stream writes the zip's trailing central directory, so the file is only
        // complete after this line.
        zipOutput.close()
        }

        return zipFile
    }

    private fun uploadZippedLog(path: String, nameFilter: CharSequence?, sessionId: String, disposable: CompositeDisposable? = null, function: (() -> Unit)? = null) {

        // This holds the local zip so that it can be deleted once the upload returns a URL.
        var zippedFile: File? = null

        val subscribe = createZipFlowable(path, nameFilter).flatMap {

            zippedFile = it.second

            if (it.first) {
                KSUploadFileHelper.uploadFileAndGetUrl(it.second)
            } else {
                Flowable.error<String>(Throwable("压缩失败"))
            }

        }.subscribe(Consumer { url ->
            if (url.isNotEmpty()) {
                // The zip is removed only after a non-empty URL comes back; on failure it stays on
                // disk.
                zippedFile?.delete()
                YxFudao.clientLogApi?.logSessionMessagePair(url, sessionId)
                function?.invoke()
            } else {
                YxFudao.clientLogApi?.logSessionMessagePair("上传失败", sessionId)
                function?.invoke()
            }
        }, Consumer { throwable: Throwable ->
            YxFudao.clientLogApi?.logSessionMessagePair(throwable.toString(), sessionId)
            function?.invoke()
        })

        // With no disposable, nothing keeps the subscription for later cancellation.
        disposable?.add(subscribe)
    }

    private fun createZipFlowable(path: String, nameFilter: CharSequence? = ""): Flowable<Pair<Boolean, File>> {
        // This emits one pair and then completes. subscribeOn makes zipping run on the IO
        // scheduler, and no observeOn is applied before the subscriber.
        return Flowable.create<Pair<Boolean, File>>(FlowableOnSubscribe {
            try {
                val file = zipLogFiles(path, nameFilter)
                if (null == file) {
                    it.onError(Exception("zip file is null"))
                    return@FlowableOnSubscribe
                }
                it.onNext(file.run {
                    Pair(true, file)
                })
                it.onComplete()
            } catch (e: Exception) {
                // Any zipping exception is wrapped, and its text becomes the message logged by the
                // error consumer.
                it.onError(Exception("zip file error: $e"))
            }
        }, BackpressureStrategy.DROP)
                .subscribeOn(Schedulers.io())
    }

}
