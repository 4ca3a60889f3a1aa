/*
 * Runs the classroom's resource tool. It provides a toolbar icon, a title bar that shows the
 * selected courseware, its page position and a dropdown of used coursewares, and it draws chosen
 * material onto the whiteboard. Packages picked in the resource UI arrive through
 * onCourseWareSelectListener. That listener records PDF and knowledge packages in FudaoParamStore
 * and pkgList, reports them as used, and passes drawing to CoursewareDrawUtils. showPreview
 * updates the title bar and stores the last-viewed courseware. resumeTool later uses that stored
 * entry, together with the stored used-courseware list, to rebuild the dropdown and restore the
 * preview.
 */
package com.allalix.fudaoagora.core.fudao.tools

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
import com.allalix.fudao.check.checkInMain
import com.allalix.fudao.classroom.ClassSession
import com.allalix.fudao.log.EventCollector
import com.allalix.fudaoagora.FudaoParamStore
import com.allalix.fudaoagora.core.fudao.ClassAdapter
import com.allalix.fudaoagora.core.fudao.FudaoActivity
import com.allalix.fudaoagora.core.fudao.ToolsManager
import com.allalix.fudaoagora.core.fudao.courseware.cwview.CoursewareListAdapter
import com.allalix.fudaoagora.core.fudao.courseware.element.GradePromptBtn
import com.allalix.fudaoagora.core.fudao.courseware.element.QuestionDetailButton
import com.allalix.fudaoagora.core.fudao.courseware.utils.CoursewareDrawUtils
import com.allalix.hfs.fudao.RxBus
import com.allalix.hfs.fudao.datasource.channel.api.entities.CoursewareType
import com.allalix.hfs.fudao.datasource.channel.api.entities.ResourcePkg
import com.allalix.hfs.fudao.datasource.channel.api.entities.UploadResult
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.QuestionDetailV2
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.UsedCoursewaresInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.UsedCoursewaresInfos
import com.allalix.hfs.fudao.datasource.di.kodein
import com.allalix.hfs.fudao.datasource.repositories.FudaoDataSource
import com.allalix.hfs.fudao.extensions.view.onClick
import com.allalix.hfs.fudao.tools.until
import io.reactivex.Flowable
import io.reactivex.rxkotlin.addTo
import org.kodein.di.direct
import org.kodein.di.generic.instance
import timber.log.Timber

class ResourceFileTool(private val mActivity: FudaoActivity, private val classSession: ClassSession, private val classAdapter: ClassAdapter) : BaseResourceTool(mActivity) {
    override fun setView2(view: View?) {
        this.view = view
    }

    /**
     * The null initializer runs before the init block below, so the icon that init assigns is not
     * overwritten.
     */
    private var view: View? = null

    override fun getView(): View? {
        return view
    }

    override fun getPageCount2(): Int {
        return drawUtils.getPageCount()
    }

    private val dataSource: FudaoDataSource = kodein.direct.instance()
    /**
     * Lazy because compositeDisposable is declared after this property; an eager initializer would
     * read it before it was assigned.
     */
    private val drawUtils by lazy { CoursewareDrawUtils(mActivity, classAdapter, classSession, compositeDisposable) }
    private val compositeDisposable = mActivity.compositeDisposable()
    /**
     * Shared backing list for the dropdown adapter; entries are unique by id, since both
     * addCourseware and resumeTool skip ids already present.
     */
    private val pkgList = mutableListOf<ResourcePkg>()
    private val lessonKey = classAdapter.lessonKey
    private val courseWareListAdapter = CoursewareListAdapter(pkgList) {
        resourceApi?.a(it, mActivity.supportFragmentManager)
    }
    private var selectedPkg: ResourcePkg? = null

    /**
     * Inflated with no parent on first access; onToolsManagerAttached hands it to the ToolsManager
     * as a title view.
     */
    private val titleView: View by lazy {
        LayoutInflater.from(mActivity).inflate(R.layout.layout_courseware_tool, null).let {
            it.findViewById<View>(R.id.previewIv).setOnClickListener { _ ->
                EventCollector.collect("course_skjm_kjgj_Bkjyl")
                selectedPkg?.let { selectedPkg ->
                    resourceApi?.a(selectedPkg, mActivity.supportFragmentManager)
                }
            }
            it.findViewById<View>(R.id.addResourceBtn).setOnClickListener { it -> onClick(it) }
            it
        }
    }

    /**
     * Its click listener is installed only on first access, which normally happens in showPreview,
     * so the dropdown toggle works only after a courseware has been previewed.
     */
    private val courseWareNameTv: CheckBox by lazy {
        titleView.findViewById<CheckBox>(R.id.coursewareNameTv).apply {
            setOnClickListener { _ ->
                EventCollector.collect("course_skjm_kjgj_Bxlsj")
                if (courseWareListPop.isShowing) {
                    courseWareListPop.dismiss()
                } else {
                    courseWareListPop.show()
                }
            }
        }
    }

