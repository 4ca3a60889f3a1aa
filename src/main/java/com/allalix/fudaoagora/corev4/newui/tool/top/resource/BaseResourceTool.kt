/*
 * Opens courseware and images picked during a class onto the shared whiteboard, and shows or hides
 * preview fragments. A selection arrives through onCourseWareSelectListener. It hides the
 * right-side resource panel, records PDF and knowledge packages, and lets the subclass open them
 * through openCourseware. It then passes the upload-and-bitmap stream by type to a lazily created
 * CoursewareDrawUtils. Image events from RxBus take the same drawing path. resumeTool restores the
 * page index and re-adds whiteboard buttons from the class source. Its subscriptions go into the
 * activity's disposables, while the init subscription is bound to the activity lifecycle.
 */
package com.allalix.fudaoagora.corev4.newui.tool.top.resource

import android.graphics.Bitmap
import androidx.fragment.app.Fragment
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.alibaba.android.arouter.launcher.ARouter
import com.allalix.base.subscribeSafe
import com.allalix.fudao.api.resource.ImageEvent
import com.allalix.fudao.api.resource.ResourceApi
import com.allalix.fudao.common.log.EventCollector
import com.allalix.fudao.palette.v4_newui.element.BaseElement
import com.allalix.fudao.v4.newui.NewUIClassSession
import com.allalix.fudaoagora.FudaoParamStore
import com.allalix.fudaoagora.corev4.fudao.ClassAdapter
import com.allalix.fudaoagora.corev4.fudao.courseware.cwview.CoursewareView
import com.allalix.fudaoagora.corev4.newui.fudao.NewUIFudaoActivity
import com.allalix.fudaoagora.corev4.newui.tool.BaseTool
import com.allalix.fudaoagora.corev4.newui.tool.top.resource.element.NewUIGradePromptBtn
import com.allalix.fudaoagora.corev4.newui.tool.top.resource.element.NewUIQuestionDetailButton
import com.allalix.fudaoagora.corev4.newui.utils.CoursewareDrawUtils
import com.allalix.fudaoagora.corev4.newui.view.RightContainerView
import com.allalix.fudaoutil.extensions.removeFragment
import com.allalix.fudaoutil.util.bindToLifecycle
import com.allalix.hfs.fudao.datasource.RxBus
import com.allalix.hfs.fudao.datasource.channel.api.entities.CoursewareType
import com.allalix.hfs.fudao.datasource.channel.api.entities.ResourcePkg
import com.allalix.hfs.fudao.datasource.channel.api.entities.UploadResult
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.Content
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import java.io.Serializable

