/*
 * Connects a resource picker, obtained through ARouter as ResourceApi, to the classroom whiteboard
 * and the tool's title bar. The init block sets the picker up in class mode and registers
 * onCourseWareSelectListener, which sends each chosen package to CoursewareDrawUtils according to
 * its type. The resourcePkgs list is shared by the popup adapter, that callback and resumeTool,
 * and showPreview stores the bound package in FudaoParamStore.classSource. resumeTool rebuilds
 * packages, question-detail buttons and grade buttons from classSource streams, tying every
 * subscription to the activity's disposables. Property initializers and the init block run in
 * source order, so the fields it reads are declared above it.
 */
package com.allalix.fudaoagora.corev4.fudao.tools

import android.annotation.SuppressLint
import android.graphics.Bitmap
import androidx.appcompat.widget.ListPopupWindow
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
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
import com.allalix.fudaoagora.corev4.fudao.courseware.element.QuestionDetailButton
import com.allalix.fudaoagora.corev4.fudao.courseware.utils.CoursewareDrawUtils
import com.allalix.fudaoutil.extensions.view.onGlobalLayoutAndHasSize
import com.allalix.fudaoutil.util.bindToLifecycle
import com.allalix.hfs.fudao.datasource.RxBus
import com.allalix.hfs.fudao.datasource.channel.api.entities.CoursewareType
import com.allalix.hfs.fudao.datasource.channel.api.entities.ResourcePkg
import com.allalix.hfs.fudao.datasource.channel.api.entities.UploadResult
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.Content
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.UsedCoursewaresInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.UsedCoursewaresInfos
import com.allalix.hfs.fudao.datasource.di.fudaoKodein
import com.allalix.hfs.fudao.datasource.repositories.FudaoDataSource
import io.reactivex.Flowable
import io.reactivex.functions.Consumer
import io.reactivex.rxkotlin.addTo
import org.kodein.di.direct
import org.kodein.di.generic.instance
import timber.log.Timber

class ResourceFileTool(private val mActivity: FudaoActivity, private val classSession: ClassSession, private val classAdapter: ClassAdapter) : BaseResourceTool(mActivity) {
    /**
     * Empties the resource API cache before the base cleanup; nothing is cleared if the ARouter
     * lookup returned null.
     */
    override fun clearView() {
        resourceApi?.clearCache()
        super.clearView()
    }

    /**
     * Reached from the tool icon and also from addResourceBtn in the title bar; it opens the
     * picker dialog.
     */
    override fun onClick(view: View) {
        EventCollector.instance.trackEvent("course_skjm_Bfszl")
        resourceApi?.showResourceDialog(mActivity.supportFragmentManager)
    }

    /**
     * Every call subscribes again and adds fresh subscriptions to the activity disposables;
     * getResourceCount later returns the imageCount set here from classSource.mode.
     */
    override fun resumeTool() {
        //加载本地素材
        drawUtils.imageCount = FudaoParamStore.classSource.mode
        //加载课件
        FudaoParamStore.classSource
                .observeResourcePkgs()
                .subscribeSafe(onError = {}, onNext = {
                    for (pkg in it) {
                        // Matches by id only, so an existing entry is kept and an incoming package
                        // with the same id is dropped, even if its page index differs.
                        val pkgOld = resourcePkgs.firstOrNull { pkg.id == it.id }
                        if (pkgOld == null) {
                            resourcePkgs.add(pkg)
                        }
                    }
                    val pair = FudaoParamStore.classSource
                            .boundInfo
                    if (pair != null) {
                        // boundInfo is the Triple written in showPreview; only id (first) and
                        // title (second) must match, and the stored page index (third) is not
                        // compared.
                        resourcePkgs.firstOrNull { it.id == pair.first && it.title == pair.second }?.let { showPreview(it) }
                    }
                }
                ).addTo(mActivity.disposables)
        //加载题目详情按钮
        FudaoParamStore.classSource
                .observeContents()
                .subscribeSafe(onNext = {
                    for (item in it) {
                        // One button per content item; addElementFirst is used here, while grade
                        // buttons below use addElement.
                        val elementGroup = classSession.whiteboard.elementGroup
                        val btn = QuestionDetailButton(item.first)
                        btn.setOnClickListener(object : BaseElement.OnClickListener {
                            override fun onClick() {
                                val questionPanel = mActivity.fudaoView.questionDetailsView
                                questionPanel.setContent(item.second)
                                questionPanel.show3()
                                // The dialog callback flag decides the panel: true hides it, false
                                // shows it again with show3.
                                resourceApi?.showContentDialog(item.second, mActivity.supportFragmentManager) {
                                    if (it) {
                                        questionPanel.hide()
                                    } else {
                                        questionPanel.show3()
                                    }
                                }
                            }
                        })
                        elementGroup.addElementFirst(btn)
                    }
                }).addTo(mActivity.disposables)
        //加载评分
        FudaoParamStore.classSource
                .observeRectIndexes()
                .subscribeSafe(onNext = {
                    for (item in it) {
                        val elementGroup = classSession.whiteboard.elementGroup
                        // On click, the rate dialog gets item.second and, once it completes, the
                        // grade prompt is drawn next to this same button.
                        val btn = GradePromptBtn(item.first)
                        btn.setOnClickListener(object : BaseElement.OnClickListener {
                            override fun onClick() {
                                EventCollector.instance.trackEvent("course_skjm_Bljdf")
                                mActivity.fudaoView.rateTool.showRateDialog(item.second) {
                                    drawUtils.drawGradePrompt(item.second, btn)
                                }
                            }
                        })
                        elementGroup.addElement(btn)
                    }
                }).addTo(mActivity.disposables)

    }

