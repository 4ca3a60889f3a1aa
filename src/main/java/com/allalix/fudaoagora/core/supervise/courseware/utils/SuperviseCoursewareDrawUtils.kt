/*
 * Turns images from a local path, a URL, an in-memory bitmap or an upstream stream of upload
 * results into drawings on the supervise whiteboard. Each public draw method shows a progress
 * dialog, builds a Flowable of (UploadResult, Bitmap) pairs and passes it to prepareBitmap.
 * prepareBitmap fits the image to the page width, puts PNGs on a white background and draws the
 * result on classSession.whiteboard. Along the way the pipelines increase uploadedCount and store
 * a snapshot of the whiteboard's validate content bottom. On completion that snapshot is restored
 * at most once; on error a toast is shown instead.
 */
package com.allalix.fudaoagora.core.supervise.courseware.utils

import android.app.ProgressDialog
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import com.alibaba.android.arouter.launcher.ARouter
import com.allalix.fudao.api.resource.ImageEvent
import com.allalix.fudao.api.resource.ResourceApi
import com.allalix.fudao.classroom.ClassSession
import com.allalix.fudao.classroom.Question
import com.allalix.fudao.palette.DrawImageURL
import com.allalix.fudao.palette.cache.PaletteBitmapPool
import com.allalix.fudaoagora.core.fudao.ClassAdapter
import com.allalix.fudaoagora.core.fudao.courseware.cwview.CoursewareView
import com.allalix.fudaoagora.core.softwarecheck.SoftwareCheckUploadResourceHelper
import com.allalix.fudaoagora.core.supervise.SuperviseActivity
import com.allalix.hfs.fudao.datasource.channel.api.entities.ResourcePkg
import com.allalix.hfs.fudao.datasource.channel.api.entities.UploadResult
import com.allalix.hfs.fudao.tools.BitmapHelper
import io.reactivex.Flowable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Action
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Callable
import timber.log.Timber

class SuperviseCoursewareDrawUtils(private val fudaoActivity: SuperviseActivity, private val classAdapter: ClassAdapter, private val classSession: ClassSession, val compositeDisposable: CompositeDisposable) {
    private val uiScheduler = fudaoActivity.uiScheduler()
    /**
     * The snapshot taken by saveValidateContentBottom, used together with contentBottomSaved so
     * that restoreContentBottom can apply it at most once.
     */
    private var savedContentBottom = 0
    private var contentBottomSaved = false
    /**
     * This is read from page 0 the first time any pipeline uses it, so the whiteboard must already
     * have a page by then; the value is then fixed for the life of this object.
     */
    private val pageWidth by lazy {
        classSession.whiteboard.getPageAt(0).width;
    }

    private val softwareCheckCoursewareView by lazy {
        fudaoActivity.fudaoView.getCoursewareTool() as CoursewareView
    }

    private val uploadHelper by lazy {
        SoftwareCheckUploadResourceHelper()
    }


    private val resourceApi by lazy {

        ARouter.a().a(ResourceApi::class.java)
    }


    /**
     * The dialog is created lazily on first show; cancelling it calls a() on the shared
     * compositeDisposable.
     */
    private val progressBar by lazy {
        ProgressDialog(fudaoActivity).apply {
            setMessage("正在绘制中。。。")
            setOnCancelListener {
                compositeDisposable.a()
            }
        }
    }

    /**
     * reqWidth is passed unchanged to BitmapHelper.loadBitmap together with pageWidth; the default
     * 0 is passed as is.
     */
    fun drawLocalImage(path: String, reqWidth: Int = 0, recycle: Boolean = false) {
        showProgress()
        val flowable = handleUrlOrPathImage(path, reqWidth, recycle)
        prepareBitmap(flowable, {
            showToast("图片为空，不能发送到课堂")
        }, {
            restoreContentBottom()

        })
    }

    /**
     * The upstream already carries uploaded pairs, so each item only increases uploadedCount and
     * takes a content-bottom snapshot before it is drawn.
     */
    fun drawLocalImage(upstream: Flowable<Pair<UploadResult, Bitmap>>) {
        showProgress()

        val flowable = upstream.a(uiScheduler)
                .o {
                    uploadedCount++
                    prepareValidation()
                    it
                }
        prepareBitmap(flowable, {
            showToast("图片为空，不能发送到课堂")
        }, {
            restoreContentBottom()

        })

    }

