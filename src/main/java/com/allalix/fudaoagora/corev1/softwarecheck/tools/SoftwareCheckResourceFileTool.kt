/*
 * Provides the classroom courseware tool: it lets the user pick resource packages, tracks them in
 * a dropdown on a title bar with a page counter and a next-page button, and draws the chosen
 * content on the whiteboard. ResourceApi is set up at construction and reports each pick through
 * onCourseWareSelectListener, which saves the package, adds it to the shared pkgs list and hands
 * PDF and image streams to drawUtils. showPreview is the single place that updates selectedPkg and
 * the header texts. resumeTool rebuilds pkgs and the current selection from FudaoParamStore, and
 * reset releases ResourceApi.
 */
package com.allalix.fudaoagora.corev1.softwarecheck.tools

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
import com.allalix.base.subscribeSafely
import com.allalix.fudao.api.resource.ImageEvent
import com.allalix.fudao.api.resource.ResourceApi
import com.allalix.fudao.check.SingleClick
import com.allalix.fudao.check.runChecked
import com.allalix.fudao.log.EventCollector
import com.allalix.fudao.palette.v1.element.BaseElement
import com.allalix.fudao.v1.classroom.ClassSession
import com.allalix.fudaoagora.FudaoParamStore
import com.allalix.fudaoagora.corev1.fudao.ClassAdapter
import com.allalix.fudaoagora.corev1.fudao.FudaoActivity
import com.allalix.fudaoagora.corev1.fudao.ToolsManager
import com.allalix.fudaoagora.corev1.fudao.courseware.cwview.CoursewareListAdapter
import com.allalix.fudaoagora.corev1.fudao.courseware.element.GradePromptBtn
import com.allalix.fudaoagora.corev1.fudao.tools.BaseResourceTool
import com.allalix.fudaoagora.corev1.softwarecheck.courseware.utils.SoftwareCheckCoursewareDrawUtils
import com.allalix.hfs.fudao.RxBus
import com.allalix.hfs.fudao.datasource.channel.api.entities.CoursewareType
import com.allalix.hfs.fudao.datasource.channel.api.entities.ResourcePkg
import com.allalix.hfs.fudao.datasource.channel.api.entities.UploadResult
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.UsedCoursewaresInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.UsedCoursewaresInfos
import com.allalix.hfs.fudao.datasource.di.appKodein
import com.allalix.hfs.fudao.datasource.repositories.FudaoDataSource
import com.allalix.hfs.fudao.extensions.view.onGlobalLayout
import com.allalix.hfs.fudao.tools.bindLifecycle
import io.reactivex.Flowable
import io.reactivex.rxkotlin.addTo
import org.kodein.di.direct
import org.kodein.di.generic.instance
import timber.log.Timber

