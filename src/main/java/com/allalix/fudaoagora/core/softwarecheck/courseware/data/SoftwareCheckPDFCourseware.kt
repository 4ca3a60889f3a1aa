/*
 * Wraps a PDF entity as a software-check courseware, and its companion downloads a package's file
 * on the IO scheduler. Instances report the entity's name and url and keep a current page, but
 * pass all drawing to the injected draw helper. preview() registers two listeners on a ResourceApi
 * obtained through ARouter and then opens a preview. The send listener stores the chosen page and
 * draws it, so the stored index is mostly set by that callback. playNext() redraws from the stored
 * index, and getTotal() calls PDFStore.open on the entity path on every call.
 */
package com.allalix.fudaoagora.core.softwarecheck.courseware.data

import com.alibaba.android.arouter.launcher.ARouter
import com.allalix.fudao.api.resource.ResourceApi
import com.allalix.fudao.cache.Downloader
import com.allalix.fudao.cache.PDFFileNameGenerator
import com.allalix.fudao.exception.BaseException
import com.allalix.fudao.glide.pdf.PDFStore
import com.allalix.fudaoagora.core.fudao.courseware.data.PDFEntity
import com.allalix.fudaoagora.core.softwarecheck.courseware.utils.SoftwareCheckCoursewareDrawUtils
import com.allalix.hfs.fudao.datasource.channel.api.entities.ResourcePkg
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.ResourceBean
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.ResourceFromType

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableOnSubscribe
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class SoftwareCheckPDFCourseware(private val pdfEntity:PDFEntity , private val pageCount:Int ,private val drawUtils:SoftwareCheckCoursewareDrawUtils):SoftwareCheckCourseware{

    companion object {
        /**
         * Emits the downloaded file path and completes when the downloader succeeds, or errors
         * with the downloader's exception; subscribeOn runs this create block, and so the download
         * start, on the IO scheduler.
         */
        fun download(pkg:ResourcePkg): Flowable<String> {
            val flowable = Flowable.create(FlowableOnSubscribe<String> { emitter ->
                val downloader = Downloader.Builder(pkg.url).setFileNameGenerator(PDFFileNameGenerator()).build()
                // The disposable is set before start, so disposing the subscription cancels the
                // downloader, and isDisposed reports the downloader's cancel state.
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

                    override fun onFailure(reason: BaseException) {
                        emitter.onError(reason)
                    }
                })
            }, BackpressureStrategy.DROP).subscribeOn(Schedulers.io())

            return flowable
        }
    }

    /**
     * The id comes from the mutable path field, which starts as the entity id, so reassigning path
     * changes what getId returns.
     */
    override fun getId(): String = path

    override fun getName(): String = pdfEntity.name

    /**
     * The order is the page count passed in, not a position; playNext passes it to the draw helper
     * as the total.
     */
    override fun getOrder(): Int =pageCount

    override fun getFromType(): ResourceFromType = resourceFromType

    private val resourceFromType: ResourceFromType
            get() = ResourceFromType.SELFUPLOAD

    var path :String = pdfEntity.id

    override fun getTotal(): Int = PDFStore.open(pdfEntity.path).getPageCount()

    /**
     * Starts at the entity's stored index and changes only through setCurrIndex, which the send
     * listener in preview calls.
     */
    private var currentPage: Int = pdfEntity.index


    override fun getCurrIndex(): Int = currentPage

    override fun setCurrIndex(index: Int) {
        currentPage = index;
    }

    override fun getUrl(): String =pdfEntity.url

    /**
     * Nullable, so when ARouter returns no ResourceApi every call in preview is skipped without
     * error.
     */
    private var resourceApi: ResourceApi? = ARouter.getInstance().navigation(ResourceApi::class.java)

    override fun getDrawUtils(): SoftwareCheckCoursewareDrawUtils {
        return drawUtils
    }

    override fun preview() {
        val index = getCurrIndex()

        // A positive stored index is lowered by one before opening the preview, for example 3
        // opens at 2, while 0 stays 0.
        val page = if (index > 0) index - 1 else index
        // Preview pages are drawn directly from the PDF path with the flag set to true, apart from
        // the send path below.
        resourceApi?.setOnPreviewPageListener { pdfPath, pageIndex ->
            drawUtils.drawPdfPage(pdfPath, pageIndex, true)
        }

        // The sent page is stored before drawing, so a later playNext redraws the same page.
        resourceApi?.setOnSendPageListener { pageIndex, total ->
            setCurrIndex(pageIndex)
            drawUtils.drawCourseware(this@SoftwareCheckPDFCourseware, pdfEntity.path, pageIndex, total)
        }

        // Both listeners are set before the preview opens, with the label text and the draw
        // helper's preview target.
        resourceApi?.openPreview("发送当前页", resourceBean, page , drawUtils.getPreviewTarget())

    }

    override fun playNext() {
        drawUtils.drawCourseware(this@SoftwareCheckPDFCourseware, pdfEntity.path, getCurrIndex(), getOrder())
    }

    /**
     * Built on first access, which is the openPreview call, and reused for every later preview.
     */
    private val resourceBean:ResourceBean by lazy {
        val resource = pdfEntity.url
        ResourceBean(
            title = pdfEntity.name,
            url = resource,
            type = "pdf"
        )
    }

}
