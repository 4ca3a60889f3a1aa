/*
 * Runs the courseware tool of a supervised class: it adds a title bar with preview, next-page and
 * a courseware drop-down, obtains a ResourceApi through ARouter, and draws chosen resources onto
 * the whiteboard through SuperviseCoursewareDrawUtils. ResourceApi calls back into
 * onCourseWareSelect with a package and a Flowable of upload results and bitmaps. Knowledge and
 * PDF packages are stored in FudaoParamStore and added to pkgList, which reports each new id once
 * to the data source; PDF and image packages are then drawn. showPreview sets selectedPkg and the
 * page label, and the next-page button reads them to choose between loading another page and a
 * toast. Image events from RxBus are drawn while the activity's lifecycle binding lasts.
 */
package com.allalix.fudaoagora.core.supervise.tools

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
import com.allalix.fudao.api.resource.ImageEvent
import com.allalix.fudao.api.resource.ResourceApi
import com.allalix.fudao.bosslog.BossLogCollector
import com.allalix.fudao.check.SingleClick
import com.allalix.fudao.check.withChecks
import com.allalix.fudao.classroom.ClassSession
import com.allalix.fudao.log.EventCollector
import com.allalix.fudaoagora.FudaoParamStore
import com.allalix.fudaoagora.core.fudao.ClassAdapter
import com.allalix.fudaoagora.core.fudao.ToolsManager
import com.allalix.fudaoagora.core.fudao.courseware.cwview.CoursewareListAdapter
import com.allalix.fudaoagora.core.fudao.tools.BaseResourceTool
import com.allalix.fudaoagora.core.supervise.SuperviseActivity
import com.allalix.fudaoagora.core.supervise.courseware.utils.SuperviseCoursewareDrawUtils
import com.allalix.hfs.fudao.RxBus
import com.allalix.hfs.fudao.datasource.channel.api.entities.CoursewareType
import com.allalix.hfs.fudao.datasource.channel.api.entities.ResourcePkg
import com.allalix.hfs.fudao.datasource.channel.api.entities.UploadResult
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.UsedCoursewaresInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.UsedCoursewaresInfos
import com.allalix.hfs.fudao.datasource.di.fudaoKodein
import com.allalix.hfs.fudao.datasource.repositories.FudaoDataSource
import com.allalix.hfs.fudao.extensions.view.afterMeasured
import com.allalix.hfs.fudao.tools.bindLifecycle
import io.reactivex.Flowable
import org.kodein.di.direct
import org.kodein.di.generic.instance
import timber.log.Timber

class SuperviseResourceFileTool(mActivity: SuperviseActivity, private val classSession: ClassSession, private val classAdapter: ClassAdapter) : BaseResourceTool(mActivity) {

    private val activity = mActivity
    private var selectedPkg: ResourcePkg? = null
    private var mView: View? = createImageView(mActivity, R.drawable.connectclass_icon_resources)

    /**
     * Lazy so the draw helper is built only on first use, by which time disposables, declared on
     * the next line, has been assigned.
     */
    private val drawUtils by lazy { SuperviseCoursewareDrawUtils(activity, classAdapter, classSession, disposables) }
    private val disposables = mActivity.compositeDisposable()
    private val dataSource: FudaoDataSource = fudaoKodein.direct.instance()
    private val pkgList = mutableListOf<ResourcePkg>()

    /**
     * Read once at construction; when null, no used-courseware report is sent and initResource
     * receives an empty string.
     */
    private val sessionId: String? = classAdapter.getLessonKey()

    private var resourceApi: ResourceApi? = null