    fun drawImageEvent(imageEvent: ImageEvent) {
        showProgress()
        // The source is chosen in order: an in-memory bitmap first, then urlOrPath when
        // isUrlOrPath is set, otherwise a load from imagePath.
        val flowable = (imageEvent.bitmap?.let { uploadBitmap(it) }
                ?: if (imageEvent.isUrlOrPath) {
                    handleUrlOrPathImage(imageEvent.urlOrPath, cut = imageEvent.cut)
                } else {
                    loadImageEvent(imageEvent)
                })

        prepareBitmap(flowable, {
            showToast("图片为空，不能发送到课堂")
        }, {
            restoreContentBottom()
        })
    }

    /**
     * errHandler runs on error and noErrHandler on completion, so the content bottom is only
     * restored when the stream ends normally. The Action hides the progress dialog for both
     * outcomes.
     */
    private fun prepareBitmap(flowable: Flowable<Pair<UploadResult, Bitmap>>,
                              errHandler: (() -> Unit)? = null,
                              noErrHandler: (() -> Unit)? = null) {
        flowable
                .a(uiScheduler)
                .a(Action {
                    this.hideProgress()
                })
                .subscribeBy(
                        onError = {
                            Timber.e(it)
                            errHandler?.invoke()
                        },
                        onNext = {
                            val imgRect = Rect(0, 0, it.second.width, it.second.height)
                            if (pageWidth < imgRect.right) {
                                // Wide images are scaled down to the page width while keeping
                                // their aspect ratio. For example, with pageWidth 1000 a 2000x1500
                                // image gives ratio 0.5 and a rect of 1000x750. Images narrower
                                // than the page keep their own size.
                                val ratio = pageWidth * 1.0 / imgRect.right
                                imgRect.right = pageWidth
                                imgRect.bottom = (imgRect.bottom * ratio).toInt()
                            }
                            val url = DrawImageURL(it.first.getUrl(), it.second, imgRect, false,
                                    if (it.first.getUrl().contains(".png")) {
                                        Bitmap.CompressFormat.PNG
                                    } else {
                                        Bitmap.CompressFormat.JPEG
                                    })
                            url.bitmap?.let { bm ->
                                if (url.format == Bitmap.CompressFormat.PNG) {
                                    // A PNG is copied onto a pooled RGB_565 bitmap that was first
                                    // filled with white, so its transparent pixels appear white;
                                    // RGB_565 has no alpha. The new DrawImageURL reuses the
                                    // original url, rect, selection flag and format.
                                    var bmNew = PaletteBitmapPool.obtain(bm.width, bm.height, Bitmap.Config.RGB_565)
                                    val c = Canvas(bmNew)
                                    c.drawColor(Color.WHITE)
                                    c.drawBitmap(bm, 0f, 0f, null)
                                    c.save()
                                    c.restore()
                                    classSession.whiteboard.drawImage(DrawImageURL(url.url, bmNew, url.rect, url.isSelected, url.format))
                                } else {
                                    classSession.whiteboard.drawImage(url)
                                }
                            }
                        },
                        onComplete = {
                            noErrHandler?.invoke()
                        }
                )
                .addTo(compositeDisposable)
    }

    /**
     * This counter is increased once per item in each pipeline that increments it and is never
     * reset in this class.
     */
    var uploadedCount = 0
    fun drawPdf(upstream: Flowable<Pair<UploadResult, Bitmap>>, pkg: ResourcePkg) {
        showProgress()
        val flowable = upstream.a(uiScheduler)
                .o {
                    uploadedCount++
                    prepareValidation()
                    it
                }

        // On failure the progress dialog is hidden explicitly, the view shows the resource built
        // from pkg.sPkg.index - 1, and a toast is shown. On success the whole package is shown and
        // the content bottom is restored.
        prepareBitmap(flowable, {
            hideProgress()
            softwareCheckCoursewareView.showResource(resourceApi.createResource(pkg.sPkg.index - 1, pkg))
            showToast("图片为空，不能发送到课堂")

        }, {
            softwareCheckCoursewareView.showResourcePkg(pkg)
            restoreContentBottom()
        })


    }


