/*
 * Puts a resources icon and a courseware title bar into the classroom tools and draws resources
 * picked through a ResourceApi, looked up with ARouter, onto the whiteboard. Construction
 * subscribes drawUtils to ImageEvent on RxBus, starts the API in class mode with the width of
 * whiteboard page 0, and sets the selection callback that routes each package by type. The title
 * bar, its child views and the dropdown popup are built lazily on first access. showCourseware
 * keeps selectedPkg, boundInfo and the labels in step, and the next-page button reads selectedPkg.
 * onDetach subscribes to the shared classSource streams to refill the list, restore the bound
 * package and place grade-prompt buttons.
 */
package com.allalix.fudaoagora.corev3.softwarecheck.tools

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.support.v7.widget.ListPopupWindow
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.TextView
import com.aifudaolib.R
import com.alibaba.android.arouter.launcher.ARouter
import com.allalix.base.subscribeBy
import com.allalix.fudao.api.resource.ImageEvent
import com.allalix.fudao.api.resource.ResourceApi
import com.allalix.fudao.common.check.SingleClick
import com.allalix.fudao.common.check.checkAll
import com.allalix.fudao.common.log.EventCollector
import com.allalix.fudao.util.ToastUtil
import com.allalix.fudao.v3.classroom.ClassSession
import com.allalix.fudaoagora.FudaoParamStore
import com.allalix.fudaoagora.corev3.fudao.ClassAdapter
import com.allalix.fudaoagora.corev3.fudao.FudaoActivity
import com.allalix.fudaoagora.corev3.fudao.ToolsManager
import com.allalix.fudaoagora.corev3.fudao.courseware.cwview.CoursewareListAdapter
import com.allalix.fudaoagora.corev3.fudao.courseware.element.GradePromptBtn
import com.allalix.fudaoagora.corev3.fudao.tools.BaseResourceTool
import com.allalix.fudaoagora.corev3.softwarecheck.courseware.utils.SoftwareCheckCoursewareDrawUtils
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
import io.reactivex.rxkotlin.addTo
import kotlin.Pair
import kotlin.Triple
import org.kodein.di.direct
import org.kodein.di.generic.instance
import timber.log.Timber

