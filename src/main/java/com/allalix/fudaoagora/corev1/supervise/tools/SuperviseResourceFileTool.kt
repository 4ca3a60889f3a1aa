/*
 * Lets a supervise-classroom user pick images, PDFs and knowledge packages through a ResourceApi
 * obtained from ARouter, and draws them on the class whiteboard through
 * SuperviseCoursewareDrawUtils. Construction sets the toolbar icon, subscribes to ImageEvent on
 * RxBus and attaches a selection listener that routes each chosen package by type. PDF and
 * knowledge packages go into a de-duplicated list that backs a dropdown, are reported to the data
 * source as used courseware, and make the title bar swap its add button for courseware controls.
 * The lazily inflated title view reaches the toolbar through attachToolsManager. showPreview keeps
 * selectedPkg, the page counter and the next-page button in step.
 */
package com.allalix.fudaoagora.corev1.supervise.tools

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.support.v7.widget.ListPopupWindow
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.allalix.fudao.api.resource.ImageEvent
import com.allalix.fudao.api.resource.ResourceApi
import com.allalix.fudao.bosslog.BossLogCollector
import com.allalix.fudao.check.SingleClick
import com.allalix.fudao.check.runWithChecks
import com.allalix.fudao.log.EventCollector
import com.allalix.fudao.v1.classroom.ClassSession
import com.allalix.fudaoagora.FudaoParamStore
import com.allalix.fudaoagora.corev1.fudao.ClassAdapter
import com.allalix.fudaoagora.corev1.fudao.ToolsManager
import com.allalix.fudaoagora.corev1.fudao.courseware.cwview.CoursewareListAdapter
import com.allalix.fudaoagora.corev1.fudao.tools.BaseResourceTool
import com.allalix.fudaoagora.corev1.supervise.SuperviseActivity
import com.allalix.fudaoagora.corev1.supervise.courseware.utils.SuperviseCoursewareDrawUtils
import com.allalix.hfs.fudao.RxBus
import com.allalix.hfs.fudao.datasource.channel.api.entities.CoursewareType
import com.allalix.hfs.fudao.datasource.channel.api.entities.ResourcePkg
import com.allalix.hfs.fudao.datasource.channel.api.entities.UploadResult
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.UsedCoursewaresInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.UsedCoursewaresInfos
import com.allalix.hfs.fudao.datasource.di.globalKodein
import com.allalix.hfs.fudao.datasource.repositories.FudaoDataSource
import com.allalix.hfs.fudao.extensions.view.setOnClickAction
import com.allalix.hfs.fudao.tools.bindLifeCycle
import io.reactivex.Flowable
import io.reactivex.disposables.CompositeDisposable
import org.kodein.di.direct
import org.kodein.di.generic.instance
import timber.log.Timber

class SuperviseResourceFileTool(private val mActivity: SuperviseActivity, private val classSession: ClassSession, private val classAdapter: ClassAdapter) : BaseResourceTool(mActivity) {

    private var contentView: View? = null
    /**
     * Borrowed from the activity and handed to the draw utils, so their subscriptions share the
     * activity's container.
     */
    private val disposables: CompositeDisposable = mActivity.compositeDisposable()
    /**
     * Lazy, so the draw utils are built on first use: an ImageEvent, a resource count query, a
     * selection or onResume.
     */
    private val drawUtils: SuperviseCoursewareDrawUtils by lazy { SuperviseCoursewareDrawUtils(mActivity, classAdapter, classSession, disposables) }
    private val dataSource: FudaoDataSource = globalKodein().direct.instance()
    private val courseWarePkgs = ArrayList<ResourcePkg>()
    private val classId: String? = classAdapter.getLessonToken()
    private var selectedPkg: ResourcePkg? = null
    /**
     * The adapter holds this same list instance, so packages appended in addCourseware appear in
     * the dropdown. Tapping an entry's preview opens it through resourceApi.
     */
    private val courseWareAdapter = CoursewareListAdapter(courseWarePkgs) {
        resourceApi?.previewResource(it, mActivity.supportFragmentManager)
    }
    private var resourceApi: ResourceApi? = null
    override fun setView(view: View?) {
        contentView = view
    }

    override fun getView(): View? {
        return contentView
    }

