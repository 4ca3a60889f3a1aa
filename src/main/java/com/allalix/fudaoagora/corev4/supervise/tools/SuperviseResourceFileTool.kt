/*
 * Runs the resource (courseware) tool of the supervise classroom. An entry icon opens the
 * ResourceApi resource dialog. A chosen package comes back through onCourseWareSelectListener,
 * which records it, reports it and passes drawing to SuperviseCoursewareDrawUtils. A lazily
 * inflated title bar shows the current package name, its page position and a next-page button,
 * plus a popup over the pkgs list, which is also handed to the popup adapter. showPreview moves
 * the title bar to a package, and init prepares ResourceApi once page 0 of the whiteboard can give
 * its width.
 */
package com.allalix.fudaoagora.corev4.supervise.tools

import android.annotation.SuppressLint
import android.graphics.Bitmap
import androidx.appcompat.widget.ListPopupWindow
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import com.aifudaolib.R
import com.alibaba.android.arouter.launcher.ARouter
import com.allalix.fudao.api.resource.ImageEvent
import com.allalix.fudao.api.resource.ResourceApi
import com.allalix.fudao.common.bosslog.BossLogCollector
import com.allalix.fudao.common.check.SingleClick
import com.allalix.fudao.common.check.checkAll
import com.allalix.fudao.common.log.EventCollector
import com.allalix.fudao.util.ToastUtil
import com.allalix.fudao.v4.classroom.ClassSession
import com.allalix.fudaoagora.FudaoParamStore
import com.allalix.fudaoagora.corev4.fudao.ClassAdapter
import com.allalix.fudaoagora.corev4.fudao.ToolsManager
import com.allalix.fudaoagora.corev4.fudao.courseware.cwview.CoursewareListAdapter
import com.allalix.fudaoagora.corev4.fudao.tools.BaseResourceTool
import com.allalix.fudaoagora.corev4.supervise.SuperviseActivity
import com.allalix.fudaoagora.corev4.supervise.courseware.utils.SuperviseCoursewareDrawUtils
import com.allalix.fudaoutil.extensions.view.onGlobalLayoutAndHasSize
import com.allalix.fudaoutil.util.bindToLifecycle
import com.allalix.hfs.fudao.datasource.RxBus
import com.allalix.hfs.fudao.datasource.channel.api.entities.CoursewareType
import com.allalix.hfs.fudao.datasource.channel.api.entities.ResourcePkg
import com.allalix.hfs.fudao.datasource.channel.api.entities.UploadResult
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.UsedCoursewaresInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.UsedCoursewaresInfos
import com.allalix.hfs.fudao.datasource.di.kodeinConfig
import com.allalix.hfs.fudao.datasource.repositories.FudaoDataSource
import io.reactivex.Flowable
import io.reactivex.functions.Consumer
import org.kodein.di.TT
import org.kodein.di.TypeReference
import org.kodein.di.direct
import timber.log.Timber

class SuperviseResourceFileTool(private val mActivity: SuperviseActivity, private val classSession: ClassSession, private val classAdapter: ClassAdapter) : BaseResourceTool(mActivity) {

    /**
     * Set only by showPreview; while null, the preview button does nothing and next-page shows a
     * "choose courseware first" toast.
     */
    private var currentPkg: ResourcePkg? = null
    /**
     * Toolbar entry icon; setView2 can replace it, and init reads it through getView, so a null
     * here means initClassMode is never called.
     */
    private var entryView: View? = createImageView(mActivity, R.drawable.connectclass_icon_resources)
    private val disposables = mActivity.disposables
    /**
     * Resolved from the Kodein container; used only to report used coursewares.
     */
    private val dataSource: FudaoDataSource = kodeinConfig().direct.Instance(TT(object : TypeReference<FudaoDataSource>() {}), null)
    private val pkgs = mutableListOf<ResourcePkg>()
    /**
     * Read once at construction; when null, reporting is skipped and initClassMode receives an
     * empty string.
     */
    private val sessionId = classAdapter.getLessonToken()
    /**
     * The adapter's callback opens the package dialog for the package it passes back.
     */
    private val coursewareAdapter = CoursewareListAdapter(pkgs) { pkg ->
        resourceApi?.showPkgDialog(pkg, mActivity.supportFragmentManager)
    }
    /**
     * Nullable, and every use is a safe call, so without a ResourceApi the tool's actions do
     * nothing.
     */
    private var resourceApi: ResourceApi? = ARouter.getInstance().navigation(ResourceApi::class.java)

