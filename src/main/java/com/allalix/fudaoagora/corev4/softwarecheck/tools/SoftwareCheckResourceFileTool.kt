/*
 * Connects the class screen to a resource picker and draws the chosen images, PDFs and knowledge
 * packages on the whiteboard through SoftwareCheckCoursewareDrawUtils. The picker is a ResourceApi
 * looked up through ARouter, and it is set up in init with onCourseWareSelectListener as its
 * callback. PDF and knowledge packages go into FudaoParamStore.classSource and into
 * coursewarePkgs, the list shown by the dropdown popup. Picking a package calls showPreview, which
 * fills the title bar and stores boundInfo, so resumeTool can select that package again when it
 * rebuilds the list from classSource. resumeTool also turns classSource rect indexes into grade
 * prompt buttons on the whiteboard.
 */
package com.allalix.fudaoagora.corev4.softwarecheck.tools

import android.annotation.SuppressLint
import android.graphics.Bitmap
import androidx.appcompat.widget.ListPopupWindow
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.CheckBox
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.aifudaolib.R
import com.allalix.base.subscribeSafe
import com.allalix.fudao.api.resource.ImageEvent
import com.allalix.fudao.api.resource.ResourceApi
import com.allalix.fudao.common.check.SingleClick
import com.allalix.fudao.common.check.checkAll
import com.allalix.fudao.common.log.EventCollector
import com.allalix.fudao.palette.v4.element.BaseElement
import com.allalix.fudao.util.ToastUtil
import com.allalix.fudao.v4.classroom.ClassSession
import com.allalix.fudaoagora.FudaoParamStore
import com.allalix.fudaoagora.corev4.fudao.ClassAdapter
import com.allalix.fudaoagora.corev4.fudao.FudaoActivity
import com.allalix.fudaoagora.corev4.fudao.ToolsManager
import com.allalix.fudaoagora.corev4.fudao.courseware.cwview.CoursewareListAdapter
import com.allalix.fudaoagora.corev4.fudao.courseware.element.GradePromptBtn
import com.allalix.fudaoagora.corev4.fudao.tools.BaseResourceTool
import com.allalix.fudaoagora.corev4.softwarecheck.courseware.utils.SoftwareCheckCoursewareDrawUtils
import com.allalix.fudaoutil.extensions.view.onGlobalLayoutAndHasSize
import com.allalix.fudaoutil.util.bindToLifecycle
import com.allalix.hfs.fudao.datasource.RxBus
import com.allalix.hfs.fudao.datasource.channel.api.entities.CoursewareType
import com.allalix.hfs.fudao.datasource.channel.api.entities.ResourcePkg
import com.allalix.hfs.fudao.datasource.channel.api.entities.UploadResult
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.UsedCoursewaresInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.UsedCoursewaresInfos
import com.allalix.hfs.fudao.datasource.di.appKodein
import com.allalix.hfs.fudao.datasource.repositories.FudaoDataSource
import io.reactivex.Flowable
import io.reactivex.rxkotlin.addTo
import org.kodein.di.direct
import org.kodein.di.generic.instance
import timber.log.Timber
import kotlin.Pair
import kotlin.Triple

