/*
 * Previews a remote PDF. loadImageCount downloads the file, stores its local path in filePath and
 * emits the page count. loadImageUriAt then turns a page index into a file Uri loaded through
 * Glide. The page loader reads filePath, so it only works after the count stream has delivered;
 * before that, filePath is empty.
 */
package com.allalix.fudao.resource.model

import android.content.Context
import android.net.Uri
import com.bumptech.glide.Glide
import com.allalix.fudao.common.download.Downloader
import com.allalix.fudao.cache.PDFFileNameGenerator
import com.allalix.fudao.common.exception.BaseException
import com.allalix.fudao.glide.pdf.PDFRequest
import com.allalix.fudao.glide.pdf.PDFStore
import com.allalix.fudao.common.weight.preview.PreviewModel
import com.allalix.fudao.common.weight.preview.PreviewModelType
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

class PdfUrlModel(override val title: String, private val url: String) : PreviewModel {
    override val modelType = PreviewModelType.PDF
    override var useOriginPicture = false
    /**
     * Set on an io thread inside loadImageCount once the download finishes, and read by
     * loadImageUriAt.
     */
    var filePath: String = ""
        private set

    override fun loadImageCount(context: Context): Flowable<Int> {
        // Downloads the PDF first, then reads its page count from the stored file
        val flowable = Flowable.create<String>({ emitter ->
            val downloader = Downloader.Builder(url)
                    .setFileNameGenerator(PDFFileNameGenerator())
                    .build()
            // Disposing the subscriber cancels the download, and isDisposed reports the
            // downloader's cancel flag.
            emitter.setDisposable(object : Disposable {
                override fun dispose() {
                    downloader.cancel()
                }

                override fun isDisposed(): Boolean {
                    return downloader.isCancelled()
                }

            })
            downloader.enqueue(object: Downloader.Callback {
                override fun onSuccess(filePath: String) {
                    emitter.onNext(filePath)
                    emitter.onComplete()
                }

                override fun onError(e: BaseException) {
                    emitter.onError(e)
                }

            })
        }, BackpressureStrategy.DROP).subscribeOn(Schedulers.io()).flatMap(Function<String, Flowable<Int>> { fileName ->
            Flowable.fromCallable {
                // Stored before the file is opened, so later page requests read the same
                // downloaded file.
                filePath = fileName
                PDFStore.open(filePath).pageCount
            }.subscribeOn(Schedulers.io())
        })
        return flowable
    }

    override fun loadImageUriAt(index: Int, context: Context): Flowable<Uri> {
        return Flowable.fromCallable {
            // The file path and page index are encoded into a request string, and Glide resolves
            // that string to a cached file. get() blocks, which is why this runs on the io
            // scheduler.
            val s = PDFRequest(filePath, index).toUrl()
            Uri.fromFile(Glide.with(context)
                    .downloadOnly()
                    .load(s)
                    .submit().get())
        }.subscribeOn(Schedulers.io())
    }


}