    /**
     * Built on first use, such as the first ImageEvent or the first selection, with the activity's
     * shared disposables.
     */
    private val drawUtils: SuperviseCoursewareDrawUtils by lazy {
        SuperviseCoursewareDrawUtils(mActivity, classAdapter, classSession, disposables)
    }

    /**
     * PDF and KNOWLEDGE packages are logged, stored in classSource, added to the list and
     * reported; a PDF is also drawn from the flowable. IMAGE is only drawn and never enters the
     * list, and any other type is ignored.
     */
    private val onCourseWareSelectListener: (ResourcePkg, Flowable<Pair<UploadResult, Bitmap>>) -> Unit = { pkg, _flowable ->
        when (pkg.type) {
            CoursewareType.PDF -> {
                BossLogCollector.logWithModule("ywzs_jkkt_zyfs_click", "course", classAdapter.getSessionId())
                FudaoParamStore.classSource.addResourcePkg(pkg)
                addCourseware(pkg)
                drawUtils.drawPdf(_flowable, pkg)
            }
            CoursewareType.IMAGE -> {
                drawUtils.drawLocalImage(_flowable)
            }
            CoursewareType.KNOWLEDGE -> {
                BossLogCollector.logWithModule("ywzs_jkkt_zyfs_click", "course", classAdapter.getSessionId())
                FudaoParamStore.classSource.addResourcePkg(pkg)
                addCourseware(pkg)
                when (pkg.type) {
                    CoursewareType.PDF -> drawUtils.drawPdf(_flowable, pkg)
                    else -> {}
                }
            }
        }
    }

    init {
        // ImageEvents from the bus are drawn for as long as the activity lifecycle allows.
        RxBus.add(ImageEvent::class.java)
                .subscribe { drawUtils.drawImageEvent(it) }
                .bindToLifecycle(mActivity)
        getView()?.apply {
            // initClassMode needs the width of page 0, so with no pages yet the call waits until
            // the entry view has been laid out with a size.
            if (classSession.whiteboard.pageCount != 0) {
                resourceApi?.initClassMode(mActivity, classAdapter.isClosed(), sessionId
                        ?: "", classSession.whiteboard.getPage(0).width, onCourseWareSelectListener)
            } else {
                onGlobalLayoutAndHasSize {
                    resourceApi?.initClassMode(mActivity, classAdapter.isClosed(), sessionId
                            ?: "", classSession.whiteboard.getPage(0).width, onCourseWareSelectListener)
                }
            }
        }
    }

    override fun clearView() {
        // The ResourceApi cache is cleared before the base class clears the view.
        resourceApi?.clearCache()
        super.clearView()
    }


    override fun onClick(view: View) {
        BossLogCollector.logWithModule("ywzs_jkkt_wdzy_click", "course", classAdapter.getSessionId())
        resourceApi?.showResourceDialog(mActivity.supportFragmentManager)
    }

    override fun onRelease() {
        // getResourceCount returns this value, so after release it reports classSource.mode.
        drawUtils.pageCount = FudaoParamStore.classSource.mode
    }

    override fun getResourceCount(): Int {
        return drawUtils.pageCount
    }

    override fun getView(): View? {
        return entryView
    }

    override fun setView2(view: View?) {
        entryView = view
    }

    @SuppressLint("SetTextI18n")
    override fun showPreview(pkg: ResourcePkg) {
        // Stores id, title and zero-based page index as the bound package; the label is one-based,
        // so index 2 of 10 shows "3/10页".
        FudaoParamStore.classSource.boundInfo = Triple(pkg.id, pkg.title, pkg.sPkg.index)
        currentPkg = pkg
        nextPageView.isEnabled = true
        courseWareNameTv.text = pkg.title
        currPageTv.text = ("${pkg.sPkg.index + 1}/${pkg.total}页")
    }