    private val currPageTv: TextView by lazy {
        titleView.findViewById<TextView>(R.id.currPageTv)
    }

    /**
     * Starts disabled and is enabled by showPreview, so paging needs a selected package. For
     * example, at index 4 of total 5, index + 1 equals total, so the end-of-content toast is shown
     * instead of requesting another page.
     */
    private val nextPageView: View by lazy {
        titleView.findViewById<View>(R.id.nextPage).apply {
            isEnabled = false
            setOnClickListener {
                EventCollector.collect("course_skjm_kjgj_Bxyz")
                listOf(SingleClick).checkInMain {
                    if (selectedPkg == null) {
                        mActivity.toast("请先选择课件")
                    } else {
                        selectedPkg?.let { selectedPkg ->
                            if (selectedPkg.sPkg.index + 1 >= selectedPkg.total) {
                                onDataLoaded()
                            } else {
                                resourceApi?.a(context, selectedPkg.id)
                            }
                        }
                    }
                }

            }
        }
    }


    /**
     * Modal popup anchored under the name checkbox; dismissing it unchecks the checkbox so the
     * checkbox state follows the popup's visibility.
     */
    private val courseWareListPop: ListPopupWindow by lazy {
        ListPopupWindow(mActivity).apply {
            width = ViewGroup.LayoutParams.WRAP_CONTENT
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            anchorView = courseWareNameTv
            isModal = true
            setAdapter(courseWareListAdapter)
            // pos indexes pkgList directly, since the adapter was built over that same list.
            setOnItemClickListener { _, _, pos, _ ->
                courseWareListAdapter.setSelectedIndex(pos)
                dismiss()
                EventCollector.collect("course_skjm_kjgj_Bxlkjm")
                showPreview(pkgList[pos])
            }
            setOnDismissListener {
                courseWareNameTv.isChecked = false
            }
        }
    }


    private var resourceApi: ResourceApi? = null

    /**
     * Saves id, title and page index so resumeTool can restore this preview. The page label is
     * one-based: index 0 of total 12 shows 1/12 followed by the page suffix.
     */
    @SuppressLint("SetTextI18n")
    override fun showPreview(pkg: ResourcePkg) {
        FudaoParamStore.instance.lastCoursewareIdInfo = Triple(pkg.id, pkg.title, pkg.sPkg.index)
        selectedPkg = pkg
        nextPageView.isEnabled = true
        courseWareNameTv.text = pkg.title
        currPageTv.text = "${pkg.sPkg.index + 1}/${pkg.total}页"
    }

    override fun onClick(view: View) {
        EventCollector.collect("course_skjm_Bfszl")
        resourceApi?.a(mActivity.supportFragmentManager)
    }

    override fun onToolsManagerAttached(toolsManager: ToolsManager) {
        super.onToolsManagerAttached(toolsManager)
        toolsManager.addTitleView(titleView)
    }

    /**
     * Only PDF and KNOWLEDGE packages are saved, listed and reported. IMAGE results are drawn but
     * never added to the dropdown, and other types are ignored.
     */
    private val onCourseWareSelectListener: (ResourcePkg, Flowable<Pair<UploadResult, Bitmap>>) -> Unit = { pkg, source ->
        when (pkg.type) {
            CoursewareType.PDF, CoursewareType.KNOWLEDGE -> {
                FudaoParamStore.instance.saveResourcePkg(pkg)
                addCourseware(pkg)
                when (pkg.type) {
                    CoursewareType.PDF -> {
                        drawUtils.drawPdf(source, pkg)
                    }
                    CoursewareType.KNOWLEDGE -> {
                        val ext = pkg.sPkg.extInfo
                        // A knowledge package whose extInfo is a QuestionDetailV2 is drawn as a
                        // question; any other extInfo, including null, is drawn as plain knowledge
                        // courseware.
                        if (ext != null && ext is QuestionDetailV2) {
                            drawUtils.drawQuestion(source, pkg, ext)
                        } else
                            drawUtils.drawKnowledgeCourseware(source, pkg)
                    }
                    else -> {
                    }
                }
            }
            CoursewareType.IMAGE -> {
                drawUtils.drawFlowable(source)
            }
            else -> {
            }
        }
    }