    init {
        // The icon starts as the tool's view. setView can replace it later.
        contentView = createImageView(mActivity, com.aifudaolib.R.drawable.connectclass_icon_resources)
        resourceApi = ARouter.getInstance().navigation(ResourceApi::class.java)
        val disposable = RxBus.add(ImageEvent::class.java).subscribe {
            drawUtils.drawImageEvent(it)
        }
        // Ties the ImageEvent subscription to the activity lifecycle.
        disposable.bindLifeCycle(mActivity)
        getView()?.apply {
            // With no whiteboard pages yet, attaching waits until each click of the icon.
            // Otherwise the tool attaches once, during construction.
            if (classSession.whiteboard.getPageCount() == 0) {
                setOnClickAction {
                    resourceApi?.attach(mActivity, classAdapter.isReady(), classId
                            ?: "",
                            classSession.whiteboard.getPageAt(0)
                                    .getWidth(), onSelectListener)
                }
            } else {
                // onSelectListener is declared below this init block, so it is still unassigned
                // here. Wrapping it in a lambda postpones the read until a selection actually
                // arrives.
                resourceApi?.attach(mActivity, classAdapter.isReady(), classId
                        ?: "",
                        classSession.whiteboard.getPageAt(0)
                                .getWidth()) { pkg, flowable -> onSelectListener(pkg, flowable) }
            }
        }
    }


    override fun getResourceCount(): Int {
        return drawUtils.getUploadCount()
    }

    /**
     * IMAGE streams the upload straight to the board. PDF and KNOWLEDGE are logged, stored as the
     * selected package and added to the list, but only PDF is drawn here. Other types fall through
     * and do nothing.
     */
    private val onSelectListener: (ResourcePkg, Flowable<Pair<UploadResult, Bitmap>>) -> Unit = { pkg, flowable ->
        when (pkg.type) {
            CoursewareType.IMAGE -> drawUtils.drawUpstream(flowable)
            CoursewareType.PDF, CoursewareType.KNOWLEDGE -> {
                BossLogCollector.collect("ywzs_jkkt_zyfs_click", "course", classAdapter.getTitle())
                FudaoParamStore.getInstance().setSelectedPkg(pkg)
                addCourseware(pkg)
                if (pkg.type == CoursewareType.PDF) {
                    drawUtils.drawPdf(flowable, pkg)
                }
            }
        }
    }

    private val titleView by lazy {
        LayoutInflater.from(mActivity).inflate(com.aifudaolib.R.layout.layout_courseware_tool, null).apply {
            findViewById<View>(com.aifudaolib.R.id.previewIv).setOnClickListener {
                EventCollector.onEvent("course_skjm_kjgj_Bkjyl")
                selectedPkg?.apply {
                    resourceApi?.previewResource(this, mActivity.supportFragmentManager)
                }
            }
            // The add button routes to this tool's onClick, which opens the resource dialog.
            findViewById<View>(com.aifudaolib.R.id.addResourceBtn).setOnClickListener(this@SuperviseResourceFileTool)

        }
    }

    private val courseWareNameTv: CheckBox by lazy {
        titleView.findViewById<CheckBox>(com.aifudaolib.R.id.coursewareNameTv).apply {
            setOnClickListener {
                EventCollector.onEvent("course_skjm_kjgj_Bxlsj")
                // Toggles the dropdown. Its dismiss listener clears this checkbox again.
                if (courseWareListPop.isShowing) {
                    courseWareListPop.dismiss()
                } else {
                    courseWareListPop.show()
                }
            }
        }
    }
    private val currPageTv: TextView by lazy {
        titleView.findViewById<TextView>(com.aifudaolib.R.id.currPageTv)
    }
    private val nextPageView: View by lazy {
        titleView.findViewById<View>(com.aifudaolib.R.id.nextPage).apply {
            // Starts disabled. showPreview enables it once a package is selected.
            isEnabled = false
            setOnClickListener {
                EventCollector.onEvent("course_skjm_kjgj_Bxyz")
                // The SingleClick check guards the block against repeated taps.
                runWithChecks(listOf(SingleClick)) {
                    if (selectedPkg == null) {
                        mActivity.toast("请先选择课件")
                        return@runWithChecks
                    }
                    selectedPkg?.apply {
                        // The index is zero-based. With index 4 and total 5, 5 >= 5, so the user
                        // is told there is nothing more instead of a next-page request being made.
                        if (sPkg.index + 1 >= total) {
                            onNoMoreContent()
                        } else {
                            resourceApi?.nextPage(it.context, id)
                        }
                    }
                }
            }
        }
    }