    /**
     * Packages are matched by id, so a repeat selection neither adds nor reports again; a new one
     * is appended and selected as the last row. The title bar then switches from the add button to
     * the tool and shows the guide in either case.
     */
    private fun addCourseware(pkg: ResourcePkg) {
        if (pkgs.find { it.id == pkg.id } == null) {
            pkgs.add(pkg)
            coursewareAdapter.selectedPosition = (pkgs.size - 1)
            //上报课件信息
            sessionId?.apply {
                // The resource URL is sent only when fromType is 1; otherwise an empty string is
                // sent, and a reply with code -1 is only logged.
                dataSource.reportUsedCoursewares(this, UsedCoursewaresInfos(listOf(UsedCoursewaresInfo(pkg.id, pkg.fromType, pkg.title, if (pkg.fromType == 1) pkg.resourceUrl
                                ?: "" else ""))))
                        .subscribe(Consumer {
                            if (it.code == -1) {
                                Timber.e(it.msg)
                            }
                        }, Consumer { Timber.e(it) })
            }
        }
        titleView.findViewById<View>(R.id.addResourceBtn).visibility = View.GONE
        titleView.findViewById<View>(R.id.coursewareTool).visibility = View.VISIBLE
        displayGuide.invoke(titleView)
    }

    override fun onAttach(toolsManager: ToolsManager) {
        super.onAttach(toolsManager)
        // Adding the title bar here is what first inflates it.
        toolsManager.addTitleView(titleView)
    }

    override fun drawLocalImage(path: String, i: Int) {
        BossLogCollector.logWithModule("ywzs_jkkt_zyfs_click", "course", mActivity.classAdapter.getSessionId())
        // The same click log as a courseware send precedes drawing the local image at the given
        // index.
        drawUtils.drawLocalImage(path, i, true)
    }

    override fun hidePreview() {
        // Reached when next-page is pressed on the last page.
        ToastUtil.showShortToast(mActivity, "没有更多内容")
    }


    private val titleView: View by lazy {
        // Inflated without a parent; the add button reuses onClick, so it behaves like the toolbar
        // icon.
        LayoutInflater.from(mActivity).inflate(R.layout.layout_courseware_tool, null).apply {
            findViewById<View>(R.id.previewIv).setOnClickListener {
                EventCollector.trackEvent("course_skjm_kjgj_Bkjyl")
                currentPkg?.let {
                    resourceApi?.showPkgDialog(it, mActivity.supportFragmentManager)
                }
            }

            findViewById<View>(R.id.addResourceBtn).setOnClickListener(this@SuperviseResourceFileTool::onClick)
        }
    }

    private val courseWareNameTv: CheckBox by lazy {
        // The checkbox toggles the popup, and the popup's dismiss listener unchecks it again.
        titleView.findViewById<CheckBox>(R.id.coursewareNameTv).apply {
            setOnClickListener {
                EventCollector.trackEvent("course_skjm_kjgj_Bxlsj")
                if (courseWareListPop.isShowing) {
                    courseWareListPop.dismiss()
                } else {
                    courseWareListPop.show()
                }
            }
        }
    }

    private val currPageTv by lazy { titleView.findViewById<TextView>(R.id.currPageTv) }

    private val nextPageView: View by lazy {
        titleView.findViewById<View>(R.id.nextPage).apply {
            // Disabled until showPreview enables it; because showPreview's first access creates
            // this view, the disabling runs before that enable.
            isEnabled = false
            setOnClickListener {
                EventCollector.trackEvent("course_skjm_kjgj_Bxyz")
                // The SingleClick check filters out rapid repeated taps before the page logic
                // runs.
                checkAll(listOf(SingleClick)) {
                    run {
                        val currPkg = currentPkg
                        if (currPkg == null) {
                            ToastUtil.showShortToast(mActivity, "请先选择课件")
                            return@checkAll
                        }
                        // At the last page, for example index 9 with total 10, 9 + 1 >= 10, so the
                        // toast is shown instead of opening the resource.
                        if (currPkg.sPkg.index + 1 >= currPkg.total) {
                            hidePreview()
                        } else {
                            resourceApi?.openResource(this.context, currPkg.id)
                        }
                    }
                }
            }
        }
    }
    private val courseWareListPop: ListPopupWindow by lazy {
        // Modal popup anchored to the name checkbox and sized to its content.
        ListPopupWindow(mActivity).apply {
            width = ViewGroup.LayoutParams.WRAP_CONTENT
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            anchorView = courseWareNameTv
            isModal = true
            setAdapter(coursewareAdapter)
            // Picking a row selects it, closes the popup and previews the package at the same
            // index in pkgs.
            setOnItemClickListener { _, _, i, _ ->
                coursewareAdapter.selectedPosition = i
                dismiss()
                EventCollector.trackEvent("course_skjm_kjgj_Bxlkjm")
                showPreview(pkgs[i])
            }
            setOnDismissListener { courseWareNameTv.isChecked = false }
        }
    }


}