class SoftwareCheckResourceFileTool(
        private val mActivity: FudaoActivity,
        private val classSession: ClassSession,
        private val classAdapter: ClassAdapter) : BaseResourceTool(mActivity) {
    /**
     * Starts as the resource icon and can be swapped through setView2; init sets up the resource
     * api only when getView returns non-null.
     */
    private var view: View? = createImageView(mActivity, R.drawable.connectclass_icon_resources)
    private val disposables = mActivity.disposables
    private val dataSource: FudaoDataSource = appKodein().direct.instance()
    /**
     * The same list object backs courseWareListAdapter, so a popup position is also an index into
     * this list.
     */
    private val coursewarePkgs = mutableListOf<ResourcePkg>()
    private val sessionId: String? = classAdapter.getSessionId()
    /**
     * The lambda reads resourceApi each time it runs, so it is fine that resourceApi is declared
     * below and only set in init.
     */
    private val courseWareListAdapter = CoursewareListAdapter(coursewarePkgs) {
        resourceApi?.showPkgDialog(it, mActivity.supportFragmentManager)
    }
    private var resourceApi: ResourceApi? = null
    /**
     * Lazy, so it is built on first use, which may be inside a subscriber set up in init.
     */
    private val drawUtils by lazy {
        SoftwareCheckCoursewareDrawUtils(mActivity, classAdapter, classSession, disposables)
    }
    /**
     * Stays null until showPreview runs; the preview and next-page buttons do nothing or show a
     * toast while it is null.
     */
    private var selectedPkg: ResourcePkg? = null
    /**
     * Inflated without a parent, and onAttach hands it to the ToolsManager; the add button reuses
     * onClick to open the resource dialog.
     */
    private val titleView by lazy {
        LayoutInflater.from(mActivity)
                .inflate(
                        R.layout.layout_courseware_tool,
                        null
                ).apply {
                    findViewById<View>(R.id.previewIv).setOnClickListener {
                        EventCollector.instance.trackEvent("course_skjm_kjgj_Bkjyl")
                        selectedPkg?.run {
                            resourceApi?.showPkgDialog(this, mActivity.supportFragmentManager)
                        }

                    }

                    findViewById<View>(R.id.addResourceBtn).setOnClickListener { onClick(it) }
                }
    }

    /**
     * The checked state follows the popup: a click toggles the popup, and the popup's dismiss
     * listener unchecks the box.
     */
    private val courseWareNameTv: CheckBox by lazy {
        titleView.findViewById<View>(R.id.coursewareNameTv)
                .apply {
                    setOnClickListener {
                        EventCollector.instance.trackEvent("course_skjm_kjgj_Bxlsj")
                        if (courseWareListPop.isShowing) {
                            courseWareListPop.dismiss()
                        } else {
                            courseWareListPop.show()
                        }
                    }
                } as CheckBox
    }
    private val currPageTv by lazy {
        titleView.findViewById<View>(R.id.currPageTv) as TextView
    }
    /**
     * Disabled until showPreview enables it, so it can't be used before a package is chosen.
     */
    private val nextPageView by lazy {
        titleView.findViewById<View>(R.id.nextPage).apply {
            isEnabled = false
            setOnClickListener {
                EventCollector.instance.trackEvent("course_skjm_kjgj_Bxyz")
                checkAll(listOf(SingleClick)) {
                    if (selectedPkg == null) {
                        ToastUtil.showShortToast(mActivity, "请先选择课件")
                        return@checkAll
                    }
                    selectedPkg?.run {
                        // sPkg.index is zero-based; with total 5 and index 4, 4 + 1 >= 5 calls
                        // hidePreview, while index 2 hands the package id to resourceApi.
                        if (sPkg.index + 1 >= total) {
                            hidePreview()
                        } else {
                            resourceApi?.openResource(it.context, id)
                        }
                    }
                }
            }
        }
    }

    /**
     * Anchored to the name checkbox; a tapped row sets the adapter selection and previews the
     * package at the same index of coursewarePkgs.
     */
    private val courseWareListPop: ListPopupWindow by lazy {
        ListPopupWindow(mActivity).apply {
            width = ViewGroup.LayoutParams.WRAP_CONTENT
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            anchorView = courseWareNameTv
            setModal(true)
            setAdapter(courseWareListAdapter)
            setOnItemClickListener { _, _, position, _ ->
                courseWareListAdapter.selectedPosition = position
                dismiss()
                EventCollector.instance.trackEvent("course_skjm_kjgj_Bxlkjm")
                showPreview(coursewarePkgs[position])
            }
            setOnDismissListener {
                this@SoftwareCheckResourceFileTool.courseWareNameTv.isChecked = false
            }

        }
    }

    /**
     * Given to initClassMode as the callback. IMAGE is drawn at once; PDF and KNOWLEDGE are first
     * stored in classSource and the local list, and only PDF is drawn here; any other type is
     * ignored.
     */
    private val onCourseWareSelectListener:
            (ResourcePkg, Flowable<Pair<UploadResult, Bitmap>>) -> Unit =
            { pkg, picFlowable ->
                when (pkg.type) {
                    CoursewareType.IMAGE -> {
                        drawUtils.drawLocalImage(picFlowable)
                    }
                    CoursewareType.PDF, CoursewareType.KNOWLEDGE -> {
                        FudaoParamStore.classSource.addResourcePkg(pkg)
                        addCourseware(pkg)
                        if (pkg.type == CoursewareType.PDF) {
                            drawUtils.drawPdf(picFlowable, pkg)
                        }
                    }
                }
            }

    /**
     * The ImageEvent subscription is bound to the activity lifecycle and forwards each event to
     * drawUtils.
     */
    init {
        RxBus.add(ImageEvent::class.java).subscribe {
            drawUtils.drawImageEvent(it)
        }.bindToLifecycle(mActivity)
        // Can be null, which is why every resourceApi call goes through a safe call.
        resourceApi = ARouter.getInstance().navigation(ResourceApi::class.java)
        val view = getView()
        // initClassMode needs the width of whiteboard page 0. With pages present it runs now;
        // otherwise it waits until the icon view is laid out with a size and reads page 0 at that
        // time.
        if (view != null) {
            if (classSession.whiteboard.pageCount != 0) {
                resourceApi?.initClassMode(mActivity, classAdapter.isConnected(), sessionId
                        ?: "", classSession.whiteboard.getPage(0).width, onCourseWareSelectListener)
            } else {
                // No page yet: set up the resource api once the icon is clicked
                view.onGlobalLayoutAndHasSize {
                    resourceApi?.initClassMode(mActivity, classAdapter.isConnected(), sessionId
                            ?: "", classSession.whiteboard.getPage(0).width, onCourseWareSelectListener)
                }
            }
        }
    }

    /**
     * Releases the resource api before the base class releases itself.
     */
    override fun onRelease() {
        resourceApi?.release()
        super.onRelease()
    }

    override fun onClick(view: View) {
        EventCollector.instance.trackEvent("course_skjm_B" + "fszl")
        resourceApi?.showResourceDialog(mActivity.supportFragmentManager)
    }

    override fun resumeTool() {
        // Takes the count from classSource.mode; getResourceCount returns this field.
        drawUtils.imageCount = FudaoParamStore.classSource.mode

        FudaoParamStore.classSource.observeResourcePkgs()
                .subscribeSafe({}) {
                    // Adds only packages whose id isn't listed yet and keeps the existing order;
                    // [A] merged with [A, B] gives [A, B].
                    it.forEach { pkg ->
                        coursewarePkgs.firstOrNull { pkg.id == it.id } ?: coursewarePkgs.add(pkg)
                    }
                    // boundInfo is (id, title, page index) from showPreview; only id and title are
                    // matched, to select the package again after the list is rebuilt.
                    FudaoParamStore.classSource.boundInfo?.run {
                        coursewarePkgs.firstOrNull { it.id == first && it.title == second }?.run {
                            showPreview(this)
                        }
                    }
                }.addTo(mActivity.disposables)

        // For each emitted pair, the first value builds the button, and the second goes to the
        // rate dialog and then to drawGradePrompt.
        FudaoParamStore.classSource.observeRectIndexes()
                .subscribeSafe {
                    it.forEach {
                        val btn = GradePromptBtn(it.first)
                        btn.setOnClickListener(object : BaseElement.OnClickListener {
                            override fun onClick() {
                                EventCollector.instance.trackEvent("course_skjm_Bljdf")
                                mActivity.fudaoView.rateTool.showRateDialog(it.second) {
                                    drawUtils.drawGradePrompt(it.second, btn)
                                }
                            }
                        })
                        // Each button is added straight to the whiteboard's element group.
                        classSession.whiteboard.elementGroup.addElement(btn)
                    }
                }.addTo(mActivity.disposables)
    }

    /**
     * Returns drawUtils.imageCount, which resumeTool seeds from classSource.mode.
     */
    override fun getResourceCount(): Int {
        return drawUtils.imageCount
    }

    override fun getView(): View? {
        return view
    }

    override fun setView2(view: View?) {
        this.view = view
    }

    /**
     * Packages are deduplicated by id. A new one is appended, made the adapter's selection at the
     * last index, and reported as used when there is a session id. The resource URL is sent only
     * for fromType 1, and an empty string otherwise. A code of -1 and request errors are logged
     * only.
     */
    private fun addCourseware(pkg: ResourcePkg) {
        if (coursewarePkgs.firstOrNull { pkg.id == it.id } == null) {
            coursewarePkgs.add(pkg)
            courseWareListAdapter.selectedPosition = coursewarePkgs.size - 1
            sessionId?.let {
                dataSource.reportUsedCoursewares(it, UsedCoursewaresInfos(listOf(UsedCoursewaresInfo(pkg.id,
                        pkg.fromType, pkg.title, (if (pkg.fromType == 1) pkg.resourceUrl else null) ?: "")
                ))).subscribe({
                    if (it.code == -1) {
                        Timber.e(
                                it.msg
                        )
                    }
                }, {
                    Timber.e(it)
                })
            }
        }
        // Runs for duplicates too: once any courseware exists, the add button gives way to the
        // courseware controls, and the guide is shown on the title view.
        titleView.findViewById<View>(R.id.addResourceBtn).visibility = View.GONE
        titleView.findViewById<View>(R.id.coursewareTool).visibility = View.VISIBLE
        displayGuide(titleView)
    }

    /**
     * Stores boundInfo for resumeTool and enables next page; with index 0 and total 12 the label
     * reads 1/12 followed by the page suffix.
     */
    @SuppressLint("SetTextI18n")
    override fun showPreview(pkg: ResourcePkg) {
        FudaoParamStore.classSource.boundInfo = Triple(pkg.id, pkg.title, pkg.sPkg.index)
        selectedPkg = pkg
        nextPageView.isEnabled = true
        courseWareNameTv.text = pkg.title
        currPageTv.text = (pkg.sPkg.index + 1).toString() + "/" + pkg.total + "页"
    }

    /**
     * The title view is added after the base attach.
     */
    override fun onAttach(toolsManager: ToolsManager) {
        super.onAttach(toolsManager)
        toolsManager.addTitleView(titleView)
    }

    /**
     * Forwards to drawUtils with true as the extra third argument.
     */
    override fun drawLocalImage(path: String, removeCurrPage: Int) {
        drawUtils.drawLocalImage(path, removeCurrPage, true)
    }

    /**
     * Reached when next page runs past the last page of the selected package.
     */
    override fun hidePreview() {
        ToastUtil.showShortToast(mActivity, "没有更多内容")
    }

}