abstract class BaseResourceTool(
    val mActivity: NewUIFudaoActivity, private val classSession: NewUIClassSession,
    private val classAdapter: ClassAdapter, private val resourceContainer: ViewGroup
) : BaseTool(mActivity), CoursewareView {

    /**
     * Posted on RxBus by onPreviewOperate; visible carries the caller's flag for whether a
     * question is on the whiteboard.
     */
    data class QuestionDetailToolEvent(val visible: Boolean) : Serializable

    private val compositeDisposable = mActivity.disposables

    /**
     * Created on first access, so the first draw or the first read of currentDrawIndex builds it
     * with the activity's disposables.
     */
    private val drawUtils by lazy {
        CoursewareDrawUtils(
            mActivity,
            classAdapter, classSession, compositeDisposable
        )
    }

    /**
     * When isOpen is true, frag replaces whatever is in fudaoContainer, tagged with its class
     * simple name. When it is false, frag is removed and the container is hidden. A null third
     * argument posts no event, as in the resumeTool click path.
     */
    val onPreviewOperate: (Fragment, Boolean, Boolean?) -> Unit = { frag, isOpen, isQuestionOnWhiteboard ->
        if (isQuestionOnWhiteboard != null) {
            RxBus.post(QuestionDetailToolEvent(isQuestionOnWhiteboard))
        }
        if (isOpen) {
            // Raises the container above its siblings in the same parent so the preview is not
            // covered.
            fudaoContainer.bringToFront()
            val transaction = mActivity.supportFragmentManager.beginTransaction()
            transaction.replace(fudaoContainer.id, frag, frag.javaClass.simpleName)
            // Runs the transaction synchronously and does not throw if the activity state was
            // already saved.
            transaction.commitNowAllowingStateLoss()
            fudaoContainer.visibility = View.VISIBLE
        } else {
            mActivity.supportFragmentManager.removeFragment(frag)
            fudaoContainer.visibility = View.GONE
        }
    }

    /**
     * Supplied by the subclass and read only when onPreviewOperate runs.
     */
    abstract val fudaoContainer: FrameLayout

    init {
        // The map step hides a view, so it runs on the main thread. The draw then runs on the IO
        // scheduler.
        RxBus.add(ImageEvent::class.java).observeOn(AndroidSchedulers.mainThread())
            .map {
                // If the container is not a RightContainerView, nothing is hidden, but the event
                // is still drawn.
                val resourceView = resourceContainer as? RightContainerView
                resourceView?.hide()
                it
            }
            .observeOn(Schedulers.io())
            .subscribe {
                drawUtils.drawImageEvent(it)
            }.bindToLifecycle(mActivity)
    }

    /**
     * May be null, in which case question buttons still fill the details view but open no preview
     * fragment.
     */
    var resourceApi: ResourceApi? = ARouter.getInstance().navigation(ResourceApi::class.java)

    /**
     * With a null flowable, PDF and knowledge packages are still recorded and opened but nothing
     * is drawn, and images do nothing. Other types only hide the panel.
     */
    val onCourseWareSelectListener: (ResourcePkg, Flowable<Pair<UploadResult, Bitmap>>?) -> Unit =
        { pkg, flowable ->
            val resourceView = resourceContainer as? RightContainerView
            resourceView?.hide()
            when (pkg.type) {
                CoursewareType.PDF, CoursewareType.KNOWLEDGE -> {
                    FudaoParamStore.classSource.addResourcePkg(pkg)
                    openCourseware(pkg)
                    flowable?.apply {
                        when (pkg.type) {
                            CoursewareType.PDF -> {
                                drawUtils.drawPdf(flowable, pkg)
                            }
                            CoursewareType.KNOWLEDGE -> {
                                val extInfo = pkg.sPkg.extInfo
                                // A knowledge package whose extInfo is a Content is drawn as a
                                // question; any other extInfo is drawn as knowledge courseware.
                                if (extInfo is Content) {
                                    drawUtils.drawQuestion(flowable, pkg, extInfo)
                                } else {
                                    drawUtils.drawKnowledgeCourseware(flowable, pkg)
                                }
                            }
                            else -> {
                            }
                        }
                    }
                }
                CoursewareType.IMAGE -> {
                    flowable?.apply {
                        drawUtils.drawLocalImage(this)
                    }
                }
            }
        }

    fun drawLocalImage(path: String, index: Int = 0) {
        drawUtils.drawLocalImage(path, index, true)
    }

    /**
     * Reading this builds drawUtils if it does not exist yet.
     */
    val currentDrawIndex: Int
        get() = drawUtils.pageIndex

    // Restores the last page and re-adds the whiteboard buttons of the class source
    fun resumeTool() {
        // The restored page index is taken from the class source's mode value.
        drawUtils.pageIndex = FudaoParamStore.classSource.mode
        FudaoParamStore.classSource
            .observeResourcePkgs()
            .subscribeSafe({ }) { }
            .addTo(mActivity.disposables)

        FudaoParamStore.classSource
            .observeContents()
            .subscribeSafe {
                // For each pair, first builds the button and second is the content shown on click.
                // addFirst puts the button at the front of the element group.
                it.forEach {
                    classSession.whiteboard.elementGroup.addFirst(
                        NewUIQuestionDetailButton(it.first).apply {
                            setOnClickListener(object : BaseElement.OnClickListener {
                                override fun onClick() {
                                    // A click fills and shows the question details view, then
                                    // opens the content fragment as a preview when resourceApi
                                    // returns one.
                                    mActivity.fudaoView.questionDetailsView.run { setContent(it.second); show3() }
                                    resourceApi?.createContentFragment(it.second)?.let { frag ->
                                        onPreviewOperate(frag, true, null)
                                    }
                                }
                            })
                        }
                    )
                }
            }
            .addTo(mActivity.disposables)
        FudaoParamStore.classSource
            .observeRectIndexes()
            .subscribeSafe {
                // These buttons are appended at the end of the group. A click logs the event and
                // opens the rate dialog for second, and the dialog's callback draws the grade
                // prompt next to this button.
                it.forEach {
                    classSession.whiteboard.elementGroup.add(
                        NewUIGradePromptBtn(it.first).apply {
                            setOnClickListener(object : BaseElement.OnClickListener {
                                override fun onClick() {
                                    EventCollector.trackEvent("course_skjm_Bljdf")
                                    mActivity.fudaoView.rateTool
                                        .showRateDialog(it.second) {
                                            drawUtils.drawGradePrompt(it.second, this@apply)
                                        }
                                }
                            })
                        }
                    )
                }
            }
            .addTo(mActivity.disposables)
    }

    /**
     * Called only for PDF and knowledge packages, after the package has been added to the class
     * source.
     */
    abstract fun openCourseware(pkg: ResourcePkg)
}