    /**
     * Inflated on first access, usually when the tools manager attaches; the preview button does
     * nothing until showPreview has set selectedPkg.
     */
    private val titleView by lazy {
        LayoutInflater.from(activity).inflate(R.layout.layout_courseware_tool, null).also {
            it.findViewById<View>(R.id.previewIv).setOnClickListener {
                EventCollector.onEvent("course_skjm_kjgj_Bkjyl")
                selectedPkg?.let {
                    resourceApi?.previewResource(it, activity.supportFragmentManager)
                }
            }
            it.findViewById<View>(R.id.addResourceBtn).setOnClickListener {
                onClick(it)
            }
        }
    }

    /**
     * The check box toggles the popup, and the popup's dismiss listener unchecks it again, so the
     * checked state follows whether the list is open.
     */
    private val courseWareNameTv: CheckBox by lazy {
        titleView.findViewById<CheckBox>(R.id.coursewareNameTv).also {
            it.setOnClickListener {
                EventCollector.onEvent("course_skjm_kjgj_Bxlsj")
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
     * Disabled when first built; showPreview enables it right after, so it only responds once a
     * package has been chosen.
     */
    private val nextPageView: View by lazy {
        titleView.findViewById<View>(R.id.nextPage).also {
            it.isEnabled = false
            it.setOnClickListener {
                EventCollector.onEvent("course_skjm_kjgj_Bxyz")
                withChecks(listOf(SingleClick)) {
                    if (selectedPkg == null) {
                        activity.toast("请先选择课件")
                    } else {
                        // The index is zero-based: with total 5, index 3 gives 4 < 5 and loads the
                        // next page, while index 4 falls through to the "no more content" toast.
                        selectedPkg?.let { pkg ->
                            if (pkg.sPkg.index + 1 < pkg.total) {
                                resourceApi?.loadNextPage(it.context, pkg.id)
                            } else {
                                onDataLoaded()
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Rows show the packages collected in pkgList; the row callback previews that package through
     * ResourceApi.
     */
    private val adapter = CoursewareListAdapter(pkgList) {
        resourceApi?.previewResource(it, activity.supportFragmentManager)
    }

    private val courseWareListPop: ListPopupWindow by lazy {
        ListPopupWindow(activity).also { courseWareListPop ->
            courseWareListPop.width = ViewGroup.LayoutParams.WRAP_CONTENT
            courseWareListPop.height = ViewGroup.LayoutParams.WRAP_CONTENT

            courseWareListPop.anchorView = courseWareNameTv
            courseWareListPop.isModal = true

            courseWareListPop.setAdapter(adapter)

            // The clicked position indexes pkgList directly, so the adapter and the popup must
            // stay backed by that same list.
            courseWareListPop.setOnItemClickListener { _, _, i, _ ->
                adapter.selectedIndex = i
                courseWareListPop.dismiss()
                EventCollector.onEvent("course_skjm_kjgj_Bxlkjm")
                showPreview(pkgList[i])
            }
            courseWareListPop.setOnDismissListener {
                courseWareNameTv.isChecked = false
            }
        }
    }

    /**
     * Handed to initResource; packages of any type other than knowledge, PDF or image are ignored.
     */
    private val onCourseWareSelect: (ResourcePkg, Flowable<Pair<UploadResult, Bitmap>>) -> Unit = { pkg, source ->
        when (pkg.type) {
            CoursewareType.KNOWLEDGE,
            CoursewareType.PDF -> {
                BossLogCollector.onEvent("ywzs_jkkt_zyfs_click", "course", classAdapter.getLessonName())
                FudaoParamStore.instance.putParam(pkg)
                addCourseware(pkg)
                if (pkg.type == CoursewareType.PDF) {
                    drawUtils.drawPdf(source, pkg)
                }
            }
            CoursewareType.IMAGE -> {
                drawUtils.drawFromFlowable(source)
            }
            else -> {
            }
        }
    }

    init {
        // Each ImageEvent posted on the bus is drawn; the subscription is tied to the activity's
        // lifecycle.
        RxBus.add(ImageEvent::class.java).subscribe {
            drawUtils.drawImageEvent(it)
        }.bindLifecycle(activity)

        resourceApi = ARouter.getInstance().navigation(ResourceApi::class.java)

        getView()?.run {
            // With no whiteboard page yet, initResource waits until the tool view has been
            // measured; otherwise it runs at once. Both branches pass the width of page 0.
            if (classSession.whiteboard.pageCount == 0) {
                afterMeasured {
                    resourceApi?.initResource(activity, classAdapter.isActive, sessionId ?: "", classSession.whiteboard.getPageAt(0).width, onCourseWareSelect)
                }
            } else {
                resourceApi?.initResource(activity, classAdapter.isActive, sessionId ?: "", classSession.whiteboard.getPageAt(0).width, onCourseWareSelect)
            }
        }
    }

    override fun setView(view: View?) {
        mView = view
    }

    override fun getView() = mView

    /**
     * 当前页数
     */
    override val pageCount2: Int
        get() = drawUtils.getUploadedCount()

    @SuppressLint("SetTextI18n")
    override fun showPreview(pkg: ResourcePkg) {
        // Stores the id, title and current page index, which later calls on FudaoParamStore can
        // read back.
        FudaoParamStore.instance.putParam(Triple(pkg.id, pkg.title, pkg.sPkg.index))
        selectedPkg = pkg
        nextPageView.isEnabled = true
        courseWareNameTv.setText(pkg.title)
        // Example: index 0 with total 12 shows "1/12页".
        currPageTv.text = "${pkg.sPkg.index + 1}/${pkg.total}页"
    }

    override fun onClick(view: View) {
        BossLogCollector.onEvent("ywzs_jkkt_wdzy_click", "course", classAdapter.getLessonName())
        resourceApi?.showResourceList(activity.supportFragmentManager)
    }

    override fun onToolsManagerAttached(toolsManager: ToolsManager) {
        super.onToolsManagerAttached(toolsManager)
        toolsManager.addTitleView(titleView)
    }

    override fun restore() {
        // Replays the courseware state kept in FudaoParamStore, which the selection callback and
        // showPreview write.
        drawUtils.restoreCourseware(FudaoParamStore.instance.getCoursewareParam())
    }

    override fun onDataLoaded() {
        activity.toast("没有更多内容")
    }

    override fun drawLocalImage(path: String, degree: Int) {
        BossLogCollector.onEvent("ywzs_jkkt_zyfs_click", "course", activity.classAdapter.getLessonName())
        drawUtils.drawLocalImage(path, degree, true)
    }

    override fun reset() {
        // Releases the resource module before the base class resets its own state.
        resourceApi?.release()
        super.reset()
    }

    private fun addCourseware(pkg: ResourcePkg) {
        // A package whose id is already listed is neither re-added nor re-reported, but the title
        // bar is still switched below.
        if (pkgList.none { it.id == pkg.id }) {
            pkgList.add(pkg)
            // Selects the newly appended row, e.g. the third package gives index 2.
            adapter.selectedIndex = pkgList.size - 1
            // 上报已使用的课件
            sessionId?.let {
                // The resource URL is sent only when fromType is 1; for any other source an empty
                // string is sent.
                dataSource.addUsedCoursewares(it, UsedCoursewaresInfos(listOf(UsedCoursewaresInfo(pkg.id, pkg.fromType, pkg.title, (if (pkg.fromType == 1) pkg.resourceUrl else null) ?: ""))))
                        .subscribe({
                            // A code of -1 and any error are only logged; the report is not
                            // retried and the tool goes on regardless.
                            if (it.code == -1) {
                                Timber.b(it.msg)
                            }
                        }, {
                            Timber.b(it)
                        })
            }
        }
        // Swaps the add button for the courseware controls and tells the listener that the title
        // view changed.
        titleView.findViewById<View>(R.id.addResourceBtn).visibility = View.GONE
        titleView.findViewById<View>(R.id.coursewareTool).visibility = View.VISIBLE
        titleViewChangeListener(titleView)
    }
}
