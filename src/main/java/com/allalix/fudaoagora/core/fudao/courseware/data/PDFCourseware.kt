/*
 * Presents an uploaded PDF as a courseware whose pages are drawn by CoursewareDrawUtils from a
 * local file. The page count is read from the document that PDFStore holds for the entity's file
 * path, and the current page is kept locally, starting at the entity's index. preview opens the
 * shared resource preview with callbacks that either draw a chosen image or switch to and draw a
 * chosen page. playNext draws the page at currIndex. The companion download turns a Downloader run
 * into a Flowable that yields the saved file path.
 */
package com.allalix.fudaoagora.core.fudao.courseware.data

import com.alibaba.android.arouter.launcher.ARouter
import com.allalix.fudao.api.resource.ResourceApi
import com.allalix.fudao.cache.Downloader
import com.allalix.fudao.cache.PDFFileNameGenerator
import com.allalix.fudao.exception.BaseException
import com.allalix.fudao.glide.pdf.PDFStore
import com.allalix.fudaoagora.core.fudao.courseware.utils.CoursewareDrawUtils
import com.allalix.hfs.fudao.datasource.channel.api.entities.ResourcePkg
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.ResourceBean
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.ResourceFromType
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableEmitter
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class PDFCourseware(private val pdfEntity: PDFEntity, override val order: Int, private val drawUtils: CoursewareDrawUtils) : Courseware {

    override fun getDrawUtils(): CoursewareDrawUtils {
        return drawUtils
    }

    override val fromType: ResourceFromType = ResourceFromType.SELFUPLOAD

    override var id: String = pdfEntity.id

    override val name: String = pdfEntity.title

    /**
     * Read from PDFStore on every access, so it follows whatever document is stored for filePath.
     */
    override val total: Int
        get() = PDFStore.Companion.getDocument(pdfEntity.filePath).getPageCount()

    override val url: String
        get() = pdfEntity.url

    private var page = pdfEntity.index
    override var currIndex: Int
        get() = page
        set(value) {
            page = value
        }

    /**
     * Built on first use from the title and URL with type "pdf", and the remaining fields are left
     * null or 0.
     */
    private val resourceBean: ResourceBean by lazy {
        ResourceBean(null, null, null, null, pdfEntity.title, pdfEntity.url, null, "pdf", null, 0)
    }

    private var resourceApi = ARouter.getInstance().navigation(ResourceApi::class.java)

    override fun playNext() {
        this.drawUtils.drawPdfPage(this, pdfEntity.filePath, currIndex, order)
    }

    override fun preview() {
        // The preview opens one page before currIndex when currIndex is positive: currIndex 3
        // opens at 2, and currIndex 0 opens at 0.
        val index = if (currIndex > 0) {
            currIndex - 1
        } else {
            currIndex
        }
        resourceApi?.setOnImageSelected { imagePath, index ->
            this.drawUtils.drawImage(imagePath, index, true)
        }
        // The chosen page becomes currIndex before drawing, so a later playNext draws that same
        // page.
        resourceApi?.setOnPageSelected { index, order ->
            currIndex = index
            this.drawUtils.drawPdfPage(this, pdfEntity.filePath, index, order)
        }
        resourceApi?.previewResource("发送当前页", resourceBean, index, drawUtils.getContext())
    }

    companion object {

        /**
         * Emits the downloaded file path once and then completes, or signals the downloader's
         * BaseException. It runs on the io scheduler and drops items under backpressure.
         */
        fun download(pkg: ResourcePkg): Flowable<String> {
            val flowable = Flowable.create<String>({ emitter: FlowableEmitter<String> ->
                val downloader = Downloader.Builder(pkg.url)
                        .setFileNameGenerator(PDFFileNameGenerator())
                        .build()
                // Disposing the subscription cancels the downloader, and isDisposed reports the
                // downloader's cancel state.
                emitter.setDisposable(object : Disposable {
                    override fun dispose() {
                        downloader.cancel()
                    }

                    override fun isDisposed(): Boolean {
                        return downloader.isCanceled()
                    }
                })
                downloader.start(object : Downloader.Callback {
                    override fun onSuccess(filePath: String) {
                        emitter.onNext(filePath)
                        emitter.onComplete()
                    }

                    override fun onFailure(error: BaseException) {
                        emitter.onError(error)
                    }
                })
            }, BackpressureStrategy.DROP).subscribeOn(Schedulers.io())
            return flowable
        }
    }


}