    /**
     * The activity's composite, passed on to CoursewareDrawUtils so drawing subscriptions share
     * the activity's lifetime.
     */
    private val disposables = mActivity.disposables
    private val dataSource: FudaoDataSource = fudaoKodein.direct.instance()

    override fun getResourceCount(): Int {
        return drawUtils.imageCount
    }

    private var selectedPkg: ResourcePkg? = null
    /**
     * Built eagerly so getView() in the init block below already returns a view; setView2 can
     * replace it later.
     */
    private var contentView: View? = createImageView(mActivity, R.drawable.connectclass_icon_resources)
    /**
     * The same list instance backs coursewareAdapter, so popup positions index this list directly
     * when an item is clicked.
     */
    private val resourcePkgs = mutableListOf<ResourcePkg>()
    /**
     * When null, addCourseware skips usage reporting and initClassMode receives an empty string.
     */
    private val stuClassId: String? = classAdapter.getLessonToken()
    override fun getView(): View? = contentView
    override fun setView2(view: View?) {
        this.contentView = view
    }

    /**
     * Created on first use, which can come from resumeTool, a picker callback or an ImageEvent.
     */
    private val drawUtils by lazy {
        CoursewareDrawUtils(mActivity, classAdapter, classSession, disposables)
    }
    /**
     * Inflated lazily with no parent; the first access may come from onAttach, addCourseware or
     * the picker's name listener.
     */
    private val titleView: View by lazy {
        LayoutInflater.from(mActivity).inflate(R.layout.layout_courseware_tool, null).apply {
            findViewById<View>(R.id.previewIv).setOnClickListener {
                EventCollector.instance.trackEvent("course_skjm_kjgj_Bkjyl")
                selectedPkg?.run {
                    resourceApi?.showPkgDialog(this, mActivity.supportFragmentManager)
                }
            }
            findViewById<View>(R.id.addResourceBtn).setOnClickListener {
                onClick(it)
            }
        }
    }
    /**
     * Toggles the popup; the popup's dismiss listener unchecks the box, so checked state follows
     * visibility.
     */
    private val courseWareNameTv: CheckBox by lazy {
        titleView.findViewById<CheckBox>(R.id.coursewareNameTv).apply {
            setOnClickListener {
                EventCollector.instance.trackEvent("course_skjm_kjgj_Bxlsj")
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
    /**
     * Stays disabled until showPreview first selects a package.
     */
    private val nextPageView by lazy {
        titleView.findViewById<View>(R.id.nextPage).apply {
            isEnabled = false
            setOnClickListener {
                EventCollector.instance.trackEvent("course_skjm_kjgj_Bxyz")
                checkAll(listOf(SingleClick)) {
                    if (selectedPkg == null) {
                        ToastUtil.showShortToast(mActivity, "请先选择课件")
                    } else {
                        selectedPkg?.run {
                            // Zero-based index: with index 4 and total 5, 5 >= 5 shows the "no
                            // more" toast; with index 3 the resource is opened by package id.
                            if (sPkg.index + 1 >= total) {
                                hidePreview()
                            } else {
                                resourceApi?.openResource(context, id)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Must stay declared above the init block: initializers run in textual order, so a declaration
     * placed after init would reset the ARouter result to null.
     */
    private var resourceApi: ResourceApi? = null
    /**
     * Clicking a row action in the list opens that package's dialog.
     */
    private val coursewareAdapter = CoursewareListAdapter(resourcePkgs) {
        resourceApi?.showPkgDialog(it, mActivity.supportFragmentManager)
    }
    private val courseWareListPop: ListPopupWindow by lazy {
        val listPopupWindow = ListPopupWindow(mActivity)
        listPopupWindow.width = ViewGroup.LayoutParams.WRAP_CONTENT
        listPopupWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT
        listPopupWindow.anchorView = courseWareNameTv
        listPopupWindow.isModal = true
        listPopupWindow.setAdapter(coursewareAdapter)
        // Marks the row selected, closes the popup and previews the package at the same index in
        // resourcePkgs.
        listPopupWindow.setOnItemClickListener { _, _, position, _ ->
            coursewareAdapter.selectedPosition = position
            listPopupWindow.dismiss()
            EventCollector.instance.trackEvent("course_skjm_kjgj_Bxlkjm")
            showPreview(resourcePkgs[position])
        }
        listPopupWindow.setOnDismissListener {
            courseWareNameTv.isChecked = false
        }
        listPopupWindow
    }

    /**
     * 接收资源回调过来的数据
     */
    private val onCourseWareSelectListener: (ResourcePkg, Flowable<Pair<UploadResult, Bitmap>>) -> Unit = { resourcePkg, observable ->
        when (resourcePkg.type) {
            CoursewareType.IMAGE -> {
                drawUtils.drawLocalImage(observable)
            }
            CoursewareType.PDF, CoursewareType.KNOWLEDGE -> {
                FudaoParamStore.classSource.addResourcePkg(resourcePkg)
                addCourseware(resourcePkg)
                when (resourcePkg.type) {
                    CoursewareType.PDF -> {
                        drawUtils.drawPdf(observable, resourcePkg)
                    }
                    CoursewareType.KNOWLEDGE -> {
                        val ext = resourcePkg.sPkg.extInfo
                        if (ext is Content) {
                            if ("question-stem" == ext.module) {
                                drawUtils.drawQuestion(observable, resourcePkg, ext)
                            } else {
                                drawUtils.drawKnowledgeCourseware(observable, resourcePkg)
                            }
                        }
                    }
                    else -> {

                    }
                }
            }
            else -> {

            }
        }
    }

    init {
        // Bound to the activity lifecycle instead of the disposables composite.
        RxBus.add(ImageEvent::class.java)
                .subscribe {
                    drawUtils.drawImageEvent(it)
                }
                .bindToLifecycle(mActivity)
        resourceApi = ARouter.getInstance().navigation(ResourceApi::class.java)
        getView()?.run {
            // With no pages yet, initialisation waits for the icon view's global layout callback,
            // and page 0's width is read only then.
            if (classSession.whiteboard.pageCount == 0) {
                onGlobalLayoutAndHasSize {
                    resourceApi?.initClassMode(mActivity, classAdapter.isConnected(), stuClassId
                            ?: "", classSession.whiteboard.getPage(0).width, onCourseWareSelectListener)
                }
            } else {
                resourceApi?.initClassMode(mActivity, classAdapter.isConnected(), stuClassId
                        ?: "", classSession.whiteboard.getPage(0).width, onCourseWareSelectListener)
            }
        }
        // The room id is used to preselect a prepared courseware in the picker.
        val prepareCoursewareId = mActivity.classAdapter.getRoomId()
        // The picker's reported name becomes the add-button text in the title bar.
        resourceApi?.setNameListener {
            (titleView.findViewById<View>(R.id.addResourceBtn) as TextView).text = it
        }
        resourceApi?.selectItem(prepareCoursewareId)
    }

    override fun onAttach(toolsManager: ToolsManager) {
        super.onAttach(toolsManager)
        // Places the lazily built title bar into the tools manager, which forces its inflation.
        toolsManager.addTitleView(titleView)
    }

    override fun drawLocalImage(path: String, page: Int) {
        drawUtils.drawLocalImage(path, page, true)
    }

    @SuppressLint("SetTextI18n")
    override fun showPreview(resourcePkg: ResourcePkg) {
        // Records the package so resumeTool can restore the preview; for example index 0 with
        // total 12 shows "1/12页".
        FudaoParamStore.classSource.boundInfo = Triple(resourcePkg.id, resourcePkg.title, resourcePkg.sPkg.index)
        selectedPkg = resourcePkg
        nextPageView.isEnabled = true
        courseWareNameTv.text = resourcePkg.title
        currPageTv.text = "${resourcePkg.sPkg.index + 1}/${resourcePkg.total}页"
    }

    /**
     * Only shows a toast; selection and page state stay unchanged.
     */
    override fun hidePreview() {
        ToastUtil.showShortToast(mActivity, "没有更多内容")
    }

    private fun addCourseware(coursewareBean: ResourcePkg) {
        // A duplicate id is neither appended, reselected nor reported again.
        if (resourcePkgs.firstOrNull { coursewareBean.id == it.id } == null) {
            resourcePkgs.add(coursewareBean)
            // The new package is last, so it becomes the highlighted popup row.
            coursewareAdapter.selectedPosition = resourcePkgs.size - 1
            val stuClassId = this.stuClassId
            if (stuClassId != null) {
                // The URL is sent only when fromType is 1, otherwise an empty string; a response
                // code of -1 and any stream error are only logged.
                dataSource.reportUsedCoursewares(stuClassId, UsedCoursewaresInfos(listOf(UsedCoursewaresInfo(coursewareBean.id, coursewareBean.fromType, coursewareBean.title, (if (coursewareBean.fromType == 1) coursewareBean.resourceUrl else null) ?: "")))).subscribe(Consumer {
                    if (it.code == -1) {
                        Timber.e(it.msg)
                    }
                }, Consumer {
                    Timber.e(it)
                })
            }
        }
        //展示课件工具条
        val addView = titleView.findViewById<View>(R.id.addResourceBtn)
        // Runs even for duplicates: the title bar always switches from the add button to the
        // courseware toolbar before the guide is shown.
        addView.visibility = View.GONE
        titleView.findViewById<View>(R.id.coursewareTool).visibility = View.VISIBLE
        //调用引导图
        displayGuide(titleView)
    }
}