    private val courseWareListPop: ListPopupWindow by lazy {
        ListPopupWindow(mActivity).apply {
            setWidth(WindowManager.LayoutParams.WRAP_CONTENT)
            setHeight(WindowManager.LayoutParams.WRAP_CONTENT)
            // Anchored to the name checkbox. The two lazies refer to each other, but each is first
            // read only at click time, after the other already exists.
            anchorView = courseWareNameTv
            isModal = true
            setAdapter(courseWareAdapter)
            setOnItemClickListener { parent, view, position, id ->
                courseWareAdapter.setSelectedPosition(position)
                dismiss()
                EventCollector.onEvent("course_skjm_kjgj_Bxlkjm")
                // Selecting a row highlights it, closes the list and makes that package the
                // previewed one.
                showPreview(courseWarePkgs[position])
            }
            setOnDismissListener {
                courseWareNameTv.isChecked = false
            }
        }
    }


    @SuppressLint("SetTextI18n")
    override fun showPreview(pkg: ResourcePkg) {
        // The index is stored in the param store along with the id and title, so the preview state
        // can be read elsewhere.
        FudaoParamStore.getInstance().setPreviewInfo(Triple(pkg.id, pkg.title, pkg.sPkg.index))
        selectedPkg = pkg
        nextPageView.isEnabled = true
        courseWareNameTv.text = pkg.title
        // Shows the page as one-based. For example, index 2 with total 10 displays 3/10.
        currPageTv.text = "${pkg.sPkg.index + 1}/${pkg.total}页"
    }

    override fun onClick(view: View) {
        BossLogCollector.collect("ywzs_jkkt_wdzy_click", "course", classAdapter.getTitle())
        resourceApi?.showResourceDialog(mActivity.supportFragmentManager)
    }


    override fun attachToolsManager(toolsManager: ToolsManager) {
        super.attachToolsManager(toolsManager)
        // The title view first reaches the toolbar here. Later changes are pushed through the
        // title view callback.
        toolsManager.addTitleView(titleView)
    }


    override fun onResume() {
        // Restores the upload count kept in the param store when the activity resumes.
        drawUtils.setUploadCount(FudaoParamStore.getInstance().getUploadCount())
    }

    private fun addCourseware(pkg: ResourcePkg) {
        // Packages are matched by id. A duplicate is neither re-added nor reported again, but the
        // title bar update below still runs.
        courseWarePkgs.find { it.id == pkg.id }
                ?: run {
                    courseWarePkgs.add(pkg)
                    // Highlights the newly appended entry, which is always the last one.
                    courseWareAdapter.setSelectedPosition(courseWarePkgs.size - 1)
                    // The used-courseware report is sent only when a lesson token exists.
                    classId?.apply {
                        // The resource URL is sent only for fromType 1. Every other type sends an
                        // empty string.
                        val list = listOf(UsedCoursewaresInfo(pkg.id, pkg.fromType, pkg.title, (if (pkg.fromType == 1) pkg.resourceUrl else null)
                                ?: ""))
                        dataSource.addUsedCoursewares(this, UsedCoursewaresInfos(list))
                                .subscribe({
                                    // A reply with code -1 is logged rather than raised. Stream
                                    // errors are logged too.
                                    if (it.code == -1) {
                                        Timber.b(it.msg)
                                    }
                                }, {
                                    Timber.b(it)
                                })
                    }

                }
        // After the first courseware is added, the add button is hidden and the courseware
        // controls are shown.
        titleView.findViewById<View>(com.aifudaolib.R.id.addResourceBtn).visibility = View.GONE
        titleView.findViewById<View>(com.aifudaolib.R.id.coursewareTool).visibility = View.VISIBLE
        getTitleViewCallback().invoke(titleView)
    }

    override fun onNoMoreContent() {
        mActivity.toast("没有更多内容")
    }

    override fun drawLocalImage(path: String, index: Int) {
        BossLogCollector.collect("ywzs_jkkt_zyfs_click", "course", mActivity.getClassAdapter().getTitle())
        drawUtils.drawImagePath(path, index, true)
    }

    override fun reset() {
        // Releases the resource API before the base class resets.
        resourceApi?.release()
        super.reset()
    }
}