    init {
        view = createImageView(mActivity, R.drawable.connectclass_icon_resources)
        RxBus.add(ImageEvent::class.java).subscribe {
            drawUtils.drawImageEvent(it)
        }.until(mActivity)
        // Looked up through ARouter by interface and held as nullable; every later use goes
        // through a safe call, so a missing service makes those actions do nothing.
        resourceApi = ARouter.getInstance().navigation(ResourceApi::class.java)
        getView()?.let {
            // With an empty whiteboard the call is deferred until the icon is clicked; otherwise
            // it runs at once, reading the width of the first page.
            if (classSession.whiteboard.pageCount == 0) {
                it.onClick {
                    resourceApi?.a(mActivity, classAdapter.isActive, lessonKey
                            ?: "", classSession.whiteboard.getPageAt(0).width, onCourseWareSelectListener)
                }
            } else {
                resourceApi?.a(mActivity, classAdapter.isActive, lessonKey
                        ?: "", classSession.whiteboard.getPageAt(0).width, onCourseWareSelectListener)
            }
        }
        val prepareCoursewareId = mActivity.classAdapter.roomId
        resourceApi?.let {
            // The callback passed here writes whatever text it receives into the add-resource
            // button's label.
            it.a { txt ->
                titleView.findViewById<TextView>(R.id.addResourceBtn).text = txt
            }
            it.a(prepareCoursewareId)
        }
    }

    /**
     * Redraws the stored image source, then subscribes to the stored lists; each subscription is
     * added to the activity's disposable container.
     */
    override fun resumeTool() {
        drawUtils.drawFlowable(FudaoParamStore.instance.imageSource)
        FudaoParamStore.instance.usedCoursewares.rxSubscribe({
        }) { result ->
            result.forEach { pkg ->
                pkgList.firstOrNull {
                    it.id == pkg.id
                } ?: pkgList.add(pkg)
            }
            // The restored preview must match both the stored id and the stored title; if nothing
            // matches, the title bar is left unchanged.
            FudaoParamStore.instance.lastCoursewareIdInfo?.let { lastCoursewareIdInfo ->
                pkgList.firstOrNull {
                    it.id == lastCoursewareIdInfo.first && it.title == lastCoursewareIdInfo.second
                }?.let { showPreview(it) }
            }

        }.addTo(mActivity.compositeDisposable())

        FudaoParamStore.instance.questionDetailAreas.rxSubscribe { list ->
            list.forEach {
                // Question-detail buttons are placed at the front of the element group, while
                // grade buttons below are appended with addElement.
                classSession.whiteboard.elementGroup.addFirst(QuestionDetailButton(it.first).apply {
                    setOnClickListener {
                        mActivity.fudaoView.questionDetailsView.let { view ->
                            view.setQuestionDetail(it.second)
                            // The view is put into its no-data state before the request. The
                            // callback dismisses it when the result is true and keeps it in the
                            // no-data state when the result is false.
                            view.showNoData()
                            resourceApi?.a(it.second, mActivity.supportFragmentManager) { res ->
                                if (res) {
                                    view.dismissDetail()
                                } else {
                                    view.showNoData()
                                }
                            }
                        }
                    }
                })
            }
        }.addTo(mActivity.compositeDisposable())

        //评分
        FudaoParamStore.instance.gradePromptAreas.rxSubscribe { list ->
            list.forEach {
                val btn = GradePromptBtn(it.first).apply {
                    setOnClickListener {
                        EventCollector.collect("course_skjm_Bljdf")
                        mActivity.fudaoView.gradePromptView.a(it.second) {
                            drawUtils.drawGradePrompt(it.second, this)
                        }
                    }
                }
                classSession.whiteboard.elementGroup.addElement(btn)
            }
        }.addTo(mActivity.compositeDisposable())
    }

    /**
     * A duplicate id skips adding, selecting and reporting, but the title bar is still switched
     * from the add button to the courseware controls, and the display guide still runs.
     */
    private fun addCourseware(pkg: ResourcePkg) {
        pkgList.firstOrNull { it.id == pkg.id } ?: let {
            pkgList.add(pkg)
            // The new entry is last in the list, so size - 1 selects it in the dropdown.
            courseWareListAdapter.setSelectedIndex(pkgList.size - 1)
            // Reporting happens only when a lesson key exists. resourceUrl is sent only for
            // fromType 1; every other source type sends an empty string.
            lessonKey?.let {
                dataSource.reportUsedCoursewares(it, UsedCoursewaresInfos(listOf(UsedCoursewaresInfo(pkg.id, pkg.fromType, pkg.title, when (pkg.fromType) {
                    1 -> pkg.resourceUrl
                    else -> null
                } ?: "")))).subscribe({
                    // A response code of -1 is only logged, and stream errors are also only
                    // logged; neither undoes the local add.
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
        getDisplayGuide().invoke(titleView)
    }

    override fun onDataLoaded() {
        mActivity.toast("没有更多内容")
    }

    override fun drawLocalImage(path: String, currentPage: Int) {
        drawUtils.drawLocalImage(path, currentPage, true)
    }

    /**
     * The resource API is called before the base reset runs.
     */
    override fun reset() {
        resourceApi?.a()
        super.reset()
    }
}