    /**
     * The upload id is registered as a Question on richMedia, and the id is paired with the
     * original bitmap so that the drawn image matches what was uploaded.
     */
    private fun uploadBitmap(bmp: Bitmap): Flowable<Pair<UploadResult, Bitmap>>
            = uploadHelper.uploadBitmap(bmp)
            .o {
                uploadedCount++
                classSession.richMedia.addQuestion(Question(it.getId()))
                Pair(it, bmp)
            }.a(uiScheduler)
            .o {
                prepareValidation()
                it
            }


    private fun loadImageEvent(imageEvent: ImageEvent): Flowable<Pair<UploadResult, Bitmap>>
            = Flowable.c(Callable {
        // The bitmap is loaded with pageWidth and a reqWidth of 0, then uploaded; the upload
        // result is counted and registered the same way as in uploadBitmap.
        BitmapHelper.loadBitmap(fudaoActivity, imageEvent.imagePath, pageWidth, 0, imageEvent.cut)
    })
            .c(Schedulers.b())
            .i {
                val bitmap = it
                uploadHelper.uploadBitmap(bitmap)
                        .o {
                            uploadedCount++
                            classSession.richMedia.addQuestion(Question(it.getId()))
                            Pair(it, bitmap)
                        }
            }
            .a(uiScheduler)
            .o {
                prepareValidation()
                it
            }

    /**
     * Any path containing "http" is not uploaded. Instead an UploadResult is built from the fixed
     * "110" and p, and the bitmap is loaded on a background scheduler. Any other path is first
     * loaded and then uploaded. Both branches then increase uploadedCount and register a Question
     * with the result's id before the snapshot is taken.
     */
    private fun handleUrlOrPathImage(p: String, reqWidth: Int = 0, cut: Boolean = false): Flowable<Pair<UploadResult, Bitmap>> {

        val task = Flowable
                .a(UploadResult("110", p))
                .a(Schedulers.b())
                .o {
                    val bitmap = BitmapHelper.loadBitmap(fudaoActivity, p, pageWidth, reqWidth, cut)
                    Pair(it, bitmap)
                }
        val flowable = (if (p.contains("http")) {
            task

        } else {
            Flowable.c(Callable {
                BitmapHelper.loadBitmap(fudaoActivity, p, pageWidth, reqWidth, cut)
            }).c(Schedulers.b())
                    .i {
                        val bitmap = it
                        uploadHelper.uploadBitmap(bitmap)
                                .o {
                                    Pair(it, bitmap)
                                }
                    }
        }).a(Schedulers.b())
                .o {
                    uploadedCount++
                    classSession.richMedia.addQuestion(Question(it.first.getId()))
                    it
                }
                .a(uiScheduler)
                .o {
                    prepareValidation()
                    it
                }
        return flowable
    }

    private fun prepareValidation() {
        saveValidateContentBottom()
    }

    private fun saveValidateContentBottom() {
        // Each emitted item overwrites the snapshot, so the last item before completion decides
        // which value is restored.
        savedContentBottom = classSession.whiteboard.getValidateContentBottom()
        contentBottomSaved = true
    }

    fun restoreContentBottom() {
        // 确保不会重复恢复
        if (!contentBottomSaved) {
            return
        }
        // The flag is cleared before the restore, so a second call does nothing until a new
        // snapshot is taken.
        contentBottomSaved = false
        classSession.whiteboard.restoreValidateContentBottom(savedContentBottom)
    }

    fun showToast(msg: String) = fudaoActivity.toast(msg)

    fun showProgress() {
        // Showing and hiding are posted through runOnUiThread, so both methods can be called from
        // Rx threads other than the UI thread.
        fudaoActivity.runOnUiThread { progressBar.show() }
    }

    fun hideProgress() {
        fudaoActivity.runOnUiThread { progressBar.dismiss() }
    }
}