class SoftwareCheckResourceFileTool(
        private val mActivity: FudaoActivity,
        private val classSession: ClassSession,
        private val classAdapter: ClassAdapter
) : BaseResourceTool(mActivity) {
    /**
     * Clears the resource API cache before the base clears the icon; the safe call makes this a
     * no-op when no ResourceApi was found.
     */
    override fun clearIcon() {
        resourceApi?.clearCache()
        super.clearIcon()
    }


    override var iconView: View? = createIconView(mActivity, R.drawable.connectclass_icon_resources)
    /**
     * The activity's disposable container, also handed to SoftwareCheckCoursewareDrawUtils.
     */
    private val compositeDisposable = mActivity.compositeDisposable()

    private val dataSource: FudaoDataSource = kodeinConfig.direct.instance()
    /**
     * Entries stay unique by id, because addCourseware and onDetach both skip ids already present.
     */
    private val courseWareList = mutableListOf<ResourcePkg>()
    /**
     * May be null: the report in addCourseware is then skipped, and initClassMode receives ""
     * instead.
     */
    private val classId = classAdapter.token
    //课件列表
    private val courseWareListAdapter = CoursewareListAdapter(courseWareList) {
        resourceApi?.showPkgDialog(it, mActivity.supportFragmentManager)
    }
    /**
     * Gets the chosen package and a stream of upload-result and bitmap pairs. It stays null until
     * the end of init, and the callbacks given to initClassMode read it only when they fire.
     */
    private var onCourseWareSelectListener: ((pkg: ResourcePkg, bitmapUpstream: Flowable<Pair<UploadResult, Bitmap>>) -> Unit)? = null
    private var resourceApi: ResourceApi?= null
    /**
     * Lazy, so the draw helper is created on first use: an image event, a selection, a page query
     * or a grade prompt.
     */
    private val drawUtilsLazy = lazy {
        SoftwareCheckCoursewareDrawUtils(mActivity, classAdapter, classSession, compositeDisposable)
    }
    /**
     * Inflated with no parent. The preview button opens the dialog for selectedPkg and does
     * nothing while none is selected.
     */
    private val titleViewLazy = lazy {
        LayoutInflater.from(mActivity)
                .inflate(R.layout.layout_courseware_tool, null)
                .apply {
                    findViewById<View>(R.id.previewIv).setOnClickListener {
                        EventCollector.trackEvent("course_skjm_kjgj_Bkjyl")
                        selectedPkg?.also { resourceApi?.showPkgDialog(it, mActivity.supportFragmentManager) }
                    }
                    // Uses the same handler as the tool icon, which opens the resource dialog.
                    findViewById<View>(R.id.addResourceBtn).setOnClickListener { onClick(it) }
                }
    }
    /**
     * Clicking the checkbox toggles the popup. The popup's dismiss listener unchecks it, so its
     * checked state follows whether the list is open.
     */
    private val courseWareNameTvLazy = lazy {
        titleView.findViewById<CheckBox>(R.id.coursewareNameTv)
                .apply {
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
    /**
     * Shows "current/total" as set by showCourseware.
     */
    private val currPageTvLazy = lazy {
        titleView.findViewById<TextView>(R.id.currPageTv)
    }
    /**
     * index is zero-based, as showCourseware displays index + 1. With total 5, index 4 gives 5 >=
     * 5, so dismiss2 shows the "no more" toast. Index 2 gives 3 < 5, so resourceApi opens the
     * package by its id.
     */
    private val nextPageViewLazy = lazy {
        titleView.findViewById<View>(R.id.nextPage)
                .apply {
                    // Disabled until showCourseware sets a package.
                    isEnabled = false
                    setOnClickListener {
                        EventCollector.trackEvent("course_skjm_kjgj_Bxyz")
                        checkAll(listOf(SingleClick)) {
                            // A second guard for the disabled start state: it shows a "choose a
                            // courseware first" toast when nothing is selected.
                            if (selectedPkg == null) {
                                ToastUtil.showShortToast(mActivity, "请先选择课件")
                                return@checkAll
                            }
                            selectedPkg?.also { pkg: ResourcePkg ->
                                if (pkg.sPkg.index + 1 >= pkg.total) {
                                    dismiss2()
                                } else {
                                    resourceApi?.openResource(this.context, pkg.id)
                                }
                            }
                        }
                    }
                }
    }

    /**
     * These getters unwrap the lazy values. Reading any child view first inflates titleView
     * through titleViewLazy.
     */
    private val drawUtils
        get() = drawUtilsLazy.value
    private val titleView
        get() = titleViewLazy.value
    private val courseWareNameTv: CheckBox
        get() = courseWareNameTvLazy.value
    private val currPageTv: TextView
        get() = currPageTvLazy.value
    private val nextPageView: View
        get() = nextPageViewLazy.value
    /**
     * Creating the popup reads courseWareNameTv, so it also builds the title bar. Picking row N
     * marks N as selected in the adapter, closes the popup and shows courseWareList[N].
     */
    private val courseWareListPopLazy = lazy {
        ListPopupWindow(mActivity).apply {
            width = FrameLayout.LayoutParams.WRAP_CONTENT
            height = FrameLayout.LayoutParams.WRAP_CONTENT
            anchorView = courseWareNameTv
            isModal = true
            setAdapter(courseWareListAdapter)
            setOnItemClickListener { _, _, position, _ ->
                courseWareListAdapter.selectedPosition = position
                dismiss()
                EventCollector.trackEvent("course_skjm_kjgj_Bxlkjm")
                showCourseware(courseWareList[position])
            }
            setOnDismissListener {
                courseWareNameTv.isChecked = false
            }
        }
    }
    private val courseWareListPop: ListPopupWindow
        get() = courseWareListPopLazy.value

    /**
     * The ImageEvent subscription is bound to the activity lifecycle rather than to
     * compositeDisposable.
     */
    init {
        RxBus.add(ImageEvent::class.java)
                .subscribe(Consumer { drawUtils.drawImageEvent(it) })
                .bindToLifecycle(mActivity)
        // Every later use of resourceApi is a safe call, so a missing service only disables these
        // features.
        resourceApi = ARouter.getInstance().navigation(ResourceApi::class.java)
        iconView?.also {
            // With at least one whiteboard page, its width is available now. Otherwise
            // initialisation waits until the icon view has a laid-out size, then reads page 0.
            // The picked package goes to onCourseWareSelectListener as it is set below.
            if (classSession.whiteboard.pageCount != 0) {
                resourceApi?.initClassMode(mActivity, classAdapter.isFinished, classId
                        ?: "", classSession.whiteboard.getPage(0).width) { pkg, up -> onCourseWareSelectListener?.invoke(pkg, up) }
            } else {
                it.onGlobalLayoutAndHasSize {
                    resourceApi?.initClassMode(mActivity, classAdapter.isFinished, classId
                            ?: "", classSession.whiteboard.getPage(0).width) { pkg, up -> onCourseWareSelectListener?.invoke(pkg, up) }
                }
            }
        }

        // Images go straight to the board. PDF and KNOWLEDGE packages
        // are saved and added to the list, but only PDF is drawn here.
        onCourseWareSelectListener = { pkg, bitmapUpstream ->
            when (pkg.type) {
                CoursewareType.IMAGE -> {
                    drawUtils.drawUpstream(bitmapUpstream)
                }
                CoursewareType.PDF, CoursewareType.KNOWLEDGE -> {
                    // The package is stored in the shared classSource before the local list and
                    // the usage report are updated.
                    FudaoParamStore.classSource.addResourcePkg(pkg)
                    addCourseware(pkg)
                    when (pkg.type) {
                        CoursewareType.PDF -> {
                            drawUtils.drawPdf(bitmapUpstream, pkg)
                        }
                        else -> {}
                    }
                }
                else -> {}
            }
        }
    }

    /**
     * Also reached from the title bar's add-resource button.
     */
    override fun onClick(view: View) {
        EventCollector.trackEvent("course_skjm_Bfszl")
        resourceApi?.showResourceDialog(mActivity.supportFragmentManager)
    }

    /**
     * Errors from the package stream are ignored. On each emission, packages with new ids are
     * appended. If boundInfo matches a list entry by both id and title, that entry is shown again.
     */
    override fun onDetach() {
        FudaoParamStore.classSource.observeResourcePkgs()
                .subscribeBy(onError = {

                }, onNext = {
                    it.forEach { pkg ->
                        courseWareList.firstOrNull { it.id == pkg.id } ?: courseWareList.add(pkg)
                    }
                    FudaoParamStore.classSource.boundInfo?.also { ( id, title, _ ) ->
                        courseWareList.firstOrNull { it.id == id && it.title == title }?.also {
                            showCourseware(it)
                        }
                    }
                }).addTo(mActivity.compositeDisposable())
        // Each (rect, index) pair in an emission adds one GradePromptBtn to the whiteboard.
        // Tapping it opens the rate dialog for that index, and the dialog callback draws the grade
        // prompt next to that button.
        FudaoParamStore.classSource.observeRectIndexes()
                .subscribeBy(onNext = { list ->
                    list.forEach { (rect, index) ->
                        classSession.whiteboard.elementGroup.apply {
                            addElement(GradePromptBtn(rect).apply {
                                setOnClickListener {
                                    EventCollector.trackEvent("course_skjm_Bljdf")
                                    mActivity.fudaoView.rateTool.showRateDialog(index) {
                                        drawUtils.drawGradePrompt(index, this)
                                    }
                                }
                            })
                        }
                    }
                }).addTo(mActivity.compositeDisposable())
    }

    /**
     * Reading the page number creates drawUtils if it does not exist yet.
     */
    override fun getCurrentPage(): Int {
        return drawUtils.pageNum
    }

    /**
     * Only a new id is appended and reported, and the last row becomes selected: with 2 entries, a
     * new package sets selectedPosition to 2. The title-bar switch below runs for duplicates too.
     */
    private fun addCourseware(pkg: ResourcePkg) {
        if (null == courseWareList.find { pkg.id == it.id }) {
            courseWareList.add(pkg)
            courseWareListAdapter.selectedPosition = courseWareList.size - 1
            classId?.also {
                // Only fromType 1 sends resourceUrl (null becomes ""), other types send "". A
                // response code of -1 and stream errors are only logged.
                dataSource.reportUsedCoursewares(classId, UsedCoursewaresInfos(listOf(
                        UsedCoursewaresInfo(
                                origCoursewareId = pkg.id,
                                coursewareType = pkg.fromType,
                                pkg = pkg.title,
                                resourceUrl = if (pkg.fromType == 1) (pkg.resourceUrl ?: "") else ""
                        )
                ))
                ).subscribe(Consumer {
                    if (it.code == -1) {
                        Timber.e(it.msg)
                    }
                }, Consumer {
                    Timber.e(it)
                })
            }
        }
        // Once a package exists, the add button is hidden in favour of the courseware controls,
        // and the title view is passed to displayGuide.
        titleView.findViewById<View>(R.id.addResourceBtn).visibility = View.GONE
        titleView.findViewById<View>(R.id.coursewareTool).visibility = View.VISIBLE
        displayGuide.invoke(titleView)
    }

    private var selectedPkg: ResourcePkg? = null

    /**
     * Enables next-page and updates the labels: index 0 of 12 reads "1/12页".
     */
    @SuppressLint("SetTextI18n")
    override fun showCourseware(pkg: ResourcePkg) {
        // Saved as (id, title, index). onDetach later matches boundInfo against the list by
        // id and title.
        FudaoParamStore.classSource.boundInfo = Triple(pkg.id, pkg.title, pkg.sPkg.index)
        selectedPkg = pkg
        nextPageView.isEnabled = true
        courseWareNameTv.text = pkg.title
        currPageTv.text = "${pkg.sPkg.index + 1}/${pkg.total}页"
    }

    /**
     * Adding titleView to the manager here inflates it, which is the first point at which it is
     * built.
     */
    override fun onRegister(toolsManager: ToolsManager) {
        super.onRegister(toolsManager)
        toolsManager.addTitleView(titleView)
    }

    /**
     * Forwards to drawUtils with the third argument fixed to true.
     */
    override fun drawLocalImage(path: String, index: Int) {
        drawUtils.drawLocalImage(path, index, true)
    }

    /**
     * Called from next-page when the selected package is already on its last page.
     */
    override fun dismiss2() {
        ToastUtil.showShortToast(mActivity, "没有更多内容")
    }
}