class SoftwareCheckResourceFileTool(
        private val mActivity: FudaoActivity,
        private val classSession: ClassSession,
        private val classAdapter: ClassAdapter
) : BaseResourceTool(mActivity) {

    /**
     * The activity's composite disposable is shared with drawUtils, so their subscriptions end
     * together with the activity.
     */
    private val disposables = mActivity.compositeDisposable()

    private val dataSource: FudaoDataSource = appKodein.direct.instance()

    private val pkgs: MutableList<ResourcePkg> = mutableListOf()
    /**
     * May be null; when it is, addCourseware skips reporting courseware usage.
     */
    private val classId = classAdapter.lessonToken

    /**
     * The adapter reads the same pkgs list the tool mutates, so popup positions are indexes into
     * pkgs.
     */
    private val courseWareListAdapter = CoursewareListAdapter(pkgs) {
        resourceApi?.showCoursewarePreview(it, mActivity.supportFragmentManager) //显示课件预览
    }

    /**
     * Lazy, so the drawing helper is built on first use, such as the first ImageEvent or
     * selection.
     */
    private val drawUtils by lazy {
        SoftwareCheckCoursewareDrawUtils(mActivity, classAdapter, classSession, disposables)
    }

    private var resourceApi: ResourceApi? = null
    private var selectedPkg: ResourcePkg? = null

    /**
     * Starts as the tool's icon view; init reads it through getView() to decide how to set up
     * ResourceApi.
     */
    private var contentView: View? = createImageView(mActivity, R.drawable.connectclass_icon_resources)

    override fun setView(view: View?) {
        contentView = view
    }

    override fun getView() = contentView

    /**
     * Declared above init because property initializers and init run in declaration order; placed
     * below, setup would receive an uninitialized listener.
     */
    private val onCourseWareSelectListener: (ResourcePkg, Flowable<Pair<UploadResult, Bitmap>>) -> Unit =
            { pkg, source ->
                when (pkg.type) {
                    CoursewareType.PDF, CoursewareType.KNOWLEDGE -> { //PDF、知识点类型
                        FudaoParamStore.getInstance().saveResourcePkg(pkg)
                        addCourseware(pkg)
                        // Only PDF is drawn here; KNOWLEDGE packages are saved and listed without
                        // drawing.
                        when (pkg.type) {
                            CoursewareType.PDF -> {
                                drawUtils.drawPdf(source, pkg)
                            }
                        }
                    }
                    // Image picks are drawn but not added to pkgs, so they never appear in the
                    // dropdown.
                    CoursewareType.IMAGE -> { //图片类型
                        drawUtils.drawUpstream(source)

                    }
                }
            }

    init {
        RxBus.add(ImageEvent::class.java)
                .k {
                    drawUtils.drawImageEvent(it)
                }.bindLifecycle(mActivity)
        //初始化课件服务
        resourceApi = ARouter.getInstance()
                .navigation(ResourceApi::class.java)

        // getPageAt(0) is only read when a page exists; otherwise setup waits until the view has
        // been laid out and then reads page 0's width.
        getView()?.also { view ->
            if (classSession.whiteboard.pageCount != 0) {
                resourceApi?.setup(mActivity, classAdapter.isReady, classId ?: "",
                        classSession.whiteboard.getPageAt(0).width,
                        onCourseWareSelectListener
                )
            } else {
                // 白板还没有页面时，等视图布局完成后再初始化
                view.onGlobalLayout {
                    resourceApi?.setup(mActivity, classAdapter.isReady, classId ?: "",
                            classSession.whiteboard.getPageAt(0).width,
                            onCourseWareSelectListener
                    )
                }
            }
        }

    }


    /**
     * The count comes from drawUtils' last image number rather than from pkgs.
     */
    override fun getResourceCount() = drawUtils.lastImageNum

    //课件工具条
    private val titleView by lazy {
        LayoutInflater.from(mActivity).inflate(R.layout.layout_courseware_tool, null).apply {
            findViewById<View>(R.id.previewIv).setOnClickListener {
                EventCollector.onEvent("course_skjm_kjgj_Bkjyl")
                selectedPkg?.let {
                    resourceApi?.showCoursewarePreview(it, mActivity.supportFragmentManager) //显示课件预览
                }
            }
            findViewById<View>(R.id.addResourceBtn).setOnClickListener { onClick(it) }
        }
    }

    //课件名称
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

    //当前页码
    private val currPageTv by lazy {
        titleView.findViewById<TextView>(R.id.currPageTv)

    }

    //点击下一页按钮
    private val nextPageView by lazy {
        titleView.findViewById<View>(R.id.nextPage).apply {
            // Stays disabled until showPreview sets a selected package.
            isEnabled = false
            setOnClickListener {
                EventCollector.onEvent("course_skjm_kjgj_Bxyz")
                runChecked(listOf(SingleClick)) {
                    if (selectedPkg == null) {
                        mActivity.toast("请先选择课件")
                    } else {
                        selectedPkg?.let {
                            //已是最后一页
                            if (it.sPkg.index + 1 >= it.total) {
                                refresh()
                            } else {
                                resourceApi?.nextPage(context, it.id)
                            }
                        }
                    }
                }
            }
        }
    }

    private val courseWareListPop by lazy {
        ListPopupWindow(mActivity).apply {
            width = ViewGroup.LayoutParams.WRAP_CONTENT
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            // Anchored to the name checkbox, which toggles the popup; the dismiss listener
            // unchecks it so the checkbox state matches visibility.
            anchorView = courseWareNameTv
            isModal = true
            setAdapter(courseWareListAdapter)
            setOnItemClickListener { _, _, position, _ ->
                courseWareListAdapter.selectedPosition = position
                dismiss()
                EventCollector.onEvent("course_skjm_kjgj_Bxlkjm")
                // Indexes pkgs directly, which is valid because the adapter is backed by the same
                // list.
                showPreview(pkgs[position])
            }
            setOnDismissListener {
                courseWareNameTv.isChecked = false
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun showPreview(pkg: ResourcePkg) {
        // Stores id, title and zero-based page so resumeTool can find the selection again by id
        // and title.
        FudaoParamStore.getInstance().setCurrentCourseware(Triple(pkg.id, pkg.title, pkg.sPkg.index))
        selectedPkg = pkg
        nextPageView.isEnabled = true
        courseWareNameTv.text = pkg.title
        // For index 2 and total 10 this shows "3/10页".
        currPageTv.text = "${pkg.sPkg.index + 1}/${pkg.total}页"
    }

    override fun onClick(view: View) {
        EventCollector.onEvent("course_skjm_Bfszl")
        resourceApi?.showResourcePicker(mActivity.supportFragmentManager)
    }

    override fun attachToolsManager(toolsManager: ToolsManager) {
        super.attachToolsManager(toolsManager)
        toolsManager.addTitleView(titleView)
    }

    /**
     * Each call adds new subscriptions to the activity's disposable, so every emission is handled
     * once per subscription made.
     */
    override fun resumeTool() {
        //学生制图
        drawUtils.drawUpstream(FudaoParamStore.getInstance().studentImageFlowable())

        //课件
        FudaoParamStore.getInstance().coursewaresFlowable()
                .subscribeSafely({ }) {
                    // Merges by id only: packages already in pkgs are kept and their stored copy
                    // is not replaced.
                    it.forEach { pkg ->
                        val contains = pkgs.find { pkg.id == it.id }
                        if (contains == null) {
                            pkgs.add(pkg)
                        }
                    }
                    // Restoring needs both id and title to match; a miss yields -1, which takeIf
                    // drops, leaving the header unchanged.
                    FudaoParamStore.getInstance().getCurrentCourseware()?.let { selected ->
                        pkgs.indexOfFirst {
                            it.id == selected.first && it.title == selected.second
                        }.takeIf { it >= 0 }?.let { index ->
                            courseWareListAdapter.selectedPosition = index
                            // Swaps the add button for the courseware toolbar, as addCourseware
                            // does, before refreshing the header via showPreview.
                            titleView.findViewById<View>(R.id.addResourceBtn).visibility = View.GONE
                            titleView.findViewById<View>(R.id.coursewareTool).visibility = View.VISIBLE
                            showPreview(pkgs[index])
                        }
                    }
                }.addTo(mActivity.compositeDisposable())


        //评语
        FudaoParamStore.getInstance().gradePromptsFlowable()
                .subscribeSafely {
                    // Each pair gives the button's data in first and a target page in second;
                    // every item adds a new element to the whiteboard's element group.
                    it.forEach { data ->
                        val group = classSession.whiteboard.elementGroup
                        val gradePromptBtn = GradePromptBtn(data.first)
                        gradePromptBtn.setOnClickListener(object : BaseElement.OnClickListener {
                            override fun onClick() {
                                EventCollector.onEvent("course_skjm_Bljdf")
                                // Drawing waits for the navigation callback so the prompt is drawn
                                // on the target page, not the current one.
                                mActivity.fudaoView.pageNavigator().goToPage(data.second) {
                                    drawUtils.drawGradePrompt(data.second, gradePromptBtn)
                                }
                            }
                        })
                        group.addElement(gradePromptBtn)
                    }
                }.addTo(mActivity.compositeDisposable())
    }

    /**
     * Deduplicates by id; only a new package becomes the selected dropdown row at the last
     * position and is reported.
     */
    private fun addCourseware(resourcePkg: ResourcePkg) {
        if (pkgs.firstOrNull { it.id == resourcePkg.id } == null) {
            pkgs.add(resourcePkg)
            courseWareListAdapter.selectedPosition = pkgs.size - 1
            classId?.let {
                val usedCoursewaresInfos = UsedCoursewaresInfos(
                        listOf(
                                UsedCoursewaresInfo(resourcePkg.id, resourcePkg.fromType, resourcePkg.title,
                                        (if (resourcePkg.fromType == 1) resourcePkg.resourceUrl else null) ?: ""))
                )
                dataSource.reportUsedCoursewares(it, usedCoursewaresInfos)
                        .b({
                            // Only a response code of -1 is logged; other codes are ignored.
                            if (it.code == -1) {
                                Timber.b(it.msg)
                            }
                        }, {
                            Timber.b(it)
                        })
            }
        }
        // Runs even for a package already listed, so reselecting still shows the toolbar and calls
        // onDisplayGuide.
        titleView.findViewById<View>(R.id.addResourceBtn).visibility = View.GONE
        titleView.findViewById<View>(R.id.coursewareTool).visibility = View.VISIBLE
        onDisplayGuide(titleView)
    }

    /**
     * Also reached from the next-page button when the last page is already shown.
     */
    override fun refresh() {
        mActivity.toast("没有更多内容")
    }

    override fun drawLocalImage(path: String, index: Int) {
        drawUtils.drawImagePath(path, index, true)
    }

    override fun reset() {
        // Releases ResourceApi before the base reset runs.
        resourceApi?.release()
        super.reset()
    }

}
