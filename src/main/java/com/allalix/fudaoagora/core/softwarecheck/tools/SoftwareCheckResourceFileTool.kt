/*
 * Provides a classroom tool that lets the user pick resources through a ResourceApi fetched from
 * ARouter and draws them on the whiteboard through SoftwareCheckCoursewareDrawUtils. A chosen
 * resource comes back through onCourseWareSelectListener. Images are drawn straight away, while
 * PDF and KNOWLEDGE packages are stored in FudaoParamStore, appended to pkgList and reported to
 * the data source, and PDFs are then drawn. A title bar added to the ToolsManager shows the
 * selected package and its page and offers preview, next-page and package-list controls, and
 * showPreview keeps that bar and the stored courseware key in step. resumeTool rebuilds the page
 * count, package list, selection and grade prompt buttons from FudaoParamStore.
 */
package com.allalix.fudaoagora.core.softwarecheck.tools

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.support.v7.widget.ListPopupWindow
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import com.aifudaolib.R
import com.alibaba.android.arouter.launcher.ARouter
import com.allalix.base.rxSubscribe
import com.allalix.fudao.api.resource.ImageEvent
import com.allalix.fudao.api.resource.ResourceApi
import com.allalix.fudao.check.SingleClick
import com.allalix.fudao.check.checkNoFastClick
import com.allalix.fudao.classroom.ClassSession
import com.allalix.fudao.log.EventCollector
import com.allalix.fudao.palette.element.BaseElement
import com.allalix.fudaoagora.FudaoParamStore
import com.allalix.fudaoagora.core.fudao.ClassAdapter
import com.allalix.fudaoagora.core.fudao.FudaoActivity
import com.allalix.fudaoagora.core.fudao.ToolsManager
import com.allalix.fudaoagora.core.fudao.courseware.cwview.CoursewareListAdapter
import com.allalix.fudaoagora.core.fudao.courseware.element.GradePromptBtn
import com.allalix.fudaoagora.core.fudao.tools.BaseResourceTool
import com.allalix.fudaoagora.core.softwarecheck.courseware.utils.SoftwareCheckCoursewareDrawUtils
import com.allalix.hfs.fudao.RxBus
import com.allalix.hfs.fudao.datasource.channel.api.entities.CoursewareType
import com.allalix.hfs.fudao.datasource.channel.api.entities.ResourcePkg
import com.allalix.hfs.fudao.datasource.channel.api.entities.UploadResult
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.UsedCoursewaresInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.UsedCoursewaresInfos
import com.allalix.hfs.fudao.datasource.di.fudaoKodein
import com.allalix.hfs.fudao.datasource.repositories.FudaoDataSource
import com.allalix.hfs.fudao.extensions.view.onClick
import com.allalix.hfs.fudao.tools.bindTo

import io.reactivex.Flowable
import io.reactivex.rxkotlin.addTo

import org.kodein.di.direct
import org.kodein.di.generic.instance

import timber.log.Timber

class SoftwareCheckResourceFileTool(private val mActivity: FudaoActivity,
                                    private val classSession: ClassSession,
                                    private val classAdapter: ClassAdapter)
    : BaseResourceTool(mActivity) {

    override var view: View? = mActivity.createImageView(R.drawable.connectclass_icon_resources)
    /**
     * Shared with drawUtils, so drawing subscriptions and this tool's share one disposal point.
     */
    private val disposables = mActivity.compositeDisposable()
    private val dataSource: FudaoDataSource = fudaoKodein.direct.instance()
    /**
     * The adapter and the popup read this same list, so a popup row index is also an index into
     * pkgList.
     */
    private val pkgList = mutableListOf<ResourcePkg>()
    private val classId = classAdapter.lessonKey
    private var currentPkg: ResourcePkg? = null
    /**
     * The lambda reads resourceApi only when a row is tapped, after init has assigned it.
     */
    private val courseWareListAdapter: CoursewareListAdapter =
            CoursewareListAdapter(pkgList) { resourceApi?.previewCourseware(it, mActivity.supportFragmentManager) }

    private var resourceApi: ResourceApi? = null

    init {
        RxBus.add(ImageEvent::class.java)
                .subscribe {
                    drawUtils.drawImageEvent(it)
                }.bindTo(mActivity)
        resourceApi = ARouter.getInstance().navigation(ResourceApi::class.java)
        view?.also { view ->
            // With pages already on the whiteboard the selector opens right away, otherwise on click
            if (classSession.whiteboard.pageCount != 0) {
                // The callback is wrapped in a lambda because onCourseWareSelectListener is
                // declared below init and is not yet assigned here; the wrapper reads it only when
                // a resource is chosen.
                resourceApi?.selectResource(mActivity, classAdapter.isActive, classId
                        ?: "", classSession.whiteboard.getPageAt(0).width) { pkg, imageFlowable ->
                    onCourseWareSelectListener(pkg, imageFlowable)
                }
            } else {
                // By click time every property is initialised, so the listener can be passed
                // directly.
                view.onClick {
                    resourceApi?.selectResource(mActivity, classAdapter.isActive,
                            classId ?: "", classSession.whiteboard.getPageAt(0).width, onCourseWareSelectListener)
                }
            }
        }
    }

    private val drawUtils by lazy {
        SoftwareCheckCoursewareDrawUtils(mActivity, classAdapter, classSession, disposables)
    }

    /**
     * Inflated once on first use. Preview does nothing until a package is selected, and the add
     * button routes to onClick, which opens the resource dialog.
     */
    private val titleView by lazy {
        LayoutInflater.from(mActivity).inflate(R.layout.layout_courseware_tool, null).apply {
            findViewById<View>(R.id.previewIv).setOnClickListener {
                EventCollector.onEvent("course_skjm_kjgj_Bkjyl")
                currentPkg?.let {
                    resourceApi?.previewCourseware(it, mActivity.supportFragmentManager)
                }
            }
            findViewById<View>(R.id.addResourceBtn).setOnClickListener { onClick(it) }
        }
    }

    /**
     * The checkbox mirrors the popup state: a tap toggles the popup, and dismissing the popup
     * unchecks the box.
     */
    private val courseWareNameTv by lazy {
        titleView.findViewById<CheckBox>(R.id.coursewareNameTv).apply {
            setOnClickListener {
                EventCollector.onEvent("course_skjm_kjgj_Bxlsj")
                if (courseWareListPop.isShowing) {
                    courseWareListPop.dismiss()
                } else {
                    courseWareListPop.show()
                }
            }
        }
    }
    private val currPageTv by lazy {
        titleView.findViewById<TextView>(R.id.currPageTv)
    }
    private val nextPageView by lazy {
        titleView.findViewById<View>(R.id.nextPage).apply {
            // Stays disabled until showPreview has selected a package.
            isEnabled = false
            setOnClickListener {
                EventCollector.onEvent("course_skjm_kjgj_Bxyz")
                checkNoFastClick(listOf(SingleClick)) {
                    val pkg = currentPkg
                    if (pkg == null) {
                        mActivity.toast("请先选择课件")
                        return@checkNoFastClick
                    }
                    // The index is zero-based. With index 4 and total 5, 4 + 1 >= 5 means the last
                    // page, so the "no more content" toast appears; with index 3, the next page is
                    // requested from resourceApi.
                    if (pkg.sPkg.index + 1 >= pkg.total) {
                        // 已经是最后一页
                        onDataLoaded()
                    } else {
                        resourceApi?.nextPage(context, pkg.id)
                    }
                }
            }
        }
    }
    /**
     * A modal list anchored under the name checkbox. Picking row i marks it selected, closes the
     * list and shows pkgList[i] in the title bar.
     */
    private val courseWareListPop by lazy {
        ListPopupWindow(mActivity).apply {
            width = ViewGroup.LayoutParams.WRAP_CONTENT
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            anchorView = courseWareNameTv
            isModal = true
            setAdapter(courseWareListAdapter)
            setOnItemClickListener { _, _, i, _ ->
                courseWareListAdapter.setSelectedIndex(i)
                dismiss()
                EventCollector.onEvent("course_skjm_kjgj_Bxlkjm")
                showPreview(pkgList[i])
            }
            setOnDismissListener {
                courseWareNameTv.isChecked = false
            }
        }
    }

    /**
     * Images go straight to the whiteboard. PDF and KNOWLEDGE packages are remembered and listed,
     * but only PDFs are drawn here. Any other type does nothing.
     */
    private val onCourseWareSelectListener: (ResourcePkg, Flowable<Pair<UploadResult, Bitmap>>) -> Unit =
            { pkg, imageFlowable ->
                when (pkg.type) {
                    CoursewareType.IMAGE -> {
                        drawUtils.drawUpstream(imageFlowable)
                    }
                    CoursewareType.PDF, CoursewareType.KNOWLEDGE -> {
                        run {
                            FudaoParamStore.instance.storeResourceFileId(pkg)
                            addCourseware(pkg)
                        }
                        if (pkg.type == CoursewareType.PDF) {
                            drawUtils.drawPdf(imageFlowable, pkg)
                        }
                    }
                }
            }

    override fun onToolsManagerAttached(toolsManager: ToolsManager) {
        super.onToolsManagerAttached(toolsManager)
        // The title bar becomes visible in the tools area only once the tool is attached.
        toolsManager.addTitleView(titleView)
    }

    override fun onClick(view: View) {
        EventCollector.onEvent("course_skjm_Bfszl")
        resourceApi?.showResourceDialog(mActivity.supportFragmentManager)
    }

    @SuppressLint("SetTextI18n")
    override fun showPreview(pkg: ResourcePkg) {
        // Stores id, title and page index so that resumeTool can find this package again.
        FudaoParamStore.instance.storeCoursewareKey(Triple(pkg.id, pkg.title, pkg.sPkg.index))
        currentPkg = pkg
        nextPageView.isEnabled = true
        courseWareNameTv.text = pkg.title
        // Shows a one-based page, for example index 2 of 10 reads "3/10页".
        currPageTv.text = "${pkg.sPkg.index + 1}/${pkg.total}页"
    }

    override val pageCount: Int
        get() = drawUtils.pageNumber

    /**
     * Restores state after the tool resumes. Both subscriptions are added to the activity's
     * composite disposable.
     */
    override fun resumeTool() {
        drawUtils.pageNumber = FudaoParamStore.instance.pdfPageCount
        FudaoParamStore.instance.coursewareKeyList.rxSubscribe({
        }, onNext = {
            it.forEach { cwInfo ->
                pkgList.firstOrNull { pkg -> pkg.id == cwInfo.id } ?: pkgList.add(cwInfo)
            }
            FudaoParamStore.instance.coursewareKey?.let { selectedCwInfo ->
                pkgList.firstOrNull {
                    // The stored selection must match on both id and title before it is shown
                    // again.
                    it.id == selectedCwInfo.first && it.title == selectedCwInfo.second
                }?.let { showPreview(it) }
            }
        }).addTo(mActivity.compositeDisposable())
        // Creates one GradePromptBtn per stored prompt. A tap shows the prompt view, and its
        // callback draws the prompt next to the button.
        FudaoParamStore.instance.gradePromptList.rxSubscribe(onNext = {
            it.forEach { gradePrompt ->
                val elementGroup = classSession.whiteboard.elementGroup
                val btn = GradePromptBtn(gradePrompt.first)
                btn.setOnClickListener(object : BaseElement.OnClickListener {
                    override fun onClick() {
                        EventCollector.onEvent("course_skjm_Bljdf")
                        mActivity.fudaoView.gradePromptView.show(gradePrompt.second) {
                            drawUtils.drawGradePrompt(gradePrompt.second, btn)
                        }
                    }

                })
                elementGroup.addElement(btn)
            }
        }).addTo(mActivity.compositeDisposable())
    }

    override fun onDataLoaded() {
        mActivity.toast("没有更多内容")
    }

    override fun drawLocalImage(path: String, width: Int) {
        drawUtils.drawLocalImage(path, width, true)
    }

    /**
     * Releases the resource API before the base class resets.
     */
    override fun reset() {
        resourceApi?.release()
        super.reset()
    }

    /**
     * A package id is listed and reported only the first time it is seen; that first add also
     * selects the new last row. The title bar is switched to courseware mode and handed to
     * titleViewCallback on every call, repeats included.
     */
    private fun addCourseware(pkg: ResourcePkg) {
        pkgList.firstOrNull { it.id == pkg.id } ?: let {
            pkgList.add(pkg)
            courseWareListAdapter.setSelectedIndex(pkgList.size - 1)
            // Reporting happens only when the lesson key is not null. The resource URL is sent
            // only when fromType is 1, and an empty string is sent otherwise.
            classId?.let { lessonKey ->
                dataSource.addUsedCoursewares(lessonKey,
                        UsedCoursewaresInfos(listOf(UsedCoursewaresInfo(pkg.id, pkg.fromType, pkg.title,
                                (if (pkg.fromType == 1) pkg.resourceUrl else null) ?: ""))))
                        .subscribe({
                            // A response code of -1 logs the message, and a failed request logs
                            // the error; neither changes pkgList.
                            if (it.code == -1) {
                                Timber.b(it.msg)
                            }
                        }, {
                            Timber.b(it)
                        })
            }
        }
        titleView.findViewById<View>(R.id.addResourceBtn).visibility = View.GONE
        titleView.findViewById<View>(R.id.coursewareTool).visibility = View.VISIBLE
        titleViewCallback.invoke(titleView)
    }
}
